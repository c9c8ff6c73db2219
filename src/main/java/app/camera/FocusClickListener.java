/*
 * Click handler that asks the preview's currently open camera, if any, for one autofocus pass,
 * ignoring the result and any exception.
 */
package app.camera;

import android.hardware.Camera;
import android.view.View;

public class FocusClickListener implements View.OnClickListener {
    public final CameraPreview preview;

    public FocusClickListener(CameraPreview preview) {
        this.preview = preview;
    }
    @Override
    public void onClick(View v) {
        try {
            Camera camera = preview.camera;
            if (camera != null) {
                camera.autoFocus(null);
            }
        } catch (Exception ignored) { }
    }
}
