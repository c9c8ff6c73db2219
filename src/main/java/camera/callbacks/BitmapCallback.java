package camera.callbacks;

import a.b.w0;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Callback that receives a bitmap, possibly null.
 */
public interface BitmapCallback {
    /**
     * Implementations must accept a null bitmap as well as a real one.
     */
    @w0
    void onBitmapReady(@Nullable Bitmap bitmap);
}
