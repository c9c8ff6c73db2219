/*
 * Gates the baby-prediction camera behind camera, read-storage and write-storage permissions.
 * requestPermissions starts the capture at once if all three are held and otherwise asks the
 * system. handlePermissionResult resumes the capture for the matching code.
 */
package app.activity;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.obvalia.faceaging.ui.BabyPredictActivity;

import permissions.dispatcher.PermissionUtils;

public final class BabyPredictPermissions {

    public static final int REQUEST_CAMERA_STORAGE = 2;

    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void handlePermissionResult(@NonNull BabyPredictActivity activity,
                                              int requestCode,
                                              int[] results) {
        switch (requestCode) {
            case REQUEST_CAMERA_STORAGE:
                // Unlike the other helpers shown here, a refusal is passed back through
                // onCameraPermissionDenied so the activity can react instead of nothing happening.
                if (PermissionUtils.verifyPermissions(results)) {
                    activity.startDadCamera();
                }
                else {
                    activity.onCameraPermissionDenied();
                }
                break;
        }
    }

    public static void requestPermissions(@NonNull BabyPredictActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.startDadCamera();
        }
        else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CAMERA_STORAGE);
        }
    }
}
