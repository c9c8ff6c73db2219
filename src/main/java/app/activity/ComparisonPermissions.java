/*
 * Guards the first camera step of the comparison screen with camera, read-storage and
 * write-storage permissions. requestPermissions opens the first camera straight away if all three
 * are held, and otherwise asks the system with code 6. handlePermissionResult opens it once that
 * request returns every permission granted.
 */
package app.activity;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.obvalia.faceaging.ui.ComparisonActivity;

import permissions.dispatcher.PermissionUtils;

public final class ComparisonPermissions {

    public static final int REQUEST_COMPARISON = 6;

    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void handlePermissionResult(@NonNull ComparisonActivity activity,
                                              int requestCode,
                                              int[] results) {
        // Any other code, or a grant that leaves out any permission, is ignored here.
        switch (requestCode) {
            case REQUEST_COMPARISON:
                if (PermissionUtils.verifyPermissions(results)) {
                    activity.openFirstCamera();
                }
                break;
        }
    }

    public static void requestPermissions(@NonNull ComparisonActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.openFirstCamera();
        }
        else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_COMPARISON);
        }
    }
}
