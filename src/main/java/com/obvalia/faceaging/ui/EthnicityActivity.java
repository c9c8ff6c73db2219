/*
 * Runs an ethnicity screen on a face photo. A picked or captured image is cropped to the face off
 * the UI thread, the face outline is animated, and then a remote face API is asked for the
 * ethnicity attribute. The returned label picks a random percentage split that fills the chart and
 * six labels. faceDetector, faceListener and resultListener are built once in onCreate and shared
 * by both image paths, so they must exist before onActivityResult starts a crop. Save and share
 * capture the main layout into PNG files on worker threads, and onDestroy deletes files with "tmp"
 * in their names.
 */
package com.obvalia.faceaging.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.base.BaseCalligraphyActivity;
import com.obvalia.faceaging.camera.CameraActivity;
import com.obvalia.faceaging.models.Attributes;
import com.obvalia.faceaging.models.Ethnicity;
import com.obvalia.faceaging.models.Face;
import com.obvalia.faceaging.models.FaceDetection;
import com.obvalia.faceaging.wiget.EthnicityView;
import com.obvalia.faceaging.wiget.PathView;
import com.obvalia.faceaging.wiget.ScanView;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;
import com.google.gson.Gson;

import app.ads.InterstitialAdManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.activity.EthnicityPermissions;
import app.face.landmark.BitmapUtils;
import app.face.landmark.FaceApiClient;
import app.face.landmark.BitmapCache;
import app.face.landmark.FaceCropper;
import app.face.landmark.FaceLandmarker;
import app.face.landmark.FileUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.RuntimePermissions;

/**
 * The permission request itself goes through EthnicityPermissions, from onCreate and from
 * onRequestPermissionsResult.
 */
@RuntimePermissions
public class EthnicityActivity extends BaseCalligraphyActivity {

    @BindView(R.id.ethnicityView)
    public EthnicityView ethnicityView;

    /**
     * The six percent labels are written by updatePercentViews from array slots 0 to 5, in the
     * order these fields are declared.
     */
    @BindView(R.id.tvSpanishPercent)
    public TextView mTvSpanishPercent;

    @BindView(R.id.tvAsianPercent)
    public TextView mTvAsianPercent;

    @BindView(R.id.tvItalianPercent)
    public TextView mTvItalianPercent;

    @BindView(R.id.tvWhitePercent)
    public TextView mTvWhitePercent;

    @BindView(R.id.tvBlackPercent)
    public TextView mTvBlackPercent;

    @BindView(R.id.tvOtherPercent)
    public TextView mTvOtherPercent;

    @BindView(R.id.imgBgHeader)
    public ImageView mImgHeader;

    @BindView(R.id.clMain)
    public ConstraintLayout mClMain;

    /**
     * Shown when a scan starts in onActivityResult and hidden by every terminal callback of
     * faceListener and resultListener.
     */
    @BindView(R.id.scanView)
    public ScanView mScanView;

    @BindView(R.id.circleAvatar)
    public CircleImageView mCircleAvatar;

    /**
     * Made invisible when a scan starts and made visible again only when landmarks arrive in
     * onCropped.
     */
    @BindView(R.id.mPathView)
    public PathView mPathView;

    /**
     * Set up in initDetectorAndListeners for fast detection with landmark, classification and
     * contour modes off, and handed to every FaceCropper.
     */
    public FirebaseVisionFaceDetector faceDetector;
    /**
     * Receives the crop outcome for both the gallery and the camera path, and drives the rest of
     * the scan.
     */
    public FaceCropper.CropCallback faceListener;
    /**
     * Receives the face API reply as a JSON string that onSuccess parses with Gson into
     * FaceDetection.
     */
    public FaceApiClient.FaceApiCallback resultListener;

    /**
     * Loading and cropping run on a new thread, and results come back only through faceListener,
     * whose onError also reports a failed load.
     */
    private void detectEthnicityFromImage(String uri) {
        // Glide's submit().get() blocks until the bitmap is decoded, which is why the load runs on
        // its own thread.
        new Thread(() -> {
            try {
                // The 512 × 512 override with AT_MOST lets Glide downsample a large image but
                // never enlarge it, which keeps the bitmap handed to the cropper small.
                Bitmap bitmap = com.bumptech.glide.Glide.with(this)
                        .asBitmap()
                        .apply(RequestOptions.overrideOf(512, 512).downsample(DownsampleStrategy.AT_MOST))
                        .load(uri)
                        .submit()
                        .get();

                // Each image gets a new FaceCropper but shares the one faceDetector, so
                // initDetectorAndListeners must have run first.
                FaceCropper cropper = new FaceCropper(faceDetector);
                cropper.cropFace(bitmap, faceListener);

            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                // The failure goes through the same onError as a crop failure, so the user sees
                // the message in a dialog and the activity finishes when it is dismissed.
                faceListener.onError(getString(R.string.error_when_load_image));
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and clears the temporary files left by sharing or other
        // writers in the files directory.
        deleteTempFiles();
    }

    /**
     * Deletes each entry in the app's internal files directory whose name contains "tmp" anywhere.
     * The result of delete is not checked, so a file that cannot be removed is skipped silently.
     */
    private void deleteTempFiles() {
        File dir = getFilesDir();
        String[] tmpImages = dir.list();

        for (String tmpFile : tmpImages) {
            if (tmpFile.contains("tmp")) {
                new File(dir, tmpFile).delete();
            }
        }
    }

    /**
     * Must run after ButterKnife.bind, because it loads into mImgHeader, and before any image is
     * scanned.
     */
    private void initDetectorAndListeners() {
        com.bumptech.glide.Glide.with(this)
                .load(R.drawable.bg_header)
                .into(mImgHeader);

        FirebaseVisionFaceDetectorOptions options = new FirebaseVisionFaceDetectorOptions.Builder()
                .setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST)
                .setLandmarkMode(FirebaseVisionFaceDetectorOptions.NO_LANDMARKS)
                .setClassificationMode(FirebaseVisionFaceDetectorOptions.NO_CLASSIFICATIONS)
                .setContourMode(FirebaseVisionFaceDetectorOptions.NO_CONTOURS)
                .build();

        faceDetector = FirebaseVision.getInstance()
                .getVisionFaceDetector(options);

        // Cropping is started from worker threads, so each callback posts its view changes with
        // runOnUiThread.
        faceListener = new FaceCropper.CropCallback() {
            @Override
            public void onNoFace() {
                runOnUiThread(() -> {
                    // The dialog finishes the activity when dismissed, so a photo with no face
                    // ends this screen.
                    showAlignFaceDialog();
                    mScanView.setVisibility(View.GONE);
                });
            }

            @Override
            public void onInvalidFace() {
                runOnUiThread(() -> {
                    mScanView.setVisibility(View.GONE);

                    // Builds the same dialog as showAlignFaceDialog inline, hiding the scan view
                    // first and finishing the activity on dismiss.
                    SweetAlertDialog dialog = new SweetAlertDialog(EthnicityActivity.this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitle(R.string.need_align_face);
                    dialog.setContentText(getResources().getString(R.string.aligh_head_tips));
                    dialog.setOnDismissListener(dialog1 -> finish());
                    dialog.show();
                });
            }

            @Override
            public void onCropped(Bitmap bitmap) {

                // show the cropped bitmap as a preview on CircleImageView
                runOnUiThread(() -> {
                    mCircleAvatar.setImageBitmap(bitmap);
                    mScanView.scheduleLayoutUpdate();
                });

                // Sent as the single request parameter, so the API is asked only for the ethnicity
                // attribute.
                Pair<String, String> params = new Pair<>("return_attributes", "ethnicity");
                // Both onLandmarks and onError count the latch down once, so the waiting thread is
                // released early on either outcome.
                CountDownLatch landmarkSyncSignal = new CountDownLatch(1);
                FaceLandmarker.getInstance(EthnicityActivity.this).detectLandmarks(bitmap, new FaceLandmarker.LandmarkCallback() {
                    @Override
                    public void onLandmarks(List<FirebaseVisionPoint> rawPoints, List<FirebaseVisionPoint> outlinePoints) {

                        mPathView.setVisibility(View.VISIBLE);
                        mPathView.startAnimation(FaceLandmarker.toPointList(outlinePoints), null);
                        // Gives the view the cropped bitmap's size, the frame the outline points
                        // were detected in.
                        mPathView.setSourceSize(bitmap.getWidth(), bitmap.getHeight());

                        landmarkSyncSignal.countDown();
                    }

                    @Override
                    public void onError(String err) {
                        landmarkSyncSignal.countDown();
                    }
                });

                // wait for the landmarks (at most 2.5 s), then request the ethnicity attribute
                new Thread(() -> {
                    try {
                        // The boolean from await is ignored, so a timeout leads to the same API
                        // call as a countdown.
                        landmarkSyncSignal.await(2500, TimeUnit.MILLISECONDS);
                        // The reply goes to resultListener, which parses it and updates the
                        // screen.
                        FaceApiClient.detectFaceBitmap(getApplicationContext(), bitmap, params, resultListener);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }).start();

            }

            @Override
            public void onError(String err) {
                // Shows the error text as given and finishes the activity when the dialog is
                // dismissed.
                runOnUiThread(() -> {
                    mScanView.setVisibility(View.GONE);

                    SweetAlertDialog dialog = new SweetAlertDialog(EthnicityActivity.this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setContentText(err);
                    dialog.setOnDismissListener(dialog1 -> finish());
                    dialog.show();
                });
            }
        };
        resultListener = new FaceApiClient.FaceApiCallback() {
            @Override
            public void onFailure() {
                runOnUiThread(() -> {
                    mScanView.setVisibility(View.GONE);

                    // Not cancelable, so the only way out is OK, which dismisses the dialog and
                    // finishes the activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(EthnicityActivity.this)
                            .setCancelable(false)
                            .setMessage(getString(R.string.error_occur))
                            .setPositiveButton(android.R.string.ok,
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                        finish();
                                    });
                    // The reply can arrive after the activity has been destroyed, and a dialog
                    // cannot be shown on a destroyed activity, so in that case nothing is shown.
                    if (!EthnicityActivity.this.isDestroyed()) {
                        builder.create().show();
                    }
                });
            }

            @Override
            public void onSuccess(String res) {

                Gson gson = new Gson();
                FaceDetection fd = gson.fromJson(res, FaceDetection.class);
                // Only the first face in the reply is used; any further faces are ignored.
                List<Face> faces = fd.getFaces();

                if (faces.size() > 0) {
                    Face face = faces.get(0);
                    Attributes attributes = face.getAttributes();
                    // If attributes or ethnicity is missing, it is reported as a failure.
                    if (attributes != null) {
                        Ethnicity ethnicity = attributes.getEthnicity();
                        if (ethnicity != null) {
                            // The label is captured as a final local so the UI-thread lambda can
                            // use it.
                            final String value = ethnicity.getValue();
                            runOnUiThread(() -> {
                                mScanView.setVisibility(View.GONE);
                                showEthnicityByName(value);
                            });
                        } else {
                            onFailure();
                        }
                    } else {
                        onFailure();
                    }
                } else {
                    // A reply with zero faces is handled like a crop with no face: the align-face
                    // dialog is shown and the activity closes on dismiss.
                    runOnUiThread(() -> {
                        mScanView.setVisibility(View.GONE);
                        showAlignFaceDialog();
                    });
                }
            }
        };
    }

    // the shown percentages are random, weighted toward the detected ethnicity
    private void showEthnicityByName(String value) {

        if (value.toUpperCase().equals("WHITE"))
            showRandomWhite();
        else if (value.toUpperCase().equals("BLACK"))
            showRandomBlack();
        else if (value.toUpperCase().equals("ASIAN"))
            showRandomAsian();
        else if (value.toUpperCase().equals("INDIA"))
            showRandomIndian();
        else
            showRandomWhite();
    }

    /**
     * Needs an array of at least six fractions. Each slot is multiplied by 100 and shown with two
     * decimals plus "%", so 0.6 becomes "60.00%". The default locale sets the decimal mark, so
     * some locales show "60,00%".
     */
    private void updatePercentViews(float[] percentages) {

        mTvSpanishPercent.setText(String.format(Locale.getDefault(), "%.2f", percentages[0] * 100));
        mTvSpanishPercent.append("%");

        mTvAsianPercent.setText(String.format(Locale.getDefault(), "%.2f", percentages[1] * 100));
        mTvAsianPercent.append("%");

        mTvItalianPercent.setText(String.format(Locale.getDefault(), "%.2f", percentages[2] * 100));
        mTvItalianPercent.append("%");

        mTvWhitePercent.setText(String.format(Locale.getDefault(), "%.2f", percentages[3] * 100));
        mTvWhitePercent.append("%");

        mTvBlackPercent.setText(String.format(Locale.getDefault(), "%.2f", percentages[4] * 100));
        mTvBlackPercent.append("%");

        mTvOtherPercent.setText(String.format(Locale.getDefault(), "%.2f", percentages[5] * 100));
        mTvOtherPercent.append("%");
    }

    /**
     * Must be called on the UI thread; both callers post it with runOnUiThread. Dismissing it
     * finishes the activity.
     */
    private void showAlignFaceDialog() {
        SweetAlertDialog dialog = new SweetAlertDialog(EthnicityActivity.this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitle(R.string.need_align_face);
        dialog.setContentText(getResources().getString(R.string.aligh_head_tips));
        dialog.setOnDismissListener(dialog1 -> finish());
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ethnicity);
        // Runs after setContentView because the binding looks the ids up in the content just set.
        ButterKnife.bind(this);

        // Both init callbacks are empty, so readiness or failure is not acted on here;
        // detectLandmarks later reports its own errors through onError.
        FaceLandmarker.getInstance(this).init(new FaceLandmarker.InitCallback() {
            @Override
            public void onReady() {

            }

            @Override
            public void onError(String err) {

            }
        });

        EthnicityPermissions.requestPermissions(this);

        // Placed after bind because it loads the header image into a bound view.
        initDetectorAndListeners();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results on to EthnicityPermissions, which owns the permission logic.
        EthnicityPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Bound to the imgCircle click. Opens CameraActivity for a result, whose reply
     * onActivityResult handles under request code 1001.
     */
    @permissions.dispatcher.NeedsPermission({
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    })
    @OnClick(R.id.imgCircle)
    public void chooseAnother() {
        Intent intent = new Intent(this, CameraActivity.class);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any cancelled result closes the screen whatever the request code, and the checks below
        // still run.
        if (resultCode == RESULT_CANCELED) {
            finish();
        }

        // Matches the request code used in chooseAnother.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {

                // The "from_gallery" extra selects the URI path. Otherwise the camera capture is
                // read from BitmapCache.
                if (data != null && data.hasExtra("from_gallery")) {

                    final String uri = data.getStringExtra("uri");

                    // Shows the chosen image at once while detection runs in the background.
                    com.bumptech.glide.Glide.with(this)
                            .load(uri)
                            .into(mCircleAvatar);

                    // start scanning
                    mScanView.setVisibility(View.VISIBLE);
                    mPathView.setVisibility(View.INVISIBLE);

                    detectEthnicityFromImage(uri);

                } else {

                    // The cached original is recycled right after scaling, so only scaledBitmap
                    // may be used from here on.
                    Bitmap originBitmap = BitmapCache.getInstance().getCaptureBitmap();

                    Bitmap scaledBitmap = BitmapUtils.scaleToFit(originBitmap, 512);
                    originBitmap.recycle();

                    mCircleAvatar.setImageBitmap(scaledBitmap);

                    mScanView.setVisibility(View.VISIBLE);
                    mPathView.setVisibility(View.INVISIBLE);

                    // Crops on a worker thread, like the gallery path, with the shared detector
                    // and listener.
                    new Thread(() -> {
                        FaceCropper cropper = new FaceCropper(faceDetector);
                        cropper.cropFace(scaledBitmap, faceListener);
                    }).start();
                }
            }
        }
    }

    @OnClick(R.id.imgHome)
    public void onHomeClick() {
        // Navigation happens only inside onAdClosed, so leaving this screen waits on the ad
        // manager's callback.
        InterstitialAdManager.getInstance().showAd(this, new InterstitialAdManager.AdClosedListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(EthnicityActivity.this, MainActivity.class);
                // With CLEAR_TOP, an existing MainActivity in the task has the activities above it
                // closed instead of getting a second copy. This activity then finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @OnClick(R.id.tvSave)
    public void onSaveClick() {

        // The view is captured on the UI thread, and the file write runs on the worker thread. The
        // success dialog is posted back to the UI thread.
        Bitmap bitmap = BitmapUtils.captureView(mClMain);
        // A failed capture shows a toast and closes the screen without writing anything.
        if (bitmap == null) {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        new Thread(() -> {

            File imgFile = FileUtils.createImageFile();
            Runnable error = () -> Toast.makeText(EthnicityActivity.this, getString(R.string.error_occur), Toast.LENGTH_SHORT).show();

            try {
                FileOutputStream outputStream = new FileOutputStream(imgFile);
                // PNG is lossless, so Android ignores the quality value of 100 for it.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
                // Asks the media scanner to index the new file so gallery apps can list it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile)));

                // show where the image was saved
                runOnUiThread(() -> new SweetAlertDialog(EthnicityActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setContentText(getResources().getString(R.string.see_your_future_at) + " " + imgFile.getPath())
                        .show());

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                runOnUiThread(error);
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(error);
            }
        }).start();
    }

    @OnClick(R.id.tvShare)
    public void onShareClick() {
        // Captures the same layout as onSaveClick and fails the same way, with a toast and finish.
        Bitmap bitmap = BitmapUtils.captureView(mClMain);
        if (bitmap == null) {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        new Thread(() -> {
            // Writes to a temporary file instead of the file used by save; ShareActivity receives
            // its absolute path.
            File imgFile = FileUtils.createTempImageFile(EthnicityActivity.this);
            Runnable error = () -> Toast.makeText(EthnicityActivity.this, getString(R.string.error_occur), Toast.LENGTH_SHORT).show();

            try {
                FileOutputStream outputStream = new FileOutputStream(imgFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();

                // ShareActivity is started on the UI thread only after the stream has been closed,
                // so the file is complete when it is read.
                runOnUiThread(() -> {
                    Intent intent = new Intent(EthnicityActivity.this, ShareActivity.class);
                    intent.putExtra("image_path", imgFile.getAbsolutePath());
                    startActivity(intent);
                });

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // error::run is a method reference with the same effect as passing error itself.
                runOnUiThread(error::run);
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(error::run);
            }
        }).start();
    }

    /**
     * italian is 0.05 to 0.1499 and the other four draws are 0.0001 to 0.1, so other is 0.4501 to
     * 0.9496 and sits in slot 1, shown by mTvAsianPercent. For example, 0.1 + 4 × 0.05 leaves 0.7.
     */
    private void showRandomAsian() {
        // Each call makes a new unseeded Random, so every scan shows different numbers.
        Random random = new Random();
        float asian = (float) (1 + random.nextInt(1000)) / 10000;
        float italian = (float) (500 + random.nextInt(1000)) / 10000;
        float spanish = (float) (1 + random.nextInt(1000)) / 10000;
        float white = (float) (1 + random.nextInt(1000)) / 10000;
        float black = (float) (1 + random.nextInt(1000)) / 10000;
        float other = 1 - (asian + italian + spanish + white + black);

        // The chart and the labels receive the same order, so they always agree.
        ethnicityView.setValue(new float[]{asian, other, italian, white, spanish, black});
        updatePercentViews(new float[]{asian, other,  italian, white, spanish, black});
    }

    /**
     * All five draws are 0.0001 to 0.1, so other is 0.5 to 0.9995 in slot 4, shown by
     * mTvBlackPercent. For example, five draws of 0.08 leave 0.6.
     */
    private void showRandomBlack() {
        Random random = new Random();
        float asian = (float) (1 + random.nextInt(1000)) / 10000;
        float italian = (float) (1 + random.nextInt(1000)) / 10000;
        float spanish = (float) (1 + random.nextInt(1000)) / 10000;
        float white = (float) (1 + random.nextInt(1000)) / 10000;
        float black = (float) (1 + random.nextInt(1000)) / 10000;
        float other = 1 - (asian + italian + spanish + white + black);

        ethnicityView.setValue(new float[]{asian, white, italian, spanish, other, black});
        updatePercentViews(new float[]{asian, white, italian, spanish, other, black});
    }

    /**
     * italian is 0.1 to 0.1999 and the other four draws are 0.0001 to 0.1, so other is 0.4001 to
     * 0.8996 in slot 2, shown by mTvItalianPercent. For example, 0.15 + 4 × 0.05 leaves 0.65.
     */
    private void showRandomIndian() {
        Random random = new Random();
        float asian = (float) (1 + random.nextInt(1000)) / 10000;
        float italian = (float) (1000 + random.nextInt(1000)) / 10000;
        float spanish = (float) (1 + random.nextInt(1000)) / 10000;
        float white = (float) (1 + random.nextInt(1000)) / 10000;
        float black = (float) (1 + random.nextInt(1000)) / 10000;
        float other = 1 - (asian + italian + spanish + white + black);

        ethnicityView.setValue(new float[]{asian, italian, other, white, spanish, black});
        updatePercentViews(new float[]{asian, italian, other,  white, spanish, black});
    }

    /**
     * italian is 0.1 to 0.2999 and the other draws are 0.0001 to 0.1, so white, the remainder, is
     * 0.3001 to 0.8996 in slot 3. For example, 0.2 + 4 × 0.05 leaves 0.6.
     */
    private void showRandomWhite() {
        Random random = new Random();
        float italian = ((float) (1000 + random.nextInt(2000))) / 10000;
        float spanish = ((float) (1 + random.nextInt(1000))) / 10000;
        float other = (float) (1 + random.nextInt(1000)) / 10000;
        float asian = (float) (1 + random.nextInt(1000)) / 10000;
        float black = (float) (1 + random.nextInt(1000)) / 10000;
        float white = 1 - (italian + spanish + other + asian + black);

        // italian fills slot 0, shown by mTvSpanishPercent, and spanish fills slot 2, shown by
        // mTvItalianPercent.
        ethnicityView.setValue(new float[]{italian, asian, spanish, white, other, black});
        updatePercentViews(new float[]{italian, asian, spanish, white, other, black});
    }
}
