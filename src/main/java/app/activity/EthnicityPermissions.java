/*
 * Guards chooseAnother on the ethnicity screen with camera and read-storage permissions.
 * requestPermissions calls it immediately when both are held, or asks the system under code 8.
 * handlePermissionResult calls it only when that request returns all granted.
 */
package app.activity;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.obvalia.faceaging.ui.EthnicityActivity;

import permissions.dispatcher.PermissionUtils;

public final class EthnicityPermissions {

    public static final int REQUEST_ETHNICITY = 8;

    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static void requestPermissions(@NonNull EthnicityActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.chooseAnother();
        }
        else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_ETHNICITY);
        }
    }

    public static void handlePermissionResult(@NonNull EthnicityActivity activity,
                                              int requestCode,
                                              int[] results) {
        switch (requestCode) {
            case REQUEST_ETHNICITY:
                // A refusal triggers nothing, and the user has to start the request again.
                if(PermissionUtils.verifyPermissions(results)) {
                    activity.chooseAnother();
                }
                break;
        }
    }
}
