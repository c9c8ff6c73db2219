/*
 * Both routes to the gallery end in activity.openGallery: straight away when READ_EXTERNAL_STORAGE
 * is already held, or later when onPermissionsResult gets the REQUEST_GALLERY code with every
 * result granted. The same handler checks results under CameraView's request code.
 */
package app.face.picker;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.obvalia.faceaging.camera.CameraActivity;
import com.otaliastudios.cameraview.CameraView;

import permissions.dispatcher.PermissionUtils;

/**
 * Read-storage gate before CameraActivity opens the gallery. If read access is already held, the
 * gallery opens at once; otherwise it asks and opens it from the result. A denial does nothing.
 * It also takes CameraView's own CAMERA request result: a refusal calls onCameraPermissionDenied.
 */
public final class ImagePicker {

    /**
     * Must differ from CameraView.PERMISSION_REQUEST_CODE, since equal case labels in the switch
     * below would not compile.
     */
    public static final int REQUEST_GALLERY = 4;

    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static void openGalleryWithPermissionCheck(@NonNull CameraActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.openGallery();
        }
        else {
            // The answer comes back asynchronously through onPermissionsResult with this request
            // code.
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_GALLERY);
        }
    }

    public static void onPermissionsResult(@NonNull CameraActivity activity,
                                           int requestCode,
                                           int[] results) {
        // Codes other than these two fall through without any action.
        switch (requestCode) {
            case REQUEST_GALLERY:
                if (PermissionUtils.verifyPermissions(results)) {
                    activity.openGallery();
                }
                break;
            case CameraView.PERMISSION_REQUEST_CODE:
                // CameraView asks for CAMERA itself; a refusal ends the screen.
                if (!PermissionUtils.verifyPermissions(results)) {
                    activity.onCameraPermissionDenied();
                }
                break;
        }
    }
}
