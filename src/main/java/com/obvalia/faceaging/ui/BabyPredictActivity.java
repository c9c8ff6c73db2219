/*
 * Collects one photo of each parent, finds and crops each face, detects facial landmarks, and
 * morphs the two faces into son and daughter images that are handed to ResultBabyActivity. Control
 * runs as a chain of callbacks. The permission request leads to startDadCamera, the method marked
 * as needing camera and storage access. The dad result opens the mom camera, and the mom result
 * starts detectDadFace, detectMomFace, detectDadLandmarks and detectMomLandmarks, each of which
 * starts the next only on success. The bitmap and landmark fields carry state between these steps,
 * and any camera cancel finishes the activity.
 */
package com.obvalia.faceaging.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.Manifest;
import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.load.engine.GlideException;
import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.base.BaseOpenCVActivity;
import com.obvalia.faceaging.camera.CameraActivity;
import com.obvalia.faceaging.wiget.PathView;
import com.obvalia.faceaging.wiget.ScanView;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.activity.BabyPredictPermissions;
import app.face.landmark.BitmapCache;
import app.face.landmark.BitmapUtils;
import app.face.landmark.FaceCropper;
import app.face.landmark.FaceLandmarker;
import app.face.landmark.FaceMorpher;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class BabyPredictActivity extends BaseOpenCVActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
     * parent's photo came back.
     */
    public static final int REQUEST_DAD_IMAGE = 0;
    public static final int REQUEST_MOM_IMAGE = 1;

    /**
     * Keys for the cropped parent bitmaps and landmark lists stored in the BitmapCache singleton
     * just before ResultBabyActivity is started.
     */
    public static final String FACE_DAD_KEY = "face_dad";
    public static final String FACE_MOM_KEY = "face_mom";
    public static final String DAD_LANDMARKS_KEY = "dad_landmarks";
    public static final String MOM_LANDMARKS_KEY = "mom_landmarks";

    /**
     * Views filled in by ButterKnife.bind in onCreate; they are null before that, and unbinding
     * sets them back to null.
     */
    @BindView(R.id.imgDad)
    public ImageView imgDad;
    @BindView(R.id.imgMom)
    public ImageView imgMom;
    @BindView(R.id.tvMomText)
    public TextView tvMom;
    @BindView(R.id.tvDadText)
    public TextView tvDad;
    @BindView(R.id.pathViewDad)
    public PathView mPathDad;
    @BindView(R.id.pathViewMom)
    public PathView mPathMom;
    @BindView(R.id.scanViewDad)
    public ScanView mScanDad;
    @BindView(R.id.scanViewMom)
    public ScanView mScanMom;

    /**
     * Each parent's working image: first the photo scaled with limit 1024, then replaced by the
     * cropped face from processFace, which is what the landmark and morph steps receive.
     */
    public Bitmap dadBitmap;
    public Bitmap momBitmap;

    /**
     * Filled from the first list of each landmark callback (originalPoints) and kept for the
     * morph; the second list only drives the PathView animation.
     */
    public List<FirebaseVisionPoint> dadLandmarks;
    public List<FirebaseVisionPoint> momLandmarks;
    /**
     * Single error dialog reused for every message; it is created in onCreate, so showDialog
     * depends on onCreate having run.
     */
    public SweetAlertDialog messageDialog;

    /**
     * Hides scan overlays and status texts left from an earlier run before opening the camera for
     * the dad photo, whose result returns as REQUEST_DAD_IMAGE.
     */
    @permissions.dispatcher.NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void startDadCamera() {
        mScanDad.setVisibility(View.INVISIBLE);
        mScanMom.setVisibility(View.INVISIBLE);
        tvMom.setVisibility(View.INVISIBLE);
        tvDad.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("title", getString(R.string.dad_image));
        startActivityForResult(intent, REQUEST_DAD_IMAGE);
    }

    /**
     * Called only after the dad image has been set, so the photos are always taken dad first, mom
     * second.
     */
    private void startMomCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("title", getString(R.string.mom_image));
        startActivityForResult(intent, REQUEST_MOM_IMAGE);
    }

    /**
     * Denying the camera or storage permissions closes the screen instead of continuing without
     * photos.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onCameraPermissionDenied() {
        finish();
    }

    @Override
    public void onDataLoadFailed(String message) {
        super.onDataLoadFailed(message);
        // On failure only a toast is shown and the permission request that starts the flow is not
        // made.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataLoaded() {
        super.onDataLoaded();
        // Once the base activity reports its data as loaded, the permission request starts the
        // photo flow.
        BabyPredictPermissions.requestPermissions(this);
        tvMom.setVisibility(View.INVISIBLE);
        tvDad.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of either camera ends the whole prediction; this check runs before the
        // request code is looked at, so it covers both parents.
        if(resultCode == RESULT_CANCELED) {
            finish();
            return;
        }

        // Handle captured image
        switch (requestCode) {
            case REQUEST_DAD_IMAGE:
                if (resultCode == RESULT_OK) {
                    // With no intent, or no from_gallery extra, the photo is read from
                    // BitmapCache, where the camera screen leaves it; otherwise the image is
                    // loaded from the uri extra through Glide.
                    if(data == null || (!data.hasExtra("from_gallery"))) {
                        Bitmap capturedBitmap = BitmapCache.getInstance(). getCaptureBitmap();
                        // The previous dad bitmap is recycled before being replaced, so a repeated
                        // capture does not keep the old large bitmap alive.
                        if(dadBitmap != null && !dadBitmap.isRecycled()) {
                            dadBitmap.recycle();
                        }

                        // Scaled through BitmapUtils.scaleToFit with limit 1024; the gallery path
                        // uses the same limit, so both sources reach detection alike.
                        dadBitmap = BitmapUtils.scaleToFit(capturedBitmap, 1024);
                        imgDad.setImageBitmap(dadBitmap);
                        startMomCamera();
                    }else {
                        final String uri = data.getStringExtra("uri");
                        com.bumptech.glide.Glide.with(this).asBitmap().load(uri).listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // Shows the error dialog, whose OK button restarts from the
                                // permission request; returning false lets Glide go on with its
                                // own failure handling.
                                runOnUiThread(() -> showMessage(R.string.load_image_failed));
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                dadBitmap = BitmapUtils.scaleToFit(resource, 1024);
                                // Posting through runOnUiThread keeps the view update on the UI
                                // thread whichever thread delivers the callback.
                                runOnUiThread(() -> {
                                    imgDad.setImageBitmap(dadBitmap);
                                });
                                startMomCamera();
                                return false;
                            }
                        }).submit();
                    }
                }
                break;

            case REQUEST_MOM_IMAGE:
                if (resultCode == RESULT_OK) {
                    // Same two photo sources as for the dad; on success the mom step starts face
                    // detection of both images, dad first.
                    if(data == null || (!data.hasExtra("from_gallery"))) {
                        Bitmap capturedBitmap = BitmapCache.getInstance().getCaptureBitmap();
                        if(momBitmap != null && !momBitmap.isRecycled()) {
                            momBitmap.recycle();
                        }

                        momBitmap = BitmapUtils.scaleToFit(capturedBitmap, 1024);
                        imgMom.setImageBitmap(momBitmap);
                        detectDadFace();
                    }
                    else {
                        final String uri = data.getStringExtra("uri");
                        com.bumptech.glide.Glide.with(this).asBitmap().load(uri).listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                runOnUiThread(() -> showMessage(R.string.load_image_failed));
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                momBitmap = BitmapUtils.scaleToFit(resource, 1024);
                                runOnUiThread(() -> {
                                    detectDadFace();
                                    imgMom.setImageBitmap(momBitmap);
                                });
                                return false;
                            }
                        }).submit();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set and views are bound before super.onCreate, so the bound views already
        // exist when the base class runs its creation.
        setContentView(R.layout.activity_baby_predict);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);

        messageDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        messageDialog.setCancelable(true);
        // Confirming the error dialog retries the whole flow by requesting permissions again;
        // cancelling it (it is cancelable) finishes the activity.
        messageDialog.setConfirmButton(R.string.dialog_ok, (dialog) -> {
            messageDialog.dismiss();
            BabyPredictPermissions.requestPermissions(this);
        });
        messageDialog.setOnCancelListener(v -> {
            finish();
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes grant results on to BabyPredictPermissions, which handles the requests made from
        // onDataLoaded and from the dialog's OK button.
        BabyPredictPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    private void showMessage(int message) {
        showDialog(getResources().getString(message));
    }

    /**
     * If the dialog is already showing, the new message is dropped, so only the first message of a
     * run is seen. BadTokenException, raised when the window is no longer valid, is caught and
     * printed so a late callback does not crash.
     */
    private void showDialog(String message) {
        try {
            if (messageDialog.isShowing()) {
                return;
            }
            messageDialog.setContentText(message);
            messageDialog.show();
        }catch (WindowManager.BadTokenException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * First analysis stage: shows scan overlays on both images, then crops the dad face. Only
     * onCropped continues, to the mom image; the other three outcomes stop the chain with a
     * message.
     */
    private void detectDadFace() {
        mScanDad.setVisibility(View.VISIBLE);
        mScanMom.setVisibility(View.VISIBLE);
        mScanDad.scheduleLayoutUpdate();
        mScanMom.scheduleLayoutUpdate();
        FaceLandmarker.getInstance(this).processFace(dadBitmap, new FaceCropper.CropCallback() {
            @Override
            public void onNoFace() {

                showMessage(R.string.no_face_detect);
                tvDad.setVisibility(View.VISIBLE);
                tvDad.setText(R.string.no_face_detect);

            }

            @Override
            public void onInvalidFace() {

                showMessage(R.string.aligh_head_tips);
                tvDad.setVisibility(View.VISIBLE);
                tvDad.setText(R.string.need_align_face);
            }

            @Override
            public void onCropped(Bitmap bitmap) {
                // The cropped face replaces the scaled photo, so the landmark and morph steps work
                // on the crop.
                dadBitmap = bitmap;
                imgDad.setImageBitmap(dadBitmap);
                detectMomFace();
            }

            @Override
            public void onError(String message) {

                showDialog(message);
            }
        });
    }

    /**
     * Mirrors detectDadFace for the mom image; it runs only after the dad crop succeeded, and
     * onCropped moves on to landmark detection.
     */
    private void detectMomFace() {
        FaceLandmarker.getInstance(this).processFace(momBitmap, new FaceCropper.CropCallback() {
            @Override
            public void onNoFace() {

                tvMom.setVisibility(View.VISIBLE);
                tvMom.setText(R.string.no_face_detect);
                showMessage(R.string.no_face_detect);
            }

            @Override
            public void onInvalidFace() {
                tvMom.setVisibility(View.VISIBLE);
                tvMom.setText(R.string.need_align_face);
                showMessage(R.string.aligh_head_tips);
            }

            @Override
            public void onCropped(Bitmap bitmap) {
                momBitmap = bitmap;
                imgMom.setImageBitmap(momBitmap);
                detectDadLandmarks();
            }

            @Override
            public void onError(String message) {
                showDialog(message);
            }
        });
    }

    /**
     * Detects landmarks on the cropped dad face. cropLandmarks become integer Points for the
     * outline animation, where intValue truncates, so (12.7, 40.2) becomes (12, 40);
     * originalPoints are kept for the morph.
     */
    private void detectDadLandmarks() {
        FaceLandmarker.getInstance(this).detectLandmarks(dadBitmap, new FaceLandmarker.LandmarkCallback() {
            @Override
            public void onLandmarks(List<FirebaseVisionPoint> originalPoints, List<FirebaseVisionPoint> cropLandmarks) {
                List<Point> points = new ArrayList<>();
                for (FirebaseVisionPoint point : cropLandmarks) {
                    points.add(new Point(point.getX().intValue(), point.getY().intValue()));
                }

                dadLandmarks = originalPoints;
                mPathDad.startAnimation(points, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                mPathDad.setSourceSize(dadBitmap.getWidth(), dadBitmap.getHeight());

                // Mom detection starts without waiting for the dad outline animation; the empty
                // animator listener keeps animation timing out of the chain.
                detectMomLandmarks();
            }

            @Override
            public void onError(String message) {
                showDialog(message);
                tvDad.setVisibility(View.VISIBLE);
                tvDad.setText(message);
            }
        });
    }

    /**
     * Last detection stage: after the mom landmarks are stored, both faces and both landmark lists
     * go to morph. dadLandmarks is set by then, because this runs only from the success path of
     * detectDadLandmarks.
     */
    private void detectMomLandmarks() {
        FaceLandmarker.getInstance(this).detectLandmarks(momBitmap, new FaceLandmarker.LandmarkCallback() {
            @Override
            public void onLandmarks(List<FirebaseVisionPoint> originalPoints, List<FirebaseVisionPoint> cropLandmarks) {
                List<Point> points = new ArrayList<>();
                for (FirebaseVisionPoint point : cropLandmarks) {
                    points.add(new Point(point.getX().intValue(), point.getY().intValue()));
                }

                momLandmarks = originalPoints;
                mPathMom.startAnimation(points, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                mPathMom.setSourceSize(momBitmap.getWidth(), momBitmap.getHeight());

                FaceLandmarker.getInstance(BabyPredictActivity.this).morph(dadBitmap,
                        dadLandmarks, momBitmap, momLandmarks, new FaceMorpher.MorphListener() {
                            @Override
                            public void onStart() {

                            }

                            // onSaved only shows its message in the dialog and does not end the
                            // flow.
                            @Override
                            public void onSaved(String message) {
                                showDialog(message);
                            }

                            @Override
                            public void onResult(Bitmap sonBitmap, Bitmap daughterBitmap) {
                                // Both results go to ResultBabyActivity as JPEG bytes at quality
                                // 50 in intent extras. A fresh stream is made for the daughter so
                                // the son's bytes are not mixed in.
                                Intent intent = new Intent(BabyPredictActivity.this, ResultBabyActivity.class);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                sonBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                                intent.putExtra("img_son", stream.toByteArray());
                                stream = new ByteArrayOutputStream();
                                daughterBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                                intent.putExtra("img_daughter", stream.toByteArray());
                                // The cropped inputs and their landmarks go through the
                                // BitmapCache singleton rather than the intent, under the class's
                                // key constants.
                                BitmapCache.getInstance().putLandmarks(DAD_LANDMARKS_KEY, dadLandmarks);
                                BitmapCache.getInstance().putLandmarks(MOM_LANDMARKS_KEY, momLandmarks);
                                BitmapCache.getInstance().putBitmap(FACE_DAD_KEY, dadBitmap);
                                BitmapCache.getInstance().putBitmap(FACE_MOM_KEY, momBitmap);
                                startActivity(intent);
                                // Finishing here means going back from the result screen does not
                                // return to this completed flow.
                                finish();
                            }
                        });
            }

            @Override
            public void onError(String message) {
                showDialog(message);
                tvMom.setVisibility(View.VISIBLE);
                tvMom.setText(message);
            }
        });
    }
}
