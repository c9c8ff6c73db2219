/*
 * Checks the camera preview with synthetic NV21 frames. Every frame reaches onFrame, a face check
 * reports at most once a second whether the frame shows a face, and a tap requests auto-focus. The
 * landmarker is initialised before the preview starts. The test sleeps a real second before the
 * third frame so that frame falls outside the first frame's one-second window.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.face.landmark.FaceLandmarker;
import start.AppDriver;
import start.HostCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.Encoder.class)
public class CameraPreviewTest {

    /** A 640x480 NV21 preview frame: grey oval (a face when given) on white. */
    private static byte[] frame(boolean face) {
        // 640x480 luma plus half as many chroma bytes makes 460800; filling with 128 leaves the
        // chroma neutral.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // An ellipse of half-width 90 and half-height 120, centred in the frame, with luma
                // 110 inside and 235 outside.
                double dx = (x - 320) / 90.0, dy = (y - 240) / 120.0;
                nv21[y * 640 + x] = (byte) (face && dx * dx + dy * dy < 1 ? 110 : 235);
            }
        }
        return nv21;
    }

    @Test
    public void reportsOnceASecondWhetherTheFaceIsFrontalAndFocusesOnTap() throws Exception {
        // Cameras are installed with no picture, since this test never takes one.
        HostCamera.setup(null);
        FaceLandmarker.getInstance(AppDriver.app()).init(new FaceLandmarker.InitCallback() {
            @Override
            public void onReady() {
            }

            @Override
            public void onError(String message) {
                throw new AssertionError(message);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraPreview preview = new CameraPreview(activity);
        activity.setContentView(preview);
        List<Boolean> results = new ArrayList<>();
        // A one-element array, so the anonymous listener can change the count.
        int[] frames = {0};
        preview.setOnPreviewListener(new CameraPreview.PreviewListener() {
            @Override
            public void onFrame() {
                frames[0]++;
            }

            @Override
            public void onResult(boolean isValid) {
                results.add(isValid);
            }
        });
        preview.startPreview();
        assertTrue(shadowOf(preview.camera).isPreviewing());

        shadowOf(preview.camera).invokePreviewCallback(frame(true));
        shadowOf(preview.camera).invokePreviewCallback(frame(true)); // within the second: not checked
        AppDriver.run(100);
        Thread.sleep(1000);
        shadowOf(preview.camera).invokePreviewCallback(frame(false));
        AppDriver.run(100);
        // All three frames reach onFrame, but only the first and third were checked: the face
        // frame gives true and the empty one false.
        assertEquals(3, frames[0]);
        assertEquals(Arrays.asList(true, false), results);

        preview.performClick();
        assertTrue(shadowOf(preview.camera).hasRequestedAutoFocus());
    }
}
