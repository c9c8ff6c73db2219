/*
 * Drives the capture screen. The buttons hand permission requests to AgingShutterPermissions, and
 * openCamera and openGallery start CameraActivity or an image picker whose result comes back
 * through onActivityResult. Gallery URIs and camera paths are decoded with Glide, shrunk when over
 * the pixel limit and passed to detectFace, while a camera result without a path uses the bitmap
 * held in BitmapCache. detectFace asks FaceLandmarker whether the face is frontal, and on success
 * caches the bitmap and swaps in detectFragment. One shared progress dialog reports each stage,
 * and swaps requested while paused wait for onPostResume.
 */
package com.obvalia.faceaging.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.base.BaseOpenCVActivity;
import com.obvalia.faceaging.camera.CameraActivity;
import com.obvalia.faceaging.fragment.DetectFragment;

import app.activity.AgingShutterPermissions;
import app.ads.InterstitialAdManager;
import app.base.BaseFragment;
import app.face.landmark.BitmapCache;
import app.face.landmark.FaceLandmarker;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class AgingShutterActivity extends BaseOpenCVActivity implements DetectFragment.DetectFragmentListener {

    public static final String TAG = AgingShutterActivity.class.getName();
    public static final int REQUEST_GALLERY = 1;
    /**
     * Serves both as the longest side after scaling and, squared (1,048,576), as the pixel-count
     * limit that decides whether to scale at all.
     */
    public static final int MAX_IMAGE_SIZE = 1024;
    public static final int REQUEST_CAMERA = 2;

    /**
     * Created once in initViews and reused, so every valid face shows this same fragment instance.
     */
    public DetectFragment detectFragment;

    /**
     * One dialog shared by every stage: setProgressTitle and showProgressDialog configure it, and
     * setProgressVisible shows or hides it.
     */
    public SweetAlertDialog progressDialog;

    /**
     * Holds a swap requested while paused; each request overwrites it, so only the latest is kept.
     * isResumed starts true, so a swap before the first pause commits at once.
     */
    public BaseFragment pendingFragment;
    public boolean isResumed = true;
    public boolean hasPendingFragment = false;

    @OnClick(R.id.btnCamera)
    public void onCameraClick() {
        AgingShutterPermissions.requestCameraPermission(this);
    }

    @OnClick(R.id.btnGallery)
    public void onGalleryClick() {
        AgingShutterPermissions.requestStoragePermission(this);
    }

    /**
     * Must run before anything shows progress, since every progress helper dereferences
     * progressDialog.
     */
    private void initViews() {
        detectFragment = DetectFragment.newInstance();

        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // Not cancelable, so back or an outside tap cannot close it while an image loads or a face
        // is checked.
        progressDialog.setCancelable(false);
    }

    /**
     * Glide's submit() decodes in the background without drawing into a view; the returned future
     * is not kept, so the listener is the only path by which the bitmap reaches detectFace.
     */
    private void loadImageFromUri(Uri uri) {
        setProgressTitle(getResources().getString(R.string.loading_image));
        setProgressVisible(true);
        Glide.with(this)
                .asBitmap()
                .load(uri)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        setProgressVisible(false);
                        runOnUiThread(() -> new SweetAlertDialog(AgingShutterActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setContentText(getResources().getString(R.string.load_image_failed))
                                .show());
                        // Returning false lets Glide go on with its own failure handling after the
                        // dialog is posted (Glide calls back off the UI thread).
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Images above 1024x1024 pixels are scaled down, keeping the aspect ratio
                        if (resource.getWidth() * resource.getHeight() <= MAX_IMAGE_SIZE * MAX_IMAGE_SIZE) {
                            // Example: a 2000x500 image has 1,000,000 pixels, under 1,048,576, so
                            // it passes unscaled even though one side exceeds 1024.
                            detectFace(resource);
                        } else {
                            // The longer side becomes exactly 1024. height*1024 is multiplied as
                            // int before the float division, and the cast truncates: 3000x2000
                            // becomes 1024x682, since 2,048,000/3000 = 682.67.
                            int height, width;
                            height = resource.getHeight();
                            width = resource.getWidth();
                            if (width > height) {
                                resource = Bitmap.createScaledBitmap(resource, MAX_IMAGE_SIZE, (int) (height * MAX_IMAGE_SIZE * 1.0f / width), true);
                            } else {
                                // Square and portrait images take this branch: 1000x2000 becomes
                                // 512x1024, and 1500x1500 becomes 1024x1024.
                                resource = Bitmap.createScaledBitmap(resource, (int) (width * MAX_IMAGE_SIZE * 1.0f / height), MAX_IMAGE_SIZE, true);
                            }

                            detectFace(resource);
                        }
                        // Returning false lets Glide still deliver the resource to the submit()
                        // target; the bitmap has already been passed on.
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Same flow as loadImageFromUri, for a file path string from the camera result. The two
     * listeners are identical, so any change to scaling or error handling must be made in both.
     */
    private void loadImageFromPath(String uri) {
        setProgressTitle(getResources().getString(R.string.loading_image));
        setProgressVisible(true);
        Glide.with(this)
                .asBitmap()
                .load(uri)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        setProgressVisible(false);
                        runOnUiThread(() -> new SweetAlertDialog(AgingShutterActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setContentText(getResources().getString(R.string.load_image_failed))
                                .show());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Images above 1024x1024 pixels are scaled down, keeping the aspect ratio
                        if (resource.getWidth() * resource.getHeight() <= MAX_IMAGE_SIZE * MAX_IMAGE_SIZE) {
                            detectFace(resource);
                        } else {
                            int height, width;
                            height = resource.getHeight();
                            width = resource.getWidth();
                            if (width > height) {
                                resource = Bitmap.createScaledBitmap(resource, MAX_IMAGE_SIZE, (int) (height * MAX_IMAGE_SIZE * 1.0f / width), true);
                            } else {
                                resource = Bitmap.createScaledBitmap(resource, (int) (width * MAX_IMAGE_SIZE * 1.0f / height), MAX_IMAGE_SIZE, true);
                            }

                            detectFace(resource);
                        }
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Commits only while resumed, because a fragment transaction committed after the activity
     * saved its state throws IllegalStateException. onPause clears isResumed, and onPostResume
     * replays the parked fragment. If the fragment reports isReady, its onReady runs before the
     * transaction is built.
     */
    private void replaceFragment(BaseFragment fragment) {
        if (isResumed) {
            if (fragment.isReady())
                fragment.onReady();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frameLayout, fragment);
            fragmentTransaction.commit();
            hasPendingFragment = false;
        } else {
            // Not resumed: the fragment is shown from onPostResume
            pendingFragment = fragment;
            hasPendingFragment = true;
        }
    }

    /**
     * Reduces the dialog to a bare title, hiding the cancel button and message that
     * showProgressDialog may have turned on. It touches the dialog directly, so callers on other
     * threads post it, as showInfo and detectFace do.
     */
    private void setProgressTitle(final String title) {
        progressDialog.showCancelButton(false);
        progressDialog.showContentText(false);
        progressDialog.setTitle(title);
    }

    /**
     * Runs the frontal-face check on bmp. Each callback wraps its UI work in runOnUiThread, so the
     * callbacks may arrive on any thread. onDone, onInvalidFace, onNoFace and onValid each hide
     * the progress shown here.
     */
    private void detectFace(final Bitmap bmp) {
        runOnUiThread(() -> {
            setProgressTitle(getResources().getString(R.string.loading_image));
            setProgressVisible(true);
        });
        FaceLandmarker.getInstance(AgingShutterActivity.this)
                .checkFaceFrontal(bmp, new FaceLandmarker.FaceCheckCallback() {
                    @Override
                    public void onDone() {
                        // Hiding the progress and showing the generic error are two posts, which
                        // run in order on the UI thread.
                        runOnUiThread(() -> setProgressVisible(false));
                        runOnUiThread(() -> {
                            new SweetAlertDialog(AgingShutterActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setContentText(getResources().getString(R.string.error_occur))
                                    .show();
                        });

                    }

                    @Override
                    public void onInvalidFace() {
                        runOnUiThread(() -> {
                            setProgressVisible(false);
                            new SweetAlertDialog(AgingShutterActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setContentText(getResources().getString(R.string.align_face))
                                    .show();
                        });

                    }

                    @Override
                    public void onNoFace() {
                        runOnUiThread(() -> setProgressVisible(false));
                        runOnUiThread(() ->
                                new SweetAlertDialog(AgingShutterActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setContentText(getResources().getString(R.string.no_face_detect))
                                        .show());

                    }

                    @Override
                    public void onStart() {
                        AgingShutterActivity.getTag();
                    }

                    @Override
                    public void onValid() {
                        runOnUiThread(() -> setProgressVisible(false));
                        // The bitmap is cached before the swap is posted, so it is already in
                        // BitmapCache when detectFragment is attached, even if the swap waits for
                        // onPostResume.
                        BitmapCache.getInstance().saveCapture(bmp);
                        runOnUiThread(() -> replaceFragment(detectFragment));
                    }
                });
    }

    @Override
    public void onDataLoadFailed(String message) {
        // Any failure the base class reports ends this screen: the toast shows, then finish()
        // closes the activity.
        super.onDataLoadFailed(message);

        Toast.makeText(this, "Init face utils failed!", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void showProgressDialog(String title, String message, String negativeText, SweetAlertDialog.OnSweetClickListener callback) {
        progressDialog.setTitle(title);
        progressDialog.setContentText(message);
        progressDialog.setCancelButton(negativeText, callback);
        progressDialog.showCancelButton(true);
        progressDialog.showContentText(true);
    }

    @Override
    public void onDataLoaded() {
        super.onDataLoaded();

        // Issues the same request as the camera button as soon as loading completes, without a
        // tap.
        AgingShutterPermissions.requestCameraPermission(this);
    }

    @Override
    public void showInfo(String status) {
        runOnUiThread(() -> setProgressTitle(status));
    }

    @Override
    public void updateProgressMessage(String message) {
        progressDialog.setTitle(message);
    }

    @Override
    public void setProgressVisible(final boolean isVisible) {
        // Posts the change and returns at once. The isDestroyed check stops show() on a destroyed
        // activity, whose window is gone.
        AgingShutterActivity.this.runOnUiThread(() -> {
            if (isDestroyed()) {
                return;
            }
            if (isVisible) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for both codes, so a cancelled picker or camera
        // leaves the screen unchanged.
        switch (requestCode) {
            case REQUEST_GALLERY:
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK gallery result needs a non-null Intent, since getData() is
                    // called on it directly.
                    Uri imageUri = data.getData();
                    loadImageFromUri(imageUri);
                }

                break;

            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    // A camera result with a uri extra is loaded through Glide as a path.
                    // Otherwise the capture is read back from BitmapCache and checked directly,
                    // without the size limit.
                    if (data != null && data.hasExtra("uri")) {
                        loadImageFromPath(data.getStringExtra("uri"));
                    } else {
                        detectFace(BitmapCache.getInstance().getCaptureBitmap());
                    }

                }
                break;

            default:
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called; the activity closes only from the ad manager's
        // onAdClosed callback.
        InterstitialAdManager.getInstance().showAd(this, new InterstitialAdManager.AdClosedListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, which looks up btnCamera and
        // btnGallery in the inflated layout.
        setContentView(R.layout.activity_aging_shutter);
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses a dialog that is still showing, so its window does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(final String message) {
        runOnUiThread(() -> new SweetAlertDialog(AgingShutterActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setContentText(message)
                .show());
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onPostResume() {
        // The replay happens here, after fragments have resumed, so a parked swap can commit.
        super.onPostResume();
        isResumed = true;
        if (hasPendingFragment) {
            replaceFragment(pendingFragment);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AgingShutterPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void openCamera() {
        startActivityForResult(new Intent(this, CameraActivity.class), REQUEST_CAMERA);
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE})
    public void openGallery() {
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType("image/*");
        startActivityForResult(Intent.createChooser(pick, getResources().getString(R.string.choose_image)), REQUEST_GALLERY);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * These static helpers let code outside the class reach detectFragment and the private
     * replaceFragment and detectFace methods for a given activity.
     */
    public static DetectFragment getDetectFragmentOf(AgingShutterActivity activity) {
        return activity.detectFragment;
    }

    public static void replaceFragmentFor(AgingShutterActivity activity, BaseFragment fragment) {
        activity.replaceFragment(fragment);
    }

    public static void detectFaceFor(AgingShutterActivity activity, Bitmap bmp) {
        activity.detectFace(bmp);
    }
}
