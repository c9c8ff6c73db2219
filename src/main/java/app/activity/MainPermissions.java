/*
 * Gates the five features launched from the main screen behind runtime permissions. Each request
 * method opens its feature directly when every permission in its array is already held. Otherwise
 * it asks the system under that feature's request code, and handlePermissionResult switches on the
 * code to open the same feature after a full grant. The gender-switch feature is started through
 * openCamera rather than through a method of its own.
 */
package app.activity;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.obvalia.faceaging.ui.MainActivity;

import permissions.dispatcher.PermissionUtils;

public final class MainPermissions {

    /**
     * Codes 9 to 13 are distinct, so each result is routed back to exactly one feature; a new
     * feature needs a new value here and a new case in handlePermissionResult.
     */
    public static final int REQUEST_AGING_SHUTTER = 9;
    public static final int REQUEST_BABY_PREDICT = 10;
    public static final int REQUEST_BEAUTIFUL_ANALYSIS = 11;
    public static final int REQUEST_ETHNICITY_ANALYSIS = 12;
    public static final int REQUEST_GENDER_SWITCH = 13;

    /**
     * All five arrays list the same three permissions (camera, read storage and write storage), so
     * once any one feature's request is granted, the checks for the others pass as well.
     */
    public static final String[] PERMISSIONS_AGING_SHUTTER = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] PERMISSIONS_BABY_PREDICT = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] PERMISSIONS_BEAUTIFUL_ANALYSIS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] PERMISSIONS_ETHNICITY_ANALYSIS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] PERMISSIONS_GENDER_SWITCH = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void handlePermissionResult(@NonNull MainActivity activity,
                                              int requestCode,
                                              int[] results) {
        // Nothing happens when the user refuses or the code is unknown, and the main screen stays
        // as it was.
        switch (requestCode) {
            case REQUEST_AGING_SHUTTER:
                if (PermissionUtils.verifyPermissions(results)) {
                    activity.openAgingShutter();
                }
                break;
            case REQUEST_BABY_PREDICT:
                if (PermissionUtils.verifyPermissions(results)) {
                    activity.openBabyPredict();
                }
                break;
            case REQUEST_BEAUTIFUL_ANALYSIS:
                if (PermissionUtils.verifyPermissions(results)) {
                    activity.openBeautifulAnalysis();
                }
                break;
            case REQUEST_ETHNICITY_ANALYSIS:
                if (PermissionUtils.verifyPermissions(results)) {
                    activity.openEthnicityAnalysis();
                }
                break;
            // Gender switch resumes through openCamera, the same call
            // requestGenderSwitchPermissions makes when access is already held.
            case REQUEST_GENDER_SWITCH:
                if (PermissionUtils.verifyPermissions(results)) {
                    activity.openCamera();
                }
                break;
        }
    }

    /**
     * The check runs on every call, so a permission revoked in system settings is requested again
     * instead of the feature opening without it.
     */
    public static void requestAgingShutterPermissions(@NonNull MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS_AGING_SHUTTER)) {
            activity.openAgingShutter();
        }
        else {
            // The answer arrives later in the activity's permission callback, so in this branch
            // the feature opens from handlePermissionResult, not here.
            ActivityCompat.requestPermissions(activity, PERMISSIONS_AGING_SHUTTER, REQUEST_AGING_SHUTTER);
        }
    }

    public static void requestBabyPredictPermissions(@NonNull MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS_BABY_PREDICT)) {
            activity.openBabyPredict();
        }
        else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_BABY_PREDICT, REQUEST_BABY_PREDICT);
        }
    }

    public static void requestBeautifulAnalysisPermissions(@NonNull MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS_BEAUTIFUL_ANALYSIS)) {
            activity.openBeautifulAnalysis();
        }
        else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_BEAUTIFUL_ANALYSIS, REQUEST_BEAUTIFUL_ANALYSIS);
        }
    }

    public static void requestEthnicityAnalysisPermissions(@NonNull MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS_ETHNICITY_ANALYSIS)) {
            activity.openEthnicityAnalysis();
        }
        else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_ETHNICITY_ANALYSIS, REQUEST_ETHNICITY_ANALYSIS);
        }
    }

    public static void requestGenderSwitchPermissions(@NonNull MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS_GENDER_SWITCH)) {
            activity.openCamera();
        }
        else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_GENDER_SWITCH, REQUEST_GENDER_SWITCH);
        }
    }
}
