/*
 * Displays a privacy page bundled with the app in a WebView, with a back button that runs the
 * normal back handling.
 */
package com.obvalia.faceaging.ui;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.base.BaseCalligraphyActivity;

public class PrivacyActivity extends BaseCalligraphyActivity {

    @BindView(R.id.webView)
    public WebView mWebView;

    @OnClick(R.id.imgBack)
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // bind() fills mWebView, so it must run before loadUrl, or the field is still null.
        ButterKnife.bind(this);

        mWebView.loadUrl("file:///android_asset/policy.html");
    }
}
