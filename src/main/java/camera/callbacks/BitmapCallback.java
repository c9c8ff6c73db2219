package camera.callbacks;

import androidx.annotation.UiThread;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Callback that receives a bitmap, possibly null.
 */
public interface BitmapCallback {
    /**
     * Implementations must accept a null bitmap as well as a real one.
     */
    @UiThread
    void onBitmapReady(@Nullable Bitmap bitmap);
}
