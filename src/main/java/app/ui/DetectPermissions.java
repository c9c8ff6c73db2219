/*
 * Guards saving on the detection screen with write-storage permission, working from a fragment.
 * requestStoragePermission saves at once if the permission is held, or asks for it under code 7.
 * handlePermissionResult saves when that request is granted.
 */
package app.ui;

import android.Manifest;

import androidx.annotation.NonNull;

import com.obvalia.faceaging.fragment.DetectFragment;

import permissions.dispatcher.PermissionUtils;

public final class DetectPermissions {

    public static final int REQUEST_CODE_STORAGE = 7;

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void handlePermissionResult(@NonNull DetectFragment fragment,
                                              int requestCode,
                                              int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.saveImage();
                }
                break;
        }
    }

    public static void requestStoragePermission(@NonNull DetectFragment fragment) {
        // requireActivity throws if the fragment is not attached, so this must run while the
        // fragment is attached to its activity.
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), STORAGE_PERMISSIONS)) {
            fragment.saveImage();
        }
        else {
            // Fragment.requestPermissions sends the answer to the fragment's own
            // onRequestPermissionsResult, which is where code 7 has to be matched.
            fragment.requestPermissions(STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE);
        }
    }
}
