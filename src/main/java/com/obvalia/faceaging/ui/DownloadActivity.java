/*
 * Shows progress while model data is fetched. On creation it reads the requested data version. It
 * then starts DownloadService if the network is up, or shows a retry dialog if not. The service
 * reports back through broadcasts, which ProgressReceiver turns into progress text, a move to
 * MainActivity on finish, or the same retry dialog on failure. The dialog, receiver and progress
 * value are shared by these paths, and the dialog must exist before the first network check runs.
 */
package com.obvalia.faceaging.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.base.BaseCalligraphyActivity;

import app.face.landmark.FileUtils;

public class DownloadActivity extends BaseCalligraphyActivity {
    public static final String TAG = DownloadActivity.class.getSimpleName();
    @BindView(R.id.tv)
    public  TextView mTv;
    @BindView(R.id.progressBar)
    public   ProgressBar mProgressBar;
    @BindView(R.id.img)
    public  ImageView mImg;
    public int progress = 0;
    public ProgressReceiver receiver;
    public SweetAlertDialog connectDialog;
    /**
     * Version passed on to the service, or 1 when the launching intent carries none.
     */
    public int dataVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        ButterKnife.bind(this);
        dataVersion = getIntent().getIntExtra("data_version_key", 1);
        // Appends to whatever text the layout already gave the view.
        mTv.append(" ...");
        Glide.with(this).load(R.drawable.ai_data).into(mImg);
        receiver = new ProgressReceiver();
        // Registered once for the screen's life, as onDestroy unregisters it once.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadService.ACTION_PUSH_PERCENT);
        intentFilter.addAction(DownloadService.ACTION_FINISH);
        intentFilter.addAction(DownloadService.ACTION_FAIL);
        registerReceiver(receiver, intentFilter);
        // The dialog cannot be cancelled, so the only way out is its retry button, which dismisses
        // it and checks the network again.
        connectDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        connectDialog.setContentText(getString(R.string.connect_internet));
        connectDialog.setCancelable(false);
        connectDialog.setConfirmButton(R.string.try_again, dialog -> {
            dialog.dismiss();
            checkInternetAndDownload();
        });
        // Runs last, so a failing check can already show the dialog built above.
        checkInternetAndDownload();

    }

    private void checkInternetAndDownload() {
        if (FileUtils.isNetworkAvailable(getApplicationContext())) {
            startDownloadService();
        } else {
            connectDialog.show();
        }
    }

    private void startDownloadService() {
        Intent downloadIntent = new Intent(DownloadActivity.this, DownloadService.class);
        // The service reads the same key, so the version passes unchanged from this screen's
        // intent to the service.
        downloadIntent.putExtra("data_version_key", dataVersion);
        startService(downloadIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Left empty and does not call super, so Back does nothing and the screen closes only when the
     * download finishes.
     */
    @Override
    public void onBackPressed() {

    }

    public class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals(DownloadService.ACTION_PUSH_PERCENT)) {
                    if (intent.hasExtra(DownloadService.EXTRA_PERCENT_KEY)) {
                        // A percent broadcast without the extra is ignored. With a value of 25,
                        // the text becomes the downloading string followed by "(25%) ...".
                        progress = intent.getIntExtra(DownloadService.EXTRA_PERCENT_KEY, progress);
                        mProgressBar.setProgress(progress);
                        mTv.setText(getString(R.string.downloading_ai_data));
                        mTv.append("(" + progress + "%) ...");

                    }
                } else if (intent.getAction().equals(DownloadService.ACTION_FINISH)) {
                    // Moves to the main screen and finishes this one, and onDestroy then
                    // unregisters the receiver.
                    startActivity(new Intent(DownloadActivity.this, MainActivity.class));
                    finish();
                } else if (intent.getAction().equals(DownloadService.ACTION_FAIL)) {
                    // Its try again starts the download over.
                    connectDialog.show();
                }
            }
        }
    }
}
