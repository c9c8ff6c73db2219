/*
 * Shows a captured photo, warps it through FaceLandmarker and lets the user blend the warped
 * result in at 20, 40, 60 or 80 years, then save or share it as an image or a video. loadData puts
 * the cached photo in sourceBitmap and starts detectFace, whose result becomes agedBitmap in the
 * transparent imgOld overlay and then selects 40 years. setYears, behind every year choice, stores
 * yearsOffset and fades the overlay toward yearsOffset/140, the same ratio used when saving,
 * sharing and rendering video. Progress and errors go to the host through DetectFragmentListener.
 */
package com.obvalia.faceaging.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.ui.ShareActivity;
import com.obvalia.faceaging.wiget.ControlLayout;
import com.obvalia.faceaging.wiget.ImageOrVideoDialog;
import com.obvalia.faceaging.wiget.ScanView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.base.BaseFragment;

import app.ui.DetectPermissions;
import app.ui.DismissListener;
import app.ui.ShareListener;

import app.face.landmark.AlphaFader;
import app.face.landmark.BitmapCache;
import app.face.landmark.FaceLandmarker;
import app.face.landmark.TimestampFormatter;
import app.face.landmark.VideoRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class DetectFragment extends BaseFragment {
    public static final String TAG = DetectFragment.class.getName();
    @BindView(R.id.tvTime)
    public TextView tvTime;
    @BindView(R.id.imageView)
    public ImageView imageView;
    @BindView(R.id.imgOld)
    public ImageView imgOld;
    @BindView(R.id.tvYear20)
    public TextView tvYear20;
    @BindView(R.id.tvYear40)
    public TextView tvYear40;
    @BindView(R.id.tvYear60)
    public TextView tvYear60;
    @BindView(R.id.tvYear80)
    public TextView tvYear80;
    @BindView(R.id.scanView)
    public ScanView scanView;
    @BindView(R.id.ln_control)
    public ControlLayout ln_control;
    /**
     * Years currently chosen, 0 until a year is picked; it sets the overlay strength as
     * yearsOffset/140 in the fade, the saved image and the video, and feeds the time label.
     */
    public int yearsOffset;
    /**
     * Host callbacks, assigned in onAttach only when the host activity implements the interface;
     * the progress and error paths below call it, so the host has to implement it.
     */
    public DetectFragmentListener listener;
    /**
     * The cached capture itself, not a copy, also shown in imageView; it is the base layer of
     * every saved or shared image and of the rendered video.
     */
    public Bitmap sourceBitmap;
    /**
     * Warped result from detectFace; null until a result arrives, and drawn over sourceBitmap at
     * the year ratio.
     */
    public Bitmap agedBitmap;
    /**
     * Drives imgOld's alpha; created in onViewCreated after loadData.
     */
    public AlphaFader agingEffect;

    public static DetectFragment newInstance() {
        return new DetectFragment();
    }

    /**
     * Flattens the current look into one JPEG in the app's private files directory and returns its
     * path. The name is fixed, so each share overwrites the previous temp file.
     */
    private String saveShareImage() throws IOException {
        // Canvas can only draw into a mutable bitmap, hence the mutable copy; drawing on
        // sourceBitmap itself would also change the photo on screen.
        Bitmap result = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // Maps years onto the 0 to 255 paint alpha: 60 gives (int)(60/140*255) = (int)109.3 = 109,
        // and 80 gives 145.
        paint.setAlpha((int) (yearsOffset / 140f * 255f));
        // An identity Matrix draws agedBitmap at the origin, unscaled, so it covers the photo
        // exactly when both bitmaps have the same size.
        canvas.drawBitmap(agedBitmap, new Matrix(), paint);
        File storageDir = getContext().getFilesDir();
        File imageFile = new File(storageDir, "share_temp.jpg");
        FileOutputStream fos = new FileOutputStream(imageFile);
        result.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.close();
        return imageFile.getPath();
    }

    /**
     * Builds the same composite as saveShareImage but writes it to a subfolder of the public
     * Pictures directory under a timestamp name, then asks the media scanner to index it. Returns
     * the file path shown in the success dialog.
     */
    private String saveImageToGallery() throws IOException {
        Bitmap result = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAlpha((int) (yearsOffset / 140f * 255f));
        canvas.drawBitmap(agedBitmap, new Matrix(), paint);

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Falls back to the external storage root when the Pictures lookup gives null.
        if (storageDir == null) {
            storageDir = Environment.getExternalStorageDirectory();
        }

        File appDir = new File(storageDir, "FutureMe");
        // The result of mkdirs is not checked; if the folder still does not exist, opening the
        // FileOutputStream below throws a FileNotFoundException, which is an IOException.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        // A timestamp name, unlike the fixed share_temp name, lets saves made at different times
        // keep separate files.
        String imageFileName = TimestampFormatter.getInstance().formatTimestamp() + ".jpg";

        File imageFile = new File(appDir, imageFileName);

        FileOutputStream fos = new FileOutputStream(imageFile);
        result.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.close();

        // ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri makes the media scanner pick up the new
        // image.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));

        return imageFile.getPath();
    }

    /**
     * Renders the video into tmp.mp4 in private storage and reports to the caller's listener. The
     * host's progress dialog is cancellable: its listener hides the dialog and cancels the
     * renderer. Completion and errors reach the caller only while the fragment is attached, after
     * the dialog is hidden, while cancellation is passed on directly.
     */
    private void exportVideo(VideoRenderer.RenderListener listener) {
        File dir = getContext().getFilesDir();
        File video = new File(dir, "tmp.mp4");

        // The parameter named listener shadows the field, so the host is reached through
        // this.listener here and through DetectFragment.this.listener inside the callbacks.
        this.listener.showProgressDialog(getResources().getString(R.string.exporting_video),
                getResources().getString(R.string.do_not_turn_off),
                getResources().getString(R.string.cancel),
                dialog -> {
                    this.listener.setProgressVisible(false);
                    VideoRenderer.getInstance().cancel();
                });
        this.listener.setProgressVisible(true);
        VideoRenderer.getInstance().render(video.getPath(), sourceBitmap, agedBitmap, yearsOffset, new VideoRenderer.RenderListener() {
            @Override
            public void onProgress(int percent) {
                // Render callbacks hop to the UI thread. When the fragment is detached, the update
                // is dropped; one already posted reads its text from the activity, as the fragment
                // may be detached by the time it runs.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> DetectFragment.this.listener.updateProgressMessage(activity.getString(R.string.exporting) + " " + percent + " %"));
                }
            }

            @Override
            public void onComplete(String videoPath) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        DetectFragment.this.listener.setProgressVisible(false);
                        // Here listener is the exportVideo parameter, so the caller gets the path
                        // only after the host's dialog has been hidden.
                        listener.onComplete(videoPath);
                    });
                }
            }

            @Override
            public void onCanceled() {
                // Forwarded at once on the renderer's calling thread, not posted to the main
                // thread and without the attach check the other callbacks make.
                listener.onCanceled();
            }

            @Override
            public void onError(String error) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        DetectFragment.this.listener.setProgressVisible(false);
                        SweetAlertDialog messageDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                        messageDialog.showContentText(false);
                        messageDialog.setTitle(error);
                        messageDialog.show();
                        // The caller's onError runs after the error dialog is shown, both on the
                        // main thread.
                        listener.onError(error);
                    });
                }
            }
        });
    }

    /**
     * Renders the video straight into a timestamp-named .mp4 in the same public folder used for
     * images, with the same cancellable progress dialog as exportVideo. On completion the file
     * goes to the media scanner and, while attached, a success dialog shows its path; errors show
     * an error dialog. No caller listener is involved.
     */
    private void saveVideoToGallery() {
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (storageDir == null) {
            storageDir = Environment.getExternalStorageDirectory();
        }

        File appDir = new File(storageDir, "FutureMe");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        String videoFileName = TimestampFormatter.getInstance().formatTimestamp() + ".mp4";

        File videoFile = new File(appDir, videoFileName);
        // Kept for the media scan, which is still wanted when the screen is gone before the end.
        Context appContext = getContext().getApplicationContext();
        // No parameter shadows the field here, so listener is the host itself.
        listener.showProgressDialog(getResources().getString(R.string.exporting_video),
                getResources().getString(R.string.do_not_turn_off),
                getResources().getString(R.string.cancel),
                dialog -> {
                    listener.setProgressVisible(false);
                    VideoRenderer.getInstance().cancel();
                });
        listener.setProgressVisible(true);
        VideoRenderer.getInstance().render(videoFile.getPath(), sourceBitmap, agedBitmap, yearsOffset, new VideoRenderer.RenderListener() {
            @Override
            public void onProgress(int percent) {
                // As in exportVideo, the update is dropped when the fragment is detached.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> DetectFragment.this.listener.updateProgressMessage(activity.getString(R.string.exporting) + " " + percent + " %"));
                }
            }

            @Override
            public void onComplete(String videoPath) {
                // Runs on the renderer's calling thread, before the attach check, and scans the
                // path the renderer reports rather than videoFile.
                appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videoPath))));
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        DetectFragment.this.listener.setProgressVisible(false);
                        SweetAlertDialog messageDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);
                        messageDialog.showContentText(false);
                        messageDialog.setTitle(getResources().getString(R.string.see_your_future_at) + " " + videoPath);
                        messageDialog.show();
                    });
                }
            }

            @Override
            public void onCanceled() {
                // Nothing to do when the export is canceled.
            }

            @Override
            public void onError(String error) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        DetectFragment.this.listener.setProgressVisible(false);
                        SweetAlertDialog messageDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                        messageDialog.showContentText(false);
                        messageDialog.setTitle(error);
                        messageDialog.show();
                    });
                }
            }
        });
    }

    private void setYears(int years) {
        // Stored before the fade starts, because the fader callbacks read yearsOffset to build the
        // label text.
        yearsOffset = years;
        // The fade target is years out of 140, as in the saved image and the video, so 40 gives
        // about 0.29. agingEffect must already exist when this runs.
        agingEffect.fadeTo(years / 140f);
    }

    /**
     * Takes the captured photo from BitmapCache; a usable bitmap is shown, the overlay cleared and
     * face detection started, while a null or recycled one hides the scan view and reports a load
     * error to the host.
     */
    @Override
    public void loadData() {
        super.loadData();
        Bitmap capturedPhoto = BitmapCache.getInstance().getCaptureImage();
        if (capturedPhoto != null && !capturedPhoto.isRecycled()) {
            sourceBitmap = capturedPhoto;
            imageView.setImageBitmap(capturedPhoto);
            // Clears any bitmap left in the overlay so it does not sit over the new photo before
            // detection returns.
            imgOld.setImageBitmap(null);
            // Deferred with post so scheduleLayoutUpdate runs after the current main-thread work,
            // once imageView holds the new bitmap.
            imageView.post(() -> {
                scanView.scheduleLayoutUpdate();
            });
            detectFace(capturedPhoto);
        } else {
            // loadData runs from onViewCreated, while the fragment is attached, so getActivity()
            // is set here.
            getActivity().runOnUiThread(() -> {
                scanView.setVisibility(View.INVISIBLE);
                listener.onError(getResources().getString(R.string.error_when_load_image));
            });
        }

    }

    /**
     * Each year handler marks only its own label as selected, so the four labels act as one
     * single-choice group, and then routes its value through setYears.
     */
    @OnClick(R.id.tvYear80)
    public void on80Click() {
        tvYear20.setSelected(false);
        tvYear40.setSelected(false);
        tvYear60.setSelected(false);
        tvYear80.setSelected(true);
        setYears(80);
    }

    @OnClick(R.id.tvYear60)
    public void on60Click() {
        tvYear20.setSelected(false);
        tvYear40.setSelected(false);
        tvYear60.setSelected(true);
        tvYear80.setSelected(false);
        setYears(60);
    }

    /**
     * Also called from the face result, which makes 40 the starting choice once the warped image
     * arrives.
     */
    @OnClick(R.id.tvYear40)
    public void on40Click() {
        tvYear20.setSelected(false);
        tvYear40.setSelected(true);
        tvYear60.setSelected(false);
        tvYear80.setSelected(false);
        setYears(40);
    }

    /**
     * When the context does not implement DetectFragmentListener, listener keeps whatever value it
     * had.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DetectFragmentListener) {
            listener = (DetectFragmentListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.detect_fragment, container, false);
    }

    @OnClick(R.id.tvYear20)
    public void on20Click() {
        tvYear20.setSelected(true);
        tvYear40.setSelected(false);
        tvYear60.setSelected(false);
        tvYear80.setSelected(false);
        yearsOffset = 20;
        setYears(20);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DetectPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @OnClick(R.id.btnSave)
    public void onSaveClick() {
        DetectPermissions.requestStoragePermission(this);
    }

    /**
     * Offers image or video sharing. The image choice writes the private temp JPEG and opens
     * ShareActivity with its path under the image_path extra, or shows a failure dialog on an
     * IOException; the video choice exports tmp.mp4 and hands the outcome to a ShareListener.
     */
    @OnClick(R.id.btnShare)
    public void onShareClick() {
        ImageOrVideoDialog imageOrVideoDialog = ImageOrVideoDialog.create(getContext());
        imageOrVideoDialog.setImageListener(v -> {
            try {
                String imagePath = saveShareImage();
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                intent.putExtra("image_path", imagePath);
                startActivity(intent);
            } catch (IOException e) {
                e.printStackTrace();
                SweetAlertDialog messageDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                messageDialog.setContentText(getResources().getString(R.string.save_image_failed));
                messageDialog.show();
            }
        }).setVideoListener(v -> {
            exportVideo(new ShareListener(this));
        }).show();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before loadData, which uses imageView, imgOld and scanView.
        ButterKnife.bind(this, view);
        initViews();
        loadData();
        // Created after loadData has started detection; the on40Click reached from a face result
        // calls setYears, which needs this fader to be set by the time that result is handled on
        // the main thread.
        agingEffect = new AlphaFader(imgOld);
        agingEffect.setListener(new AlphaFader.AlphaListener() {
            @Override
            public void onFadeComplete() {
                // Label updates are skipped once the fragment is detached, since getResources
                // would then fail, and setText is posted to tvTime's main-thread queue.
                if (getActivity() != null && isAdded()) {
                    // A zero offset shows the now text instead of an after-years count.
                    if (yearsOffset == 0) {
                        tvTime.post(() -> tvTime.setText(R.string.now));
                    } else {
                        // Built before posting, so the runnable shows yearsOffset as it was when
                        // the fade completed.
                        String text = getResources().getString(R.string.after) + " " + yearsOffset;
                        tvTime.post(() -> tvTime.setText(text));
                    }
                }
            }

            @Override
            public void onAlphaChanged(float alpha) {
                // yearsOffset cancels out of the formula below, which is alpha times 140, truncated:
                // with 40 and alpha 0.2, 0.2 / (40/140) * 40 = 28, and the final alpha 40/140 gives 40.
                if (getActivity() != null && isAdded()) {
                    // Maps the current overlay alpha to the number of years shown
                    int displayYears = (int) (((alpha / ((yearsOffset == 0 ? 1 : yearsOffset) / 140f)) * (yearsOffset != 0 ? yearsOffset : 1)));
                    String text = getResources().getString(R.string.after) + " " + displayYears;
                    tvTime.post(() -> tvTime.setText(text));
                }
            }
        });
    }

    private void initViews() {

    }

    /**
     * Sends the bitmap to FaceLandmarker.warp and maps each callback to UI state posted to the
     * main thread: onStart blocks the controls and shows the scan view, and onResult stores
     * agedBitmap, unblocks the controls and picks 40 years. onComplete, onCancel and onError hide
     * the scan view and report no face found, align face or the given error to the host.
     * Attach-guarded steps are dropped when the fragment is detached.
     */
    public void detectFace(Bitmap bitmap) {
        FaceLandmarker.ProcessCallback callback = new FaceLandmarker.ProcessCallback() {
            @Override
            public void onComplete() {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        scanView.setVisibility(View.INVISIBLE);
                        listener.onError(getResources().getString(R.string.no_face_detect));
                    });
                }
            }

            @Override
            public void onCancel() {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        scanView.setVisibility(View.INVISIBLE);
                        listener.onError(getResources().getString(R.string.align_face));
                    });
                }
            }

            @Override
            public void onError(String error) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        scanView.setVisibility(View.INVISIBLE);
                        listener.onError(error);
                    });
                }

            }

            @Override
            public void onResult(Bitmap resultBitmap) {
                // Stored at once on the callback's thread, so saving and export can use it even
                // before the posted view updates run.
                agedBitmap = resultBitmap;
                imgOld.post(() -> {
                    imgOld.setImageBitmap(resultBitmap);
                    // Alpha 0 keeps the warped image invisible until setYears fades it in, so the
                    // photo first appears unchanged.
                    imgOld.setAlpha(0f);
                });
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        ln_control.setTouchBlocked(false);
                        scanView.setVisibility(View.INVISIBLE);
                        // Selects 40 years, which fades the overlay toward 40/140, about 0.29.
                        on40Click();
                    });
                }
            }

            @Override
            public void onStart() {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        ln_control.setTouchBlocked(true);
                        scanView.setVisibility(View.VISIBLE);
                    });
                }
            }
        };
        // The callback is an anonymous inner class, so it keeps a reference to this fragment for
        // as long as the landmarker holds it.
        FaceLandmarker.getInstance(getContext()).warp(bitmap, callback);
    }


    /**
     * Offers image or video saving. The image choice writes the composite to the public folder and
     * shows a success dialog with the path, handing its dismissal to a DismissListener, or a
     * failure dialog on an IOException; the video choice calls saveVideoToGallery.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void saveImage() {
        ImageOrVideoDialog imageOrVideoDialog = ImageOrVideoDialog.create(getContext());
        imageOrVideoDialog.setImageListener(v -> {
            try {
                String path = saveImageToGallery();
                SweetAlertDialog messageDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE);
                messageDialog.setContentText(getResources().getString(R.string.see_your_future_at) + " " + path);
                messageDialog.show();
                // Set after show(); a dismiss listener added to a dialog that is already showing
                // still fires when it is dismissed.
                messageDialog.setOnDismissListener(new DismissListener(this));

            } catch (IOException e) {
                e.printStackTrace();
                SweetAlertDialog messageDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
                messageDialog.setContentText(getResources().getString(R.string.save_image_failed));
                messageDialog.show();
            }
        }).setVideoListener(v -> {
            saveVideoToGallery();
        }).show();
    }

    /**
     * UI that the host activity provides for this fragment: a cancellable progress dialog, its
     * message and visibility, an info message and error reporting.
     */
    public interface DetectFragmentListener {
        /**
         * Both export methods pass the cancel label and a click listener that hides the dialog and
         * cancels VideoRenderer.
         */
        void showProgressDialog(String title, String message, String cancellation, SweetAlertDialog.OnSweetClickListener listener);

        void showInfo(String message);

        void updateProgressMessage(String message);

        void setProgressVisible(boolean visible);

        /**
         * Receives load and detection failures as resource strings, or the landmarker's and
         * renderer's own error text.
         */
        void onError(String error);
    }

}
