/*
 * Base class for receiving camera lifecycle, capture, error, gesture, zoom, exposure, focus and
 * orientation events from the camera. Each hook is marked @UiThread, so an override is expected to
 * run on the main thread and may update views directly.
 */
package camera.callbacks;

import androidx.annotation.UiThread;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.gesture.Gesture;

/**
 * Camera event callbacks. Every method does nothing by default; override the ones needed.
 */
public abstract class CameraListener {

    @UiThread
    public void onCameraOpened() { }

    @UiThread
    public void onCameraClosed() { }

    @UiThread
    public void onPictureTaken(@NonNull PictureResult result) { }

    @UiThread
    public void onVideoTaken(@NonNull VideoResult result) { }

    @UiThread
    public void onVideoRecordingEnd() { }

    @UiThread
    public void onCameraError(@NonNull CameraException exception) { }

    @UiThread
    public void onGesture(@NonNull Gesture gesture) { }

    @UiThread
    public void onZoomChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) { }

    @UiThread
    public void onExposureChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) { }

    /**
     * Paired with onFocusEnd, which receives a point together with the success flag.
     */
    @UiThread
    public void onFocusStart(@NonNull PointF point) { }

    @UiThread
    public void onFocusEnd(boolean successful, @NonNull PointF point) { }

    @UiThread
    public void onOrientationChanged(int rotation) { }


}
