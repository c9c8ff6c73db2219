/*
 * Lets the analysis screen open the camera only after camera and read-storage permissions are
 * granted. requestPermissions opens it directly when both are held, or asks the system under
 * request code 3. handlePermissionResult opens it when that request comes back fully granted.
 */
package app.activity;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.obvalia.faceaging.ui.BeautifulAnalysisActivity;

import permissions.dispatcher.PermissionUtils;

public final class BeautifulAnalysisPermissions {

    public static final int REQUEST_CAMERA_STORAGE_ANALYSIS = 3;

    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static void requestPermissions(@NonNull BeautifulAnalysisActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.openCamera();
        }
        else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CAMERA_STORAGE_ANALYSIS);
        }
    }

    public static void handlePermissionResult(@NonNull BeautifulAnalysisActivity activity,
                                              int requestCode,
                                              int[] results) {
        // A refusal leaves the camera closed with no callback, so the screen stays as it was.
        switch (requestCode) {
            case REQUEST_CAMERA_STORAGE_ANALYSIS:
                if (PermissionUtils.verifyPermissions(results)) {
                    activity.openCamera();
                }
                break;
        }
    }
}
