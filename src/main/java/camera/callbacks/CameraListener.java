package camera.callbacks;

import a.b.w0;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.otaliastudios.cameraview.CameraException;

/**
 * Camera event callbacks. Every method does nothing by default; override the ones needed.
 */
public abstract class CameraListener {

    /**
     * Every callback has an empty body, so subclasses override only the events they need. Events
     * that are not overridden are ignored.
     */
    @w0
    public void onCameraOpened() { }

    @w0
    public void onCameraClosed() { }

    @w0
    public void onPictureTaken(@NonNull PictureResult result) { }

    @w0
    public void onVideoTaken(@NonNull VideoResult result) { }

    @w0
    public void onVideoRecordingEnd() { }

    @w0
    public void onCameraError(@NonNull CameraException exception) { }

    @w0
    public void onGesture(@NonNull Gesture gesture) { }

    /**
     * fingers may be null, so implementations must check it before reading touch points.
     */
    @w0
    public void onZoomChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) { }

    @w0
    public void onExposureChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) { }

    @w0
    public void onFocusStart(@NonNull PointF point) { }

    @w0
    public void onFocusEnd(boolean successful, @NonNull PointF point) { }

    @w0
    public void onOrientationChanged(int rotation) { }


}
