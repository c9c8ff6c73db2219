/*
 * Runs the home screen and loads the tile artwork with Glide. Every feature tile except comparison
 * first shows an interstitial ad and hands a MainPermissions request for that feature to the ad
 * manager. The @NeedsPermission methods each require camera and storage access and start one
 * screen. A result from CameraActivity is routed to GenderSwitchGenActivity, with a gallery URI
 * passed when one was chosen, and permission results are forwarded to MainPermissions.
 */
package com.obvalia.faceaging.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.base.BaseCalligraphyActivity;
import com.obvalia.faceaging.camera.CameraActivity;

import app.ads.InterstitialAdManager;
import app.activity.MainPermissions;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MainActivity extends BaseCalligraphyActivity {

    /**
     * Request code for CameraActivity; onActivityResult handles only results that carry it.
     */
    public static final int REQUEST_CAMERA = 0;

    @BindView(R.id.imgBg)
    public ImageView mImgBg;

    @BindView(R.id.imgFg)
    public ImageView mImgFg;

    @BindView(R.id.imgAging)
    public ImageView mImgAging;

    @BindView(R.id.imgBaby)
    public ImageView mImgBaby;

    @BindView(R.id.imgGender)
    public ImageView mImgGender;

    @BindView(R.id.imgEthnicity)
    public ImageView mImgEthnicity;

    @BindView(R.id.imgComparison)
    public ImageView mImgComparison;

    @BindView(R.id.imgBeauty)
    public ImageView mImgBeauty;

    @OnClick(R.id.cvAging)
    public void onAgingClick() {
        // The permission request is passed as the ad manager's callback rather than run directly.
        InterstitialAdManager.getInstance().showAd(this, () -> MainPermissions.requestAgingShutterPermissions(this));
    }

    @OnClick(R.id.cvBaby)
    public void onBabyClick() {
        InterstitialAdManager.getInstance().showAd(this, () -> MainPermissions.requestBabyPredictPermissions(this));
    }

    @OnClick(R.id.cvGender)
    public void onGenderClick() {
        InterstitialAdManager.getInstance().showAd(this, () -> MainPermissions.requestGenderSwitchPermissions(this));
    }

    @OnClick(R.id.cvEthnicity)
    public void onEthnicityClick() {
        InterstitialAdManager.getInstance().showAd(this, () -> MainPermissions.requestEthnicityAnalysisPermissions(this));
    }

    @OnClick(R.id.cvComparison)
    public void onComparisonClick() {
        // Comparison is the one tile that opens its screen directly, with no ad and no permission
        // request.
        startActivity(new Intent(this, ComparisonActivity.class));
    }

    @OnClick(R.id.cvBeauty)
    public void onBeautyClick() {
        InterstitialAdManager.getInstance().showAd(this, () -> MainPermissions.requestBeautifulAnalysisPermissions(this));
    }

    private void loadBackgroundImages() {
        Glide.with(this).load(R.drawable.bg_main).into(mImgBg);
        Glide.with(this).load(R.drawable.foreground).into(mImgFg);
        // The aging and gender tiles are loaded as animated GIFs, and the rest as static images.
        Glide.with(this).asGif().load(R.drawable.bg_aging_shutter).into(mImgAging);
        Glide.with(this).load(R.drawable.bg_baby_predictor).into(mImgBaby);
        Glide.with(this).load(R.drawable.bg_ethnicity_analyzer).into(mImgEthnicity);
        Glide.with(this).asGif().load(R.drawable.bg_gender_switch).into(mImgGender);
        Glide.with(this).load(R.drawable.bg_face_comparison).into(mImgComparison);
        Glide.with(this).load(R.drawable.bg_beauty).into(mImgBeauty);
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                      Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void openCamera() {
        startActivityForResult(new Intent(this, CameraActivity.class), REQUEST_CAMERA);
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                      Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void openAgingShutter() {
        startActivity(new Intent(this, AgingShutterActivity.class));
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                      Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void openBabyPredict() {
        startActivity(new Intent(this, BabyPredictActivity.class));
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                      Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void openEthnicityAnalysis() {
        startActivity(new Intent(this, EthnicityActivity.class));
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                      Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void openBeautifulAnalysis() {
        startActivity(new Intent(this, BeautifulAnalysisActivity.class));
    }

    @OnClick(R.id.imgSettings)
    public void onSettingsClick() {
        InterstitialAdManager.getInstance()
                .showAd(this, () -> startActivity(new Intent(MainActivity.this, MenuActivity.class)));
    }

     @Override
    public void onBackPressed() {
        // The positive button carries the cancel text and only dismisses, while the negative
        // button carries the exit text and finishes the activity. super.onBackPressed is not
        // called, so back always goes through this dialog.
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getString(R.string.confirm_exit))
                .setMessage(getString(R.string.exit_message))
                .setPositiveButton(getString(R.string.cancel),
                        (dialog, which) -> dialog.dismiss())
                .setNegativeButton(getString(R.string.exit),
                        (dialog, which) -> finish())
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and the views must be bound before Glide
        // loads into them.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        loadBackgroundImages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result that is not RESULT_OK, is ignored.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // A result without the from_gallery extra, or with no data at all, is treated as a
            // capture: the gender screen starts with no image path and reads the capture from
            // BitmapCache instead.
            if (data == null || !data.hasExtra("from_gallery")) {
                startActivity(new Intent(this, GenderSwitchGenActivity.class));
            } else {
                String uri = data.getStringExtra("uri");
                Intent intent = new Intent(this, GenderSwitchGenActivity.class);
                // The literal key matches GenderSwitchGenActivity.EXTRA_IMAGE_PATH, which that
                // activity hands to Glide as a file path or URI.
                intent.putExtra("image_path", uri);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded so that the permission flow can act on the user's answer.
        MainPermissions.handlePermissionResult(this, requestCode, grantResults);
    }
}
