/*
 * Shows a splash screen whose progress bar is advanced by a worker thread for about three seconds,
 * after Firebase and the interstitial ad manager are set up. When the loop ends, control passes to
 * SplashAdRunnable on the UI thread. proceedToMain chooses DownloadActivity or MainActivity, and
 * each path finishes the splash so it leaves the back stack.
 */
package com.obvalia.faceaging.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.base.BaseCalligraphyActivity;
import com.google.firebase.FirebaseApp;

import app.ads.InterstitialAdManager;
import app.face.landmark.AppSettings;
import app.activity.SplashAdRunnable;

public class SplashActivity extends BaseCalligraphyActivity {
	
	@BindView(R.id.progressBar)
	public ProgressBar mProgressBar;
	
	/**
	 * Static entry point that finishes the splash: DownloadActivity while the saved AI data is older
	 * than version 1, MainActivity otherwise.
	 */
	public static void proceedToMain(SplashActivity activity) {
		if (AppSettings.getDataVersion() < 1) activity.openDownloadActivity(1);
		else activity.startMainActivity();
	}
	
	private void openDownloadActivity(int dataVersion) {
		Intent intent = new Intent(this, DownloadActivity.class);
		// The required data version travels as an int extra under data_version_key.
		intent.putExtra("data_version_key", dataVersion);
		startActivity(intent);
		finish();
	}
	
	private void startMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored while the splash screen is shown.
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ButterKnife.bind(this);
		FirebaseApp.initializeApp(getApplicationContext());
		InterstitialAdManager.getInstance().init(getApplicationContext());
		mProgressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
		// 100 steps of 30 ms take about 3 s; progress is copied to a final local because the
		// lambda cannot capture the changing loop variable, and the last value set is 99.
		new Thread(() -> {
			for (int i = 0; i < 100; ++i) {
				try {
					Thread.sleep(30);
					int progress = i;
					runOnUiThread(() -> mProgressBar.setProgress(progress));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			runOnUiThread(new SplashAdRunnable(this));
		}).start();
	}
}
