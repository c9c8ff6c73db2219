/*
 * Makes saving the result image depend on write-storage permission. requestStoragePermission saves
 * immediately when the permission is held, and otherwise asks the system with code 14.
 * handlePermissionResult performs the save once that request comes back granted.
 */
package app.activity;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.obvalia.faceaging.ui.ResultGenderActivity;

import permissions.dispatcher.PermissionUtils;

public final class ResultGenderPermissions {

    public static final int REQUEST_STORAGE_RESULT = 14;

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void handlePermissionResult(@NonNull ResultGenderActivity activity,
                                              int requestCode,
                                              int[] results) {
        // If the user refuses, no save happens and nothing here tells the user, so the image stays
        // unsaved.
        switch (requestCode) {
            case REQUEST_STORAGE_RESULT:
                if (PermissionUtils.verifyPermissions(results)) {
                    activity.saveResultImage();
                }
                break;
        }
    }

    public static void requestStoragePermission(@NonNull ResultGenderActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.saveResultImage();
        }
        else {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_STORAGE_RESULT);
        }
    }
}
