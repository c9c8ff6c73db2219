/*
 * Shows a live camera preview on a surface view and, at most once per second, turns a preview
 * frame into a rotated bitmap. It asks FaceLandmarker whether that bitmap holds a frontal face and
 * reports the answer through PreviewListener. The camera is opened by startPreview, configured and
 * started by startPreviewWith once the surface exists, and released when the surface is destroyed.
 * The methods share the camera and cameraId fields.
 */
package app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.face.landmark.BitmapUtils;
import app.face.landmark.FaceLandmarker;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final String TAG = CameraPreview.class.getName();

    public static String getLogTag() {
        return TAG;
    }

    public SurfaceHolder holder;
    public Camera camera;
    /**
     * Starts on the front camera; getCamera may overwrite it with the back camera if opening
     * fails.
     */
    public int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    public PreviewListener previewListener;

    /**
     * Target 16:9 size that chooseSize uses for both picture and preview sizes; its width is also
     * the minimum width chooseSize accepts.
     */
    public int targetWidth = 1280;
    public int targetHeight = 720;
    /**
     * Time in ms of the last frame sent for face checking; -1 lets the first frame through.
     */
    public long lastFrameTime = -1;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Tries cameraId first; on failure it switches cameraId to the back camera and retries, so
     * afterwards the field names the camera tried last. Returns null when both opens fail.
     */
    private Camera getCamera(){
        try {
            return Camera.open(cameraId);
        } catch (Exception e) {
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            try {
                return Camera.open(cameraId);
            } catch (Exception ignored) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Picks matching picture and preview sizes; when chooseSize finds none, that size keeps the
     * camera's default. The parameters are applied to the camera field.
     */
    private void setCameraConfig(Camera.Parameters parameters) {
        final List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
        final List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size size = chooseSize(supportedPictureSizes, targetWidth, targetHeight);
        if (size != null) {
            parameters.setPictureSize(size.width, size.height);
        }
        parameters.setPictureFormat(PixelFormat.JPEG);
        size = chooseSize(supportedPreviewSizes, targetWidth, targetHeight);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        camera.setParameters(parameters);
    }

    public final void updateDisplayOrientation() {
        if (camera != null) {
            final Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            final int statusBarHeight = 0;
            int degrees;
            // Front camera example: orientation 270 gives 270, then (360 - 270) % 360 = 90
            // degrees.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                degrees = (info.orientation + statusBarHeight) % 360;
                degrees = (360 - degrees) % 360;  // compensate the mirror
            } else {  // back-facing
                // Back camera: orientation 90 passes through as 90; adding 360 keeps the value
                // non-negative before the modulo.
                degrees = (info.orientation + statusBarHeight + 360) % 360;
            }
            camera.setDisplayOrientation(degrees);
        }
    }

    /**
     * Sorts choices in place by ascending width, then returns the first size whose aspect ratio
     * equals width:height (checked by cross-multiplying) and that is at least targetWidth wide, so
     * it is the narrowest such size. For 1280x720, 1920x1080 matches because 1920*720 == 1080*1280
     * == 1382400, while 1440x1080 does not. Returns null when nothing matches.
     */
    public final Camera.Size chooseSize(List<Camera.Size> choices, int width, int height) {
        Collections.sort(choices, new SizeComparator());
        for (Camera.Size result: choices) {
            if (result.width * height == result.height * width && result.width >= targetWidth) {
                return result;
            }
        }
        return null;
    }

    /**
     * Registers this view for surface lifecycle callbacks and tap-to-focus; every constructor ends
     * up here.
     */
    public final void init() {
        holder = getHolder();
        holder.addCallback(this);
        setOnClickListener(new FocusClickListener(this));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Forces a portrait box with height/width = 16/9. Example: 1080x2400 gives 2.22, above
        // 1.78, so width becomes 2400*9/16 = 1350; 1080x1800 gives 1.67, so height becomes
        // 1080*16/9 = 1920.
        final float ratio = 16f / 9f;
        final float currentRatio = 1f * height / width;
        if (currentRatio > ratio) {
            width = (int) (height / ratio);
        } else {
            height = (int) (width * ratio);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only restarts a camera that startPreview opened before the surface existed; otherwise
        // startPreview does the opening.
        if (camera != null) {
            startPreviewWith(camera, this.holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this release, startPreview must be called again to reopen the camera.
        releaseCamera();
    }

    public void releaseCamera() {
        if (camera != null) {
            // The preview callback is cleared before release so no frame reaches onPreviewFrame
            // for a released camera; nulling the field lets startPreview open a new one.
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.cancelAutoFocus();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // onFrame fires for every frame, before the once-per-second throttle below.
        if (previewListener != null) previewListener.onFrame();
        if (System.currentTimeMillis() - lastFrameTime < 1000) {
            return;
        }
        lastFrameTime = System.currentTimeMillis();
        if (this.camera != null) {
            // Any failure while converting or checking is swallowed, so that frame is simply
            // skipped.
            try {
                Camera.Size size = this.camera.getParameters().getPreviewSize();
                int width = size.width;
                int height = size.height;
                // The preview bytes are read as NV21, encoded to JPEG at quality 100 and decoded
                // back to an RGB_565 bitmap so they can be rotated and passed to the face checker.
                YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
                ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
                if (image.compressToJpeg(new Rect(0, 0, width, height), 100, baos)) {
                    byte[] rawImage = baos.toByteArray();
                    baos.close();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;

                    Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);
                    // Rotated by 90 for the back camera or 270 otherwise; the unrotated bitmap is
                    // recycled right after.
                    final Bitmap rotated = BitmapUtils.rotateAndMirror(bitmap, getPhotoRotationDegree(), false);
                    bitmap.recycle();
                    if (previewListener != null) {
                        FaceLandmarker.getInstance(getContext()).checkFaceFrontal(rotated, new FaceLandmarker.FaceCheckCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onValid() {
                                // Only onValid reports true; onNoFace and onDone report false,
                                // while onStart and onInvalidFace report nothing.
                                previewListener.onResult(true);
                            }

                            @Override
                            public void onInvalidFace() {
                            }

                            @Override
                            public void onNoFace() {
                                previewListener.onResult(false);
                            }

                            @Override
                            public void onDone() {
                                previewListener.onResult(false);
                            }
                        });
                    }
                    rotated.recycle();
                }
            } catch (Exception ignored) { }
        }
    }

    public int getPhotoRotationDegree() {
        // Any cameraId other than CAMERA_FACING_BACK is treated as front-facing and gets 270.
        return cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
    }

    public boolean takePicture(Camera.PictureCallback callback) {
        // Returns false without capturing when no camera is open.
        if (camera == null) return false;
        camera.takePicture(null, null, callback);
        // Tap-to-focus is removed once a shot is requested, so later taps no longer trigger
        // autofocus.
        setOnClickListener(null);
        return true;
    }

    public void startPreview() {
        // Does nothing while a camera is held; if opening fails, camera stays null and no preview
        // starts.
        if (camera == null) {
            camera = getCamera();
            if (holder != null && camera != null) {
                startPreviewWith(camera, this.holder);
            }
        }
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
        // Release comes first because startPreview only opens a camera when none is held.
        releaseCamera();
        startPreview();
    }

    public void setFlashLight(boolean isTorch) {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(isTorch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            try {
                // A mode that setParameters rejects throws here and is ignored, leaving the flash
                // as it was.
                camera.setParameters(params);
            } catch (Exception ignored) {}
        }
    }

    public void setOnPreviewListener(PreviewListener listener) {
        this.previewListener = listener;
    }

    /**
     * Sizes and orientation are set, the frame callback registered and the display surface
     * attached before startPreview. Any exception is printed and the preview is not started.
     */
    public final void startPreviewWith(Camera camera, SurfaceHolder holder) {
        try {
            Camera.Parameters parameters = this.camera.getParameters();
            setCameraConfig(parameters);
            updateDisplayOrientation();
            camera.setPreviewCallback(this);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onFrame is called for every preview frame; onResult carries the outcome of a face check.
     */
    public interface PreviewListener {
        void onFrame();
        void onResult(boolean isValid);
    }

    /**
     * Orders sizes by width only, ascending; sizes of equal width compare as equal whatever their
     * height.
     */
    public class SizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            return lhs.width > rhs.width ? 1 : lhs.width < rhs.width ? -1 : 0;
        }
    }
}
