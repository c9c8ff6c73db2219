/*
 * Replaces the camera, surface and YUV encoder with host implementations for Robolectric. setup
 * registers camera info and profiles and stores the picture file, which takePicture reads later.
 * Display and Encoder are separate shadows that apply only when listed in @Config.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The device's part under Robolectric: a back and a front camera with a torch whose shutter gives
 * the picture the run names (as JPEG), a display that creates a SurfaceView's surface once it is
 * laid out, and the NV21 preview frames' JPEG encoder. (The media store is Robolectric's own
 * FakeMediaProvider.) Use with {@code @Config(shadows = {HostCamera.class, HostCamera.Display.class})}
 * (+ {@code HostCamera.Encoder.class} for preview frames) and {@link #setup}.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {
    /**
     * Static, so every camera shares it; takePicture reads the file again at each shot.
     */
    public static File picture;

    @RealObject
    private Camera camera;

    /** Installs the cameras (0 back, 1 front) and grants CAMERA. */
    public static void setup(File picture) {
        HostCamera.picture = picture;
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // facing equals the id, so 0 is CAMERA_FACING_BACK and 1 is CAMERA_FACING_FRONT.
            // Orientation is 90 for the back camera and 270 for the front.
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
            for (int quality : new int[]{CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_LOW}) {
                // Both qualities of both cameras get the same 640x480 profile.
                ShadowCamcorderProfile.addProfile(id, quality, ShadowCamcorderProfile.createProfile(
                        30, 1, 2, 3, 3000000, 30, 640, 480, 2, 96000, 44100, 1));
            }
        }
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        // Lists torch among the flash modes, so getSupportedFlashModes includes it.
        parameters.set("flash-mode-values", "auto,on,off,torch");
        return parameters;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, Camera.PictureCallback jpeg) throws IOException {
        // picture must be a readable image file here, so setup(null) suits only runs that never
        // call takePicture.
        byte[] bytes = Files.readAllBytes(picture.toPath());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The file is decoded and re-encoded as JPEG at quality 95, whatever its own format.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length).compress(Bitmap.CompressFormat.JPEG, 95, out);
        // Callbacks are posted to the calling thread's looper, so they run after takePicture
        // returns, and that thread must have a looper. The optional shutter callback runs before
        // the JPEG one.
        new Handler(Looper.myLooper()).post(() -> {
            if (shutter != null) shutter.onShutter();
            jpeg.onPictureTaken(out.toByteArray(), camera);
        });
    }

    /** Creates a SurfaceView's surface at its first draw, sized as laid out. */
    @Implements(SurfaceView.class)
    public static class Display extends ShadowSurfaceView {
        @Implementation
        protected void onAttachedToWindow() {
            ViewTreeObserver observer = realView.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at its first call, so the surface is created once per attach.
                    observer.removeOnPreDrawListener(this);
                    FakeSurfaceHolder holder = getFakeSurfaceHolder();
                    // Iterates over a copy, so a callback that adds or removes callbacks does not
                    // disturb the loop.
                    for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                        callback.surfaceCreated(holder);
                    }
                    // surfaceChanged then reports the laid-out width and height, and returning
                    // true lets the draw go on.
                    holder.emitSurfaceChanged(PixelFormat.RGBA_8888, realView.getWidth(), realView.getHeight());
                    return true;
                }
            });
        }
    }

    /** The device's NV21 to JPEG encoder, which Robolectric's YuvImage lacks. */
    @Implements(YuvImage.class)
    public static class Encoder {
        @RealObject
        private YuvImage image;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            int w = image.getWidth(), h = image.getHeight();
            byte[] yuv = image.getYuvData();
            int[] argb = new int[w * h];
            for (int i = 0; i < w * h; i++) {
                // NV21 stores the w*h luma bytes, then one interleaved V,U pair per 2x2 block,
                // with w bytes per chroma row. Example at w 640: the pixel at row 3, column 5 (i
                // 1925) reads V at 307200 + 640 + 4 and U one byte later.
                int c = w * h + i / w / 2 * w + (i % w & ~1);
                int l = yuv[i] & 255, v = (yuv[c] & 255) - 128, u = (yuv[c + 1] & 255) - 128;
                // Full-range YUV to RGB conversion with the JPEG (JFIF) coefficients, each channel
                // clamped to 0-255.
                argb[i] = Color.rgb(clamp(l + 1.402 * v), clamp(l - 0.344 * u - 0.714 * v), clamp(l + 1.772 * u));
            }
            Bitmap bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
            // Converts the whole frame first, then crops to rect before compressing.
            return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height())
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        private static int clamp(double value) {
            return (int) Math.max(0, Math.min(255, value));
        }
    }
}
