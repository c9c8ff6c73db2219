/*
 * Runs a two-face comparison: the user supplies a first face and then a second one, each face is
 * cropped and drawn with landmarks, and both go to FaceApiClient.compareFaces, whose confidence is
 * shown as an animated percentage. Control flows from onCreate through the camera screen twice,
 * using request codes 1002 and 1003 in onActivityResult, and then into startComparison, which
 * picks a loading route based on whether each side arrived as a gallery path or as an in-memory
 * bitmap. The fields firstUri, secondUri, firstBitmap and secondBitmap hold whichever form each
 * side arrived in. comparisonCallback, built in onCreate, takes every outcome and posts its UI
 * work with runOnUiThread. Save and share render the main layout to a bitmap and write it to a
 * file off the UI thread.
 */
package com.obvalia.faceaging.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ads.InterstitialAdManager;
import app.activity.ComparisonPermissions;
import app.face.landmark.BitmapCache;
import app.face.landmark.BitmapUtils;
import app.face.landmark.FaceApiClient;
import app.face.landmark.FaceCropper;
import app.face.landmark.FaceLandmarker;
import app.face.landmark.FileUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.base.BaseCalligraphyActivity;
import com.obvalia.faceaging.models.FaceComparison;
import com.obvalia.faceaging.wiget.AvatarView;
import com.obvalia.faceaging.wiget.CircularProgressBar;
import com.obvalia.faceaging.wiget.PathView;
import com.obvalia.faceaging.wiget.ScanView;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.gson.Gson;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ComparisonActivity extends BaseCalligraphyActivity {

    @BindView(R.id.avatar1)
    public AvatarView mAvatar1;
    @BindView(R.id.avatar2)
    public AvatarView mAvatar2;

    @BindView(R.id.pathView1)
    public PathView mPathView1;
    @BindView(R.id.pathView2)
    public PathView mPathView2;

    @BindView(R.id.scanView1)
    public ScanView mScanView1;
    @BindView(R.id.scanView2)
    public ScanView mScanView2;

    @BindView(R.id.tvPercent)
    public TextView mTvPercent;
    @BindView(R.id.circularProgressBar)
    public CircularProgressBar circularProgressBar;

    @BindView(R.id.clMain)
    public ConstraintLayout mClMain;

    /**
     * The last percentage shown. The progress animation starts from it and rewrites it on every
     * frame, and setupComparisonCallback first displays it as 0%.
     */
    public int currentPercent = 0;

    /**
     * Built once in setupComparisonCallback during onCreate. The loading helpers report to this
     * field, not to the callback passed into startComparison.
     */
    public FaceApiClient.FaceApiCallback comparisonCallback;

    /**
     * Camera captures, scaled with a 512 limit. Each stays null until the camera is used for that
     * side, and a replaced bitmap is recycled in onActivityResult.
     */
    public Bitmap firstBitmap, secondBitmap;
    /**
     * Gallery paths. They stay empty until a gallery result arrives, and startComparison treats
     * empty as having no path.
     */
    public String firstUri = "", secondUri = "";

    /**
     * Opens the camera screen for the second face; its result comes back to onActivityResult as
     * request code 1003.
     */
    private void openSecondCamera() {
        Intent intent =
                new Intent(this, com.obvalia.faceaging.camera.CameraActivity.class);
        intent.putExtra("title", getString(R.string.second_face));
        startActivityForResult(intent, 1003);
    }

    /**
     * hàm cắt khuôn mặt trên 2 ảnh rồi gửi dữ liệu so sánh lên server
     */
    private void processBitmapPair(Context context, Bitmap firstBitmap, Bitmap secondBitmap) {
        // One count per image. Each callback branch of both croppers counts down once, whether or
        // not a face was found.
        CountDownLatch latch = new CountDownLatch(2);
        FaceLandmarker.getInstance(this).processFace(firstBitmap, new FaceCropper.CropCallback() {
            @Override
            public void onNoFace() {
                latch.countDown();
            }

            @Override
            public void onInvalidFace() {
                latch.countDown();
            }

            @Override
            public void onCropped(Bitmap bmFace) {
                // The count drops only after the avatar is set and landmark detection is started
                // on the UI thread.
                runOnUiThread(() -> {
                    mAvatar1.setImageBitmap(bmFace);
                    drawLandmarks(bmFace, mPathView1);
                    latch.countDown();
                });
            }

            @Override
            public void onError(String message) {
                latch.countDown();
            }
        });
        FaceLandmarker.getInstance(this)
                .processFace(secondBitmap, new FaceCropper.CropCallback() {
                    @Override
                    public void onNoFace() {
                        latch.countDown();
                    }

                    @Override
                    public void onInvalidFace() {
                        latch.countDown();
                    }

                    @Override
                    public void onCropped(Bitmap bmFace) {
                        runOnUiThread(() -> {
                            mAvatar2.setImageBitmap(bmFace);
                            drawLandmarks(bmFace, mPathView2);
                            latch.countDown();
                        });
                    }

                    @Override
                    public void onError(String message) {
                        latch.countDown();
                    }
                });
        // The wait runs on a new thread because await blocks.
        new Thread(() -> {
            try {
                // chờ cắt ảnh xong thì gọi api
                latch.await(5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // This runs after both crops report or after 5000 ms, and also after an interrupt, so
            // a missing face or a slow crop never stops the call. Inside the lambda, this refers
            // to the activity, so the activity's fields are sent, not the bitmaps passed into this
            // method; the cropped faces only feed the avatars and path views.
            FaceApiClient.compareFaces(getApplicationContext(), firstUri, this.firstBitmap, secondUri,
                    this.secondBitmap, comparisonCallback);
        }).start();
    }

    /**
     * hàm xử lý ảnh được tải từ đường dẫn cục bộ
     *
     * @param context     context dùng glide
     * @param firstBitmap ảnh thứ 1 đã load xong
     * @param secondUri   đường dẫn cục bộ của ảnh thứ 2
     */
    private void processWithLoadedSecond(Context context, Bitmap firstBitmap, String secondUri) {
        // AT_MOST with a 512x512 override decodes the image no larger than 512 on either side; a
        // 2048x1536 photo comes back within 512x512.
        Glide.with(context).asBitmap().apply(RequestOptions.overrideOf(512, 512).downsample(DownsampleStrategy.AT_MOST))
                .load(secondUri).listener(new RequestListener<Bitmap>() {

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                             DataSource dataSource, boolean isFirstResource) {
                // processBitmapPair does its own threading and UI posting, so it can be called
                // directly from Glide's callback.
                processBitmapPair(context, firstBitmap, resource);
                // Returning false leaves Glide to finish its normal handling of the request.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                             boolean isFirstResource) {
                // Reports through the shared field, which hides the scan overlay and shows the
                // error dialog.
                comparisonCallback.onFailure();
                return false;
            }
        }).submit();
    }

    /**
     * hàm xử lý ảnh được tải từ đường dẫn cục bộ
     *
     * @param context      context dùng glide
     * @param secondBitmap ảnh thứ 2 đã load xong
     * @param firstUri     đường dẫn cục bộ của ảnh thứ 1
     */
    private void processWithLoadedFirst(Context context, String firstUri, Bitmap secondBitmap) {
        // Same as processWithLoadedSecond with the sides swapped: the first image is decoded from
        // its path and the second is already in memory.
        Glide.with(context).asBitmap().apply(RequestOptions.overrideOf(512, 512).downsample(DownsampleStrategy.AT_MOST))
                .load(firstUri).listener(new RequestListener<Bitmap>() {

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                             DataSource dataSource, boolean isFirstResource) {
                processBitmapPair(context, resource, secondBitmap);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target,
                             boolean isFirstResource) {
                comparisonCallback.onFailure();
                return false;
            }
        }).submit();
    }

    /**
     * hàm xử lý 2 ảnh được tải từ đường dẫn cục bộ
     */
    private void loadBothAndProcess(Context context, String firstUri, String secondUri) {
        new Thread(() -> {
            try {
                // get() blocks until each decode finishes, which is why this runs on its own
                // thread; the two decodes run one after the other.
                Bitmap firstBitmap = Glide.with(context).asBitmap()
                        .apply(RequestOptions.overrideOf(512, 512).downsample(DownsampleStrategy.AT_MOST)).load(firstUri).submit().get();
                Bitmap secondBitmap = Glide.with(context).asBitmap()
                        .apply(RequestOptions.overrideOf(512, 512).downsample(DownsampleStrategy.AT_MOST)).load(secondUri).submit().get();
                // Reached only when both decodes succeed. Either exception is logged and reported
                // as a failure, and the comparison is not started.
                processBitmapPair(context, firstBitmap, secondBitmap);
            } catch (ExecutionException e) {
                e.printStackTrace();
                comparisonCallback.onFailure();
            } catch (InterruptedException e) {
                e.printStackTrace();
                comparisonCallback.onFailure();
            }
        })
                .start();
    }

    private void drawLandmarks(Bitmap bitmap, PathView pathView) {
        // Detection is asynchronous, so the path view is updated from the callback.
        FaceLandmarker.getInstance(this).detectLandmarks(bitmap, new FaceLandmarker.LandmarkCallback() {
            @Override
            public void onLandmarks(List<FirebaseVisionPoint> originalPoint, List<FirebaseVisionPoint> normalizedPoint) {
                // The view gets the normalized points plus the width and height of the bitmap they
                // were taken from.
                pathView.startAnimation(FaceLandmarker.toPointList(normalizedPoint), null);
                pathView.setSourceSize(bitmap.getWidth(), bitmap.getHeight());
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    private void setupComparisonCallback() {
        // Shows the starting value, which is 0 when onCreate calls this, before any result
        // arrives.
        circularProgressBar.setProgress(currentPercent);
        mTvPercent.setText(String.valueOf(currentPercent));
        mTvPercent.append("%");
        // Must exist before any comparison starts, because every loading helper reports to this
        // field.
        comparisonCallback = new FaceApiClient.FaceApiCallback() {
            @Override
            public void onFailure() {
                // Posted because failures are reported from worker threads, such as the loader
                // thread in loadBothAndProcess.
                runOnUiThread(() -> {
                    updateScanningState(ComparisonActivity.this,false);
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(ComparisonActivity.this).setCancelable(
                                    false)
                                    .setMessage(getString(R.string.error_occur))
                                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                        dialog.dismiss();
                                        finish();
                                    });
                    // Skips the dialog if the activity has already been destroyed, since a dialog
                    // cannot be shown on a destroyed activity.
                    if (!isDestroyed()) {
                        builder.create()
                                .show();
                    }
                });
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                // Parsing happens on whatever thread calls onSuccess; only the view changes are
                // posted.
                FaceComparison faceComparison = gson.fromJson(response, FaceComparison.class);
                List faces1List = faceComparison.getFaces1();
                List faces2List = faceComparison.getFaces2();
                // A result counts only when the response lists at least one face for each image.
                if (faces1List.size() > 0 && faces2List.size() > 0) {

                    // intValue truncates, so a confidence of 87.9 shows as 87.
                    int percent = faceComparison.getConfidence().intValue();
                     // The animation lasts 50 ms per percent: 87 runs for 4350 ms, and 0 finishes
                     // at once.
                     int time = 50*percent;
                    runOnUiThread(() -> {
                        updateScanningState(ComparisonActivity.this, false);
                        circularProgressBar.setAnimationDuration(time);
                        // The ring and the text animate over the same duration, so they reach the
                        // value together.
                        circularProgressBar.setProgress(percent);
                        animateProgressTo(ComparisonActivity.this, percent, time);
                    });
                } else {
                    runOnUiThread(() -> {
                        updateScanningState(ComparisonActivity.this, false);
                        AlertDialog.Builder builder =
                                new AlertDialog.Builder(ComparisonActivity.this).setCancelable(
                                        false)
                                        .setNegativeButton(android.R.string.ok, (dialog, which) -> {
                                            dialog.dismiss();
                                            finish();
                                        });
                        // The first image is checked first, so when both lists are empty the
                        // message names the first face.
                        if (faces1List.size() == 0) {
                            builder.setMessage(getString(R.string.first_no_face));
                        } else if (faces2List.size() == 0) {
                            builder.setMessage(getString(R.string.second_no_face));
                        }
                        if (!isDestroyed()) {
                            builder.create().show();
                        }
                    });

                }
            }
        };
    }

    /**
     * Loads a 256-limited avatar off the UI thread; on failure the error is only logged and the
     * avatar keeps its current image.
     */
    private void loadAvatar(AvatarView imageView, String url) {
        new Thread(() -> {
            try {
                Bitmap avatarBitmap = Glide.with(this)
                        .asBitmap()
                        .apply(RequestOptions.overrideOf(256, 256).downsample(DownsampleStrategy.AT_MOST))
                        .load(url)
                        .submit()
                        .get();
                runOnUiThread(() -> imageView.setImageBitmap(avatarBitmap));
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        })
                .start();
    }

    public static void updateScanningState(ComparisonActivity activity, boolean isVisible) {
        // Static form of setScanning, taking the activity explicitly.
        activity.setScanning(isVisible);
    }

    /***
     *
     * @param isVisible true hiển thị scan,false ẩn đi scan
     */
    private void setScanning(boolean isVisible) {
        // GONE removes the scan views from the layout instead of only hiding them.
        mScanView1.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mScanView2.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mScanView1.scheduleLayoutUpdate();
        mScanView2.scheduleLayoutUpdate();
    }

    public static void animateProgressTo(ComparisonActivity activity, int newValue, int duration) {
        activity.animateProgress(newValue, duration);
    }

    /***
     *
     * @param newValue phần trăm cần hiển thị
     * @param duration thời gian chạy hiệu ứng
     */

    private void animateProgress(int newValue, int duration) {
        // Starts from currentPercent, so a later result animates from the previous value, not from
        // 0.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(currentPercent, newValue);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);

        valueAnimator.addUpdateListener(animation -> {
            // Stored on every frame, so the field ends at newValue when the animation finishes.
            currentPercent = (int) animation.getAnimatedValue();
            mTvPercent.setText(String.valueOf(currentPercent));
            mTvPercent.append("%");
        });
        valueAnimator.start();
    }

    /**
     * Hàm dùng để điều khiển tải ảnh và cropbitmap
     * <p>
     * hàm start comparison lấy path ảnh ra kích thước 512 sau đó crop ảnh
     * nếu đầu tiên tìm thấy path thì sẽ crop path đầu tiên
     * nếu không có path đầu tiên sẽ tìm đến firstBitmap để crop bitmap đầu tiên
     * nếu không có first hoặc firstPath sẽ gọi thất bại
     * tương tự như vậy với bitmap thứ  2
     *
     * @param context        context hiện tại
     * @param firstPath      đường dẫn cục bộ của ảnh thứ nhất
     * @param firstBitmap    ảnh thứ nhất đã tải
     * @param secondPath     đường dẫn cục bộ của ảnh thứ hai
     * @param secondBitmap   ảnh thứ hai đã tải
     * @param callback       nhận onFailure khi thiếu ảnh
     */
    public void startComparison(Context context, String firstPath, Bitmap firstBitmap,
                                String secondPath, Bitmap secondBitmap,
                                FaceApiClient.FaceApiCallback callback) {
        // A path wins over a bitmap for each side. For example, a gallery first face with a camera
        // second face has firstPath set, secondPath empty and secondBitmap set, so
        // processWithLoadedFirst runs. Two camera faces leave both paths empty, so
        // processBitmapPair gets the two bitmaps.
        if (!TextUtils.isEmpty(firstPath)) {
            if (TextUtils.isEmpty(secondPath)) {
                if (secondBitmap != null) {
                    processWithLoadedFirst(context, firstPath, secondBitmap);
                } else {
                    // The callback parameter is used only for these failure reports; every other
                    // route reports through comparisonCallback.
                    if (callback != null)
                        callback.onFailure();
                }
            } else {
                loadBothAndProcess(context, firstPath, secondPath);
            }
        } else {
            if (firstBitmap != null) {
                if (!TextUtils.isEmpty(secondPath)) {
                    processWithLoadedSecond(context, firstBitmap, secondPath);
                } else {
                    if (secondBitmap != null) {
                        processBitmapPair(context, firstBitmap, secondBitmap);
                    } else {
                        if (callback != null)
                            callback.onFailure();
                    }
                }
            } else {
                if (callback != null)
                    callback.onFailure();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling either camera screen closes this screen too. A result code that is neither OK
        // nor CANCELED does nothing.
        if (resultCode == RESULT_CANCELED) {
            finish();
        } else {
            switch (requestCode) {
                case 1002:
                    if (resultCode == RESULT_OK) {
                        // Only the presence of the extra is checked, not its value.
                        boolean isFromGallery = data != null && data.hasExtra("from_gallery");
                        if (isFromGallery) {
                            firstUri = data.getStringExtra("uri");
                            loadAvatar(mAvatar1, firstUri);
                            openSecondCamera();
                        } else {
                            // A camera capture arrives through the shared cache, not through the
                            // intent.
                            Bitmap captureBitmap =
                                    BitmapCache.getInstance().getCaptureBitmap();
                            // Recycles an earlier capture for this side before replacing it.
                            if (firstBitmap != null && !firstBitmap.isRecycled()) {
                                firstBitmap.recycle();
                            }
                            firstBitmap =
                                    BitmapUtils.scaleToFit(captureBitmap, 512);
                            mAvatar1.setImageBitmap(firstBitmap);
                            openSecondCamera();
                        }
                    }
                    break;
                case 1003:
                    if (resultCode == RESULT_OK) {
                        boolean isFromGallery = data != null && data.hasExtra("from_gallery");
                        if (isFromGallery) {
                            secondUri = data.getStringExtra("uri");
                            loadAvatar(mAvatar2, secondUri);
                            // The scan overlay appears before the comparison starts; the success
                            // and failure branches of the callback hide it.
                            setScanning(true);
                            // Passes the fields, so each side is loaded from whichever form it
                            // arrived in.
                            startComparison(getApplicationContext(), firstUri, firstBitmap,
                                    secondUri, secondBitmap,
                                    comparisonCallback);
                        } else {
                            Bitmap captureBitmap =
                                    BitmapCache.getInstance().getCaptureBitmap();
                            if (secondBitmap != null && !secondBitmap.isRecycled()) {
                                secondBitmap.recycle();
                            }
                            secondBitmap =
                                    BitmapUtils.scaleToFit(captureBitmap, 512);
                            // setImageBitmap shows the scaled capture right away, before cropping
                            // replaces it with the cropped face.
                            mAvatar2.setImageBitmap(secondBitmap);
                            setScanning(true);
                            startComparison(getApplicationContext(), firstUri, firstBitmap,
                                    secondUri, secondBitmap,
                                    comparisonCallback);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must run before setupComparisonCallback, which writes to
        // circularProgressBar and mTvPercent.
        setContentView(R.layout.activity_comparison);
        ButterKnife.bind(this);
        // Both init callbacks are empty, so nothing here waits for the landmarker to become ready.
        FaceLandmarker.getInstance(this).init(new FaceLandmarker.InitCallback() {
            @Override
            public void onReady() {

            }

            @Override
            public void onError(String message) {

            }
        });
        setupComparisonCallback();
        ComparisonPermissions.requestPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the permission helper can act on the grant.
        ComparisonPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @OnClick(R.id.imgHome)
    public void onHomeClick() {
        // Navigation happens only once the ad is closed.
        InterstitialAdManager.getInstance().showAd(ComparisonActivity.this,
                new InterstitialAdManager.AdClosedListener() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(ComparisonActivity.this, MainActivity.class);
                        // CLEAR_TOP removes the activities above an existing MainActivity instead
                        // of stacking a new one on top.
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });


    }

    @OnClick(R.id.imgSave)
    public void onSaveClick() {
        // The text turns white before the snapshot so that it appears in the saved image.
        circularProgressBar.setTextColor(Color.WHITE);
        // The snapshot is drawn on the UI thread because it renders views; only the file work
        // moves to the background.
        Bitmap snapshot = BitmapUtils.drawGradientOverlay(mClMain, Color.parseColor("#FFB264"), Color.parseColor("#FF3D53"));

        new Thread(() -> {
            File imageFile = FileUtils.createImageFile();
            Runnable showErrorToast =
                    () -> Toast.makeText(ComparisonActivity.this, getString(R.string.error_occur), Toast.LENGTH_SHORT)
                            .show();
            try {
                FileOutputStream fos = new FileOutputStream(imageFile);
                // PNG is lossless, so the quality value of 100 has no effect.
                snapshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();

                // Tell the media scanner about the new file so that it is immediately available to the user.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(imageFile);
                mediaScanIntent.setData(contentUri);
                ComparisonActivity.this.sendBroadcast(mediaScanIntent);

                runOnUiThread(() -> {

                    // The success dialog names the saved file.
                    new SweetAlertDialog(ComparisonActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setContentText(getResources().getString(R.string.see_your_future_at) + " " + imageFile.getName())
                            .show();
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                runOnUiThread(showErrorToast);
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(showErrorToast);
            }
        }).start();
    }

    @OnClick(R.id.imgShare)
    public void onShareClick() {
        circularProgressBar.setTextColor(Color.WHITE);
        Bitmap snapshot = BitmapUtils.drawGradientOverlay(mClMain, Color.parseColor("#FFB264"), Color.parseColor("#FF3D53"));
        new Thread(() -> {
            // Writes to a temporary file and sends no media scan broadcast, unlike onSaveClick.
            File imageFile = FileUtils.createTempImageFile(ComparisonActivity.this);
            Runnable showErrorToast =
                    () -> Toast.makeText(ComparisonActivity.this, getString(R.string.error_occur), Toast.LENGTH_SHORT)
                            .show();
            try {
                FileOutputStream fos = new FileOutputStream(imageFile);
                snapshot.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                runOnUiThread(() -> {
                    Intent intent = new Intent(ComparisonActivity.this, ShareActivity.class);
                    // ShareActivity receives the file's absolute path under "image_path".
                    intent.putExtra("image_path", imageFile.getAbsolutePath());
                    startActivity(intent);
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                runOnUiThread(showErrorToast);
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(showErrorToast);
            }
        }).start();
    }

    @NeedsPermission({
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void openFirstCamera() {
        // Opens the camera screen for the first face; its result comes back to onActivityResult as
        // request code 1002.
        Intent intent = new Intent(this, com.obvalia.faceaging.camera.CameraActivity.class);
        intent.putExtra("title", getString(R.string.first_face));
        startActivityForResult(intent, 1002);
    }
}
