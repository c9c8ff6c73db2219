/*
 * Base screen for generation results. It inflates the shared layout, binds the progress text, face
 * image, path view and scan view for subclasses, and wires the back and close icons; close shows
 * an interstitial ad and then returns to MainActivity.
 */
package com.obvalia.faceaging.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.base.BaseOpenCVActivity;
import com.obvalia.faceaging.wiget.PathView;
import com.obvalia.faceaging.wiget.ScanView;

import app.ads.InterstitialAdManager;

public class GenerateActivity extends BaseOpenCVActivity {

    @BindView(R.id.tvReportGenerating)
    public TextView mTvReportGenerating;
    @BindView(R.id.imgFace)
    public ImageView mImgFace;
    @BindView(R.id.pathView)
    public PathView mPathView;
    @BindView(R.id.scanView)
    public ScanView mScanView;

    @OnClick(R.id.imgBack)
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.imgClose)
    public void onCloseClick() {
        InterstitialAdManager.getInstance().showAd(this, () -> {
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TOP brings an existing MainActivity to the front and removes the
            // activities above it, this one included.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_generate);
        ButterKnife.bind(this);
        // Views are bound before super.onCreate, so subclasses can use the fields right after
        // calling super.
        mTvReportGenerating.append(" ...");
        super.onCreate(savedInstanceState);
    }
}
