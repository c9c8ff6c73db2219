/*
 * Shows the shared result image and offers one button per messaging or social app plus a generic
 * More button, each passing the image path from the launching intent to FileUtils.shareImage.
 * Below the buttons one of two frames is visible: a RatingFlowFragment until AppSettings records
 * the app as rated, and the ads frame after that; onFeedbackAction makes the switch. Back and the
 * toolbar's up button both leave only after an interstitial ad's close callback, and a second home
 * id clears temp files and returns to MainActivity.
 */
package com.obvalia.faceaging.ui;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.commom.BaseActivity;

import app.ads.InterstitialAdManager;
import app.face.landmark.AppSettings;
import app.face.aging.util.RateHelper;
import app.face.landmark.FileUtils;
import jalnevel.ui.RatingFlowFragment;
import jalnevel.ui.FeedbackFragment;

public class ShareActivity extends BaseActivity implements FeedbackFragment.FeedbackListener {
    public static final String IMAGE_PATH_KEY = "image_path";

    /**
     * Package names passed to FileUtils.shareImage, one per target app; onMoreClick passes null
     * instead.
     */
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String TWITTER_PACKAGE = "com.twitter.android";
    public static final String MESSENGER_PACKAGE = "com.facebook.orca";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String VIBER_PACKAGE = "com.viber.voip";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";

    public interface ShareCallback {
        void onResult();
    }

    @BindView(R.id.img)
    public ImageView mImg;
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.facebook)
    public TextView mTvFacebook;
    @BindView(R.id.twitter)
    public TextView mTvTwitter;
    @BindView(R.id.instagram)
    public TextView mTvInstagram;
    @BindView(R.id.messenger)
    public TextView mTvMessenger;
    @BindView(R.id.wechat)
    public TextView mTvWechat;
    @BindView(R.id.viber)
    public TextView mTvViber;
    @BindView(R.id.whatsapp)
    public TextView mTvWhatsapp;
    @BindView(R.id.flAds)
    public FrameLayout mFlAds;
    @BindView(R.id.flFeedback)
    public FrameLayout mFlFeedback;

    /**
     * Path from the IMAGE_PATH_KEY extra, read once in onCreate and used by every share button;
     * null if the extra is missing.
     */
    public String imagePath;

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.share);
        }
    }

    /**
     * Shows the ads frame and hides the feedback frame; the two are toggled together here and in
     * showFeedbackFragment so only one is visible.
     */
    private void showAdsLayout() {
        mFlAds.setVisibility(View.VISIBLE);
        mFlFeedback.setVisibility(View.GONE);
    }

    /**
     * Stored rate level is -1 after Rate now, 1 after No thanks and 0 after Later; the early
     * return skips the dialog for -1 or 1, so only other values, including 0 from Later, show it
     * again.
     */
    private void showRateDialog() {
        int ratedLevel = AppSettings.getRate();
        if (ratedLevel == -1 || ratedLevel == 1) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.rate_this_app)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.no_thanks, (dialog, which) -> AppSettings.setRate(1))
                .setNegativeButton(R.string.later, (dialog, which) -> AppSettings.setRate(0))
                .setNeutralButton(R.string.rate_now, (dialog, which) -> {
                    // Opens the rate page through RateHelper, then stores -1 so the prompt is not
                    // offered again.
                    RateHelper.openRatePage(ShareActivity.this);
                    AppSettings.setRate(-1);
                    Toast.makeText(ShareActivity.this, R.string.thank_you, Toast.LENGTH_SHORT).show();
                }).create().show();
    }

    /**
     * Puts a new RatingFlowFragment into flFeedback, unless a recreated screen has its restored
     * one there. The ad and feedback frames are switched so that only one of them is visible.
     */
    private void showFeedbackFragment() {
        if (getSupportFragmentManager().findFragmentById(R.id.flFeedback) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.flFeedback, RatingFlowFragment.newInstance());
            transaction.commit();
        }
        mFlAds.setVisibility(View.GONE);
        mFlFeedback.setVisibility(View.VISIBLE);
    }

    /**
     * Callback from FeedbackFragment; setting the rated flag makes later launches of this screen
     * open straight on the ads frame, and the frames are switched right away.
     */
    @Override
    public void onFeedbackAction() {
        AppSettings.setRated(true);
        showAdsLayout();
    }

    /**
     * super is not called: the activity finishes only from the ad's close callback, so leaving
     * waits for that callback.
     */
    @Override
    public void onBackPressed() {
        InterstitialAdManager.getInstance().showAd(this, new InterstitialAdManager.AdClosedListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        setupToolbar();
        imagePath = getIntent().getStringExtra(IMAGE_PATH_KEY);
        // Disk and memory caching are both off because the path can point to a file rewritten in
        // place, as share_temp.jpg is, and a copy cached under the same path would show an older
        // image.
        com.bumptech.glide.Glide.with(this)
                .asDrawable()
                .load(imagePath)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(mImg);
        if (!AppSettings.isRated()) {
            showFeedbackFragment();
        } else {
            showAdsLayout();
            mFlFeedback.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    /**
     * Each share button has this shape: the last argument is a callback that toasts install_to_use
     * filled with the button's own label, so the message names the app as the layout spells it.
     */
    @OnClick(R.id.facebook)
    public void onFacebookClick() {
        FileUtils.shareImage(
                this,
                imagePath,
                FACEBOOK_PACKAGE,
                () -> Toast.makeText(this, String.format(getString(R.string.install_to_use), mTvFacebook.getText().toString()), Toast.LENGTH_SHORT).show()
        );
    }

    @OnClick(R.id.twitter)
    public void onTwitterClick() {
        FileUtils.shareImage(
                this,
                imagePath,
                TWITTER_PACKAGE,
                () -> Toast.makeText(this, String.format(getString(R.string.install_to_use), mTvTwitter.getText().toString()), Toast.LENGTH_SHORT).show()
        );
    }

    @OnClick(R.id.instagram)
    public void onInstagramClick() {
        FileUtils.shareImage(
                this,
                imagePath,
                INSTAGRAM_PACKAGE,
                () -> Toast.makeText(this, String.format(getString(R.string.install_to_use), mTvInstagram.getText().toString()), Toast.LENGTH_SHORT).show()
        );
    }

    @OnClick(R.id.messenger)
    public void onMessengerClick() {
        FileUtils.shareImage(
                this,
                imagePath,
                MESSENGER_PACKAGE,
                () -> Toast.makeText(this, String.format(getString(R.string.install_to_use), mTvMessenger.getText().toString()), Toast.LENGTH_SHORT).show()
        );
    }

    @OnClick(R.id.wechat)
    public void onWechatClick() {
        FileUtils.shareImage(
                this,
                imagePath,
                WECHAT_PACKAGE,
                () -> Toast.makeText(this, String.format(getString(R.string.install_to_use), mTvWechat.getText().toString()), Toast.LENGTH_SHORT).show()
        );
    }
    
    @OnClick(R.id.viber)
    public void onViberClick() {
        FileUtils.shareImage(
                this,
                imagePath,
                VIBER_PACKAGE,
                () -> Toast.makeText(this, String.format(getString(R.string.install_to_use), mTvViber.getText().toString()), Toast.LENGTH_SHORT).show()
        );
    }
    
    @OnClick(R.id.whatsapp)
    public void onWhatsappClick() {
        FileUtils.shareImage(
                this,
                imagePath,
                WHATSAPP_PACKAGE,
                () -> Toast.makeText(this, String.format(getString(R.string.install_to_use), mTvWhatsapp.getText().toString()), Toast.LENGTH_SHORT).show()
        );
    }

    /**
     * Null package and null callback: no target app is chosen and there is no toast to show.
     */
    @OnClick(R.id.more)
    public void onMoreClick() {
        FileUtils.shareImage(
                this,
                imagePath,
                null,
                null
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled cases still fall through to super and return its result.
        switch (item.getItemId()) {
            // The up arrow reuses onBackPressed, so it also waits for the interstitial.
            case android.R.id.home:
                onBackPressed();
                break;
            // Clears FileUtils' temp directory and calls forceGc before the ad; once the ad
            // closes, MainActivity is brought forward with the stack above it cleared and this
            // screen finishes.
            case com.google.android.material.R.id.home:
                FileUtils.clearTempDirectory(this);
                forceGc();
                InterstitialAdManager.getInstance().showAd(this, () -> {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                });
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
