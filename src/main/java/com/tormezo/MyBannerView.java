/*
 * Banner ad container that shows a shimmer placeholder while ads load, then swaps in the first
 * banner that loads. initView inflates the layout, sizes the loading text to the screen and
 * creates five AdViews with the same ad size and listener pattern, then starts loading the first.
 * Loading works as a chain: each failure handler loads the next AdView in order, and a failure of
 * the fifth hides the whole view, so requests go out one after another rather than all at once.
 * When ads are disabled in AdUnitIds the view is hidden and nothing else is created.
 */
package com.tormezo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.ads.AdUnitIds;
import app.ads.R;

public class MyBannerView extends FrameLayout {

    public static final String TAG = MyBannerView.class.getSimpleName();

    public AdView firstAdView;
    public AdView secondAdView;
    public AdView thirdAdView;
    public AdView fourthAdView;
    public AdView fifthAdView;
    /**
     * Read from the my_banner_size attribute when one is given, defaulting to the standard banner
     * height of 50 dp.
     */
    public int bannerHeightDp = 50;
    public ShimmerFrameLayout shimmerView;
    public FrameLayout adsContent;
    public TextView loadingText;

    public MyBannerView(Context context) {
        super(context);
        initView(null);
    }

    public MyBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public MyBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Returning here leaves every view and AdView field null.
        if (AdUnitIds.adsDisabled) {
            setVisibility(View.GONE);
            return;
        }
        if (attrs != null) {
            TypedArray attributes = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.MyBannerView, 0, 0);
            try {
                this.bannerHeightDp = attributes.getInteger(R.styleable.MyBannerView_my_banner_size,
                        AdSize.BANNER.getHeight());
            } finally {
                // Recycled in finally so the TypedArray is released even if reading the attribute
                // throws.
                attributes.recycle();
            }
        }


        inflate(getContext(), R.layout.layout_my_banner, this);

        shimmerView = findViewById(R.id.shimmer);
        adsContent = findViewById(R.id.adsContent);
        loadingText = findViewById(R.id.tvAdLoading);

        // Called after inflation because it resizes loadingText, which findViewById has only just
        // located.
        adjustHeightToScreen();

        firstAdView = new AdView(getContext());
        firstAdView.setAdSize(getAdSize());
        firstAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        secondAdView = new AdView(getContext());
        secondAdView.setAdSize(getAdSize());
        secondAdView.setAdUnitId("");

        thirdAdView = new AdView(getContext());
        thirdAdView.setAdSize(getAdSize());
        thirdAdView.setAdUnitId("");

        fourthAdView = new AdView(getContext());
        fourthAdView.setAdSize(getAdSize());
        fourthAdView.setAdUnitId("");

        fifthAdView = new AdView(getContext());
        fifthAdView.setAdSize(getAdSize());
        fifthAdView.setAdUnitId("");

        // each banner falls back to the next one when it fails to load
        firstAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                handleFirstAdFailed(MyBannerView.this);
            }

            @Override
            public void onAdLoaded() {
                // The placeholder becomes INVISIBLE rather than GONE, so it still takes layout
                // space; removeAllViews leaves only the newly loaded banner in adsContent.
                getShimmerView(MyBannerView.this).setVisibility(INVISIBLE);
                getAdsContent(MyBannerView.this).removeAllViews();
                getAdsContent(MyBannerView.this).addView(firstAdView);
            }
        });
        secondAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                handleSecondAdFailed(MyBannerView.this);
            }

            @Override
            public void onAdLoaded() {
                getShimmerView(MyBannerView.this).setVisibility(INVISIBLE);
                getAdsContent(MyBannerView.this).removeAllViews();
                getAdsContent(MyBannerView.this).addView(secondAdView);
            }
        });
        thirdAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                handleThirdAdFailed(MyBannerView.this);
            }

            @Override
            public void onAdLoaded() {
                getShimmerView(MyBannerView.this).setVisibility(INVISIBLE);
                getAdsContent(MyBannerView.this).removeAllViews();
                getAdsContent(MyBannerView.this).addView(thirdAdView);
            }
        });
        fourthAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                handleFourthAdFailed(MyBannerView.this);
            }

            @Override
            public void onAdLoaded() {
                getShimmerView(MyBannerView.this).setVisibility(INVISIBLE);
                getAdsContent(MyBannerView.this).removeAllViews();
                getAdsContent(MyBannerView.this).addView(fourthAdView);
            }
        });
        fifthAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The fifth AdView ends the chain; when it also fails, the whole banner is hidden
                // instead of leaving the placeholder on screen.
                MyBannerView.this.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                getShimmerView(MyBannerView.this).setVisibility(INVISIBLE);
                getAdsContent(MyBannerView.this).removeAllViews();
                getAdsContent(MyBannerView.this).addView(fifthAdView);
            }
        });
        // Started last, after every listener is attached, so a failure of the first request
        // already has the next step in place.
        loadFirstAd();
    }

    public static ShimmerFrameLayout getShimmerView(MyBannerView myBannerView) {
        return myBannerView.shimmerView;
    }

    public static FrameLayout getAdsContent(MyBannerView myBannerView) {
        return myBannerView.adsContent;
    }

    /**
     * Each of these four steps moves the chain one position on: first to second, second to third,
     * third to fourth and fourth to fifth.
     */
    public static void handleFirstAdFailed(MyBannerView myBannerView) {
        myBannerView.loadSecondAd();
    }

    public static void handleSecondAdFailed(MyBannerView myBannerView) {
        myBannerView.loadThirdAd();
    }

    public static void handleThirdAdFailed(MyBannerView myBannerView) {
        myBannerView.loadFourthAd();
    }

    public static void handleFourthAdFailed(MyBannerView myBannerView) {
        myBannerView.loadFifthAd();
    }

    private AdSize getAdSize() {
        // Every AdView in the chain uses this same size.
        return AdSize.SMART_BANNER;
    }

    private void loadFirstAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();
        firstAdView.loadAd(adRequest);
    }

    private void loadSecondAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();
        secondAdView.loadAd(adRequest);
    }

    private void loadThirdAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();
        thirdAdView.loadAd(adRequest);
    }

    private void loadFourthAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();
        fourthAdView.loadAd(adRequest);
    }

    private void loadFifthAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();
        fifthAdView.loadAd(adRequest);
    }

    private void adjustHeightToScreen() {
        try {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = getResources().getDisplayMetrics().density;
            // Screen height in dp: 1920 px at density 3.0 gives 640 dp, which picks banner_50dp,
            // while 800 px at density 2.0 gives 400 dp, which picks banner_32dp.
            float dpHeight = outMetrics.heightPixels / density;

            // pick the loading placeholder height from the screen height in dp
            // The cast expects FrameLayout params; any other parent type throws
            // ClassCastException, which the catch below absorbs.
            LayoutParams params = (LayoutParams) loadingText.getLayoutParams();
            // The thresholds are inclusive: exactly 400 dp gets banner_32dp, exactly 720 dp gets
            // banner_50dp, and anything taller gets banner_90dp.
            if (dpHeight <= 400) {
                params.height = getResources().getDimensionPixelSize(R.dimen.banner_32dp);
            } else if (dpHeight <= 720) {
                params.height = getResources().getDimensionPixelSize(R.dimen.banner_50dp);
            } else {
                params.height = getResources().getDimensionPixelSize(R.dimen.banner_90dp);
            }
            loadingText.setLayoutParams(params);
        } catch (Exception e) {
            // Failures are only logged, and the loading text keeps its layout height.
            e.printStackTrace();
        }
    }
}
