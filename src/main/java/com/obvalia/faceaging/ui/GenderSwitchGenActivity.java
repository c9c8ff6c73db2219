/*
 * Runs the gender switch screen. Once the base class reports its data loaded, it takes a source
 * bitmap either from an image path in the intent or from the BitmapCache capture, limits its size,
 * shows it and asks the user for a direction. That choice starts FaceLandmarker.processFace, and a
 * cropped face replaces mScaledBitmap and goes on to landmark detection through
 * GenderLandmarkCallback, whose ResultCallback finishes the work. Each failure path here hides the
 * progress text and shows an error dialog that finishes the activity when dismissed.
 */
package com.obvalia.faceaging.ui;

import androidx.annotation.Nullable;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.wiget.GenderChooserDialog;

import app.face.landmark.BitmapCache;
import app.face.landmark.FaceCropper;
import app.face.landmark.FaceLandmarker;

public class GenderSwitchGenActivity extends GenerateActivity {

    /**
     * Intent extra holding a path or URI string for Glide; when it is absent, the image is taken
     * from BitmapCache's capture bitmap instead.
     */
    public static final String EXTRA_IMAGE_PATH = "image_path";

    /**
     * Keys under which ResultCallback stores the source bitmap, the switched result and the
     * landmarks in BitmapCache.
     */
    public static final String EXTRA_BITMAP_SRC = "bitmap_src";
    public static final String EXTRA_BITMAP_RES = "bitmap_res";
    public static final String EXTRA_KEY_POINTS = "key_points";
    /**
     * Upper bound in pixels for the longer side of an image whose area exceeds the limit in
     * loadSourceImage.
     */
    public static final int MAX_DIMENSION = 1024;

    /**
     * Working bitmap: set in loadSourceImage, then recycled and replaced by a copy of the cropped
     * face in onCropped.
     */
    public Bitmap mScaledBitmap;

    private void showChooserDialog(final Bitmap bitmap) {
        // Posted to the UI thread because it is also called from Glide's callback. The female
        // listener passes true and the male listener false, and cancelling the dialog finishes the
        // activity.
        runOnUiThread(() -> GenderChooserDialog.create(this)
                .setMaleListener(view -> generateSwitchedFace(bitmap, false))
                .setFemaleListener(view -> generateSwitchedFace(bitmap, true))
                .setOnCancelListener(dialogInterface -> finish())
                .show());
    }

    private void detectLandmarks(final Bitmap bitmap, final boolean nowIsFemale) {
        FaceLandmarker.getInstance(this)
                .detectLandmarks(bitmap, new GenderLandmarkCallback(this, bitmap, nowIsFemale));
    }

    private void generateSwitchedFace(final Bitmap bitmap, final boolean nowIsFemale) {
        // The progress text is changed before processFace starts, so it shows while the face is
        // cropped.
        runOnUiThread(() -> mTvReportGenerating.setText(R.string.gender_switching_message));
        FaceLandmarker.getInstance(this).processFace(bitmap, new FaceCropper.CropCallback() {
            @Override
            public void onNoFace() {
                // onNoFace and onInvalidFace differ only in the dialog title, and both end the
                // activity when the dialog is dismissed.
                runOnUiThread(() -> {
                    mTvReportGenerating.setVisibility(View.INVISIBLE);
                    SweetAlertDialog dialog = new SweetAlertDialog(GenderSwitchGenActivity.this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitle(R.string.no_face_detect_title);
                    dialog.setContentText(getResources().getString(R.string.aligh_head_tips));
                    dialog.setOnDismissListener(dialog1 -> finish());
                    dialog.show();
                });
            }

            @Override
            public void onInvalidFace() {
                runOnUiThread(() -> {
                    mTvReportGenerating.setVisibility(View.INVISIBLE);
                    SweetAlertDialog dialog = new SweetAlertDialog(GenderSwitchGenActivity.this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitle(R.string.need_align_face);
                    dialog.setContentText(getResources().getString(R.string.aligh_head_tips));
                    dialog.setOnDismissListener(dialog1 -> finish());
                    dialog.show();
                });
            }

            @Override
            public void onCropped(Bitmap bitmap) {
                // The previous working bitmap is recycled before it is replaced by a mutable copy
                // of the cropped face; the crop itself, not the copy, goes on to display and
                // detection.
                mScaledBitmap.recycle();
                mScaledBitmap = bitmap.copy(bitmap.getConfig(), true);
                mImgFace.setImageBitmap(bitmap);

                // The scan overlay is made visible and asked to update its layout for the newly
                // displayed crop.
                mScanView.setVisibility(View.VISIBLE);
                mScanView.scheduleLayoutUpdate();

                // Detect landmarks
                detectLandmarks(bitmap, nowIsFemale);
            }

            @Override
            public void onError(String message) {
                runOnUiThread(() -> {
                    mTvReportGenerating.setVisibility(View.INVISIBLE);
                    SweetAlertDialog dialog = new SweetAlertDialog(GenderSwitchGenActivity.this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setContentText(message);
                    dialog.setOnDismissListener(dialog1 -> finish());
                    dialog.show();
                });
            }
        });
    }

    private void loadSourceImage() {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_IMAGE_PATH)) {
            String filePath = intent.getStringExtra(EXTRA_IMAGE_PATH);
            Glide.with(this).asBitmap().load(filePath).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Glide calls this on its own thread, and the dialog needs the UI thread
                    runOnUiThread(() -> {
                    SweetAlertDialog dialog = new SweetAlertDialog(GenderSwitchGenActivity.this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setContentText(getResources().getString(R.string.error_when_load_image));
                    dialog.setOnDismissListener(dialog1 -> finish());
                    dialog.show();
                    });
                    // Returning false lets Glide carry on with its own failure handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // Images above 1024 * 1024 pixels are scaled so the longer side is MAX_DIMENSION
                    if (resource.getWidth() * resource.getHeight() > (1 << 20)) {
                        // Worked example: 4000x3000 is 12,000,000 pixels, over 1,048,576, and
                        // since w > h it becomes 1024x768, from (int)(3000 * 1024 * 1.0f / 4000).
                        // A 1500x2000 image becomes 768x1024. A 2000x500 image (1,000,000 pixels)
                        // stays unscaled because only the area is tested, and exactly 1024x1024 is
                        // not greater than the limit.
                        int w = resource.getWidth();
                        int h = resource.getHeight();
                        if (w > h) {
                            mScaledBitmap = Bitmap.createScaledBitmap(resource, MAX_DIMENSION,
                                    (int) (h * MAX_DIMENSION * 1.0f / w), true);
                        } else {
                            mScaledBitmap = Bitmap.createScaledBitmap(resource,
                                    (int) (w * MAX_DIMENSION * 1.0f / h), MAX_DIMENSION, true);
                        }
                        // mScaledBitmap is assigned on Glide's thread and read here on the UI
                        // thread to display it and open the chooser.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mImgFace.setImageBitmap(mScaledBitmap);
                                showChooserDialog(mScaledBitmap);
                            }
                        });
                    } else {
                        if (resource.isRecycled()) {
                            Toast.makeText(GenderSwitchGenActivity.this, "Error", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        // The copy gives the activity its own mutable bitmap, separate from the
                        // resource Glide manages, which onCropped later recycles.
                        mScaledBitmap = resource.copy(resource.getConfig(), true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mImgFace.setImageBitmap(mScaledBitmap);
                                showChooserDialog(mScaledBitmap);
                            }
                        });
                    }
                    // Returning false lets Glide also deliver the bitmap to its target as usual.
                    return false;
                }
            }).submit();
        } else {
            // Without an image path, the source is the capture bitmap held in BitmapCache. It is
            // scaled or copied exactly as above and then recycled, so afterwards only
            // mScaledBitmap remains valid.
            Bitmap sourceBitmap = BitmapCache.getInstance().getCaptureBitmap();
            if (sourceBitmap.getWidth() *
                    sourceBitmap.getHeight() > 1 << 20) {
                int w = sourceBitmap.getWidth();
                int h = sourceBitmap.getHeight();
                if (w > h) {
                    mScaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, MAX_DIMENSION, (int) (h * MAX_DIMENSION * 1.0f / w), true);
                } else {
                    mScaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) (w * MAX_DIMENSION * 1.0f / h), MAX_DIMENSION, true);
                }
                sourceBitmap.recycle();
                mImgFace.setImageBitmap(mScaledBitmap);
                showChooserDialog(mScaledBitmap);
            } else {
                mScaledBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                sourceBitmap.recycle();
                mImgFace.setImageBitmap(mScaledBitmap);
                showChooserDialog(mScaledBitmap);
            }
        }
    }

    @Override
    public void onDataLoaded() {
        // loadSourceImage starts here rather than in onCreate, so it runs after the base class
        // reports its data ready.
        super.onDataLoaded();
        loadSourceImage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate has bound the views by this point, so mScanView can be used.
        mScanView.setVisibility(View.VISIBLE);
    }
}
