/*
 * Gates two actions of the shutter screen behind runtime permissions: the camera path needs camera
 * and read-storage access, and the gallery path needs only read-storage. Each request method runs
 * its action at once when all listed permissions are already held. Otherwise it asks the system
 * with its own request code, and handlePermissionResult later maps that code back to the same
 * action.
 */
package app.activity;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.obvalia.faceaging.ui.AgingShutterActivity;

import permissions.dispatcher.PermissionUtils;

public final class AgingShutterPermissions {

    /**
     * The two codes differ so that handlePermissionResult can tell which of the two actions to
     * resume when the answer arrives.
     */
    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_STORAGE = 1;

    public static final String[] CAMERA_STORAGE_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static void handlePermissionResult(@NonNull AgingShutterActivity activity,
                                              int requestCode,
                                              int[] results) {
        // A refusal, or a code not listed here, does nothing, so the user has to trigger the
        // action again.
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(results)) {
                    activity.openCamera();
                }
                break;
            case REQUEST_STORAGE:
                if (PermissionUtils.verifyPermissions(results)) {
                    activity.openGallery();
                }
                break;
        }
    }

    public static void requestCameraPermission(@NonNull AgingShutterActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_STORAGE_PERMISSIONS)) {
            activity.openCamera();
        }
        else {
            ActivityCompat.requestPermissions(activity, CAMERA_STORAGE_PERMISSIONS, REQUEST_CAMERA);
        }
    }

    public static void requestStoragePermission(@NonNull AgingShutterActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.openGallery();
        }
        else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }
    }
}
