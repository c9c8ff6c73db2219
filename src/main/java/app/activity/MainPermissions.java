package app.activity;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.obvalia.faceaging.ui.MainActivity;

import permissions.dispatcher.PermissionUtils;

/**
 * Permission gates for the five features launched from MainActivity. Each feature has its own
 * request code, so the result reopens the feature that asked.
 */
public final class MainPermissions {

    /**
     * Codes 9 to 13 must stay distinct from each other and from any other code MainActivity
     * handles; a clash would open the wrong feature.
     */
    public static final int REQUEST_FEATURE_ONE = 9;
    public static final int REQUEST_FEATURE_TWO = 10;
    public static final int REQUEST_FEATURE_THREE = 11;
    public static final int REQUEST_FEATURE_FOUR = 12;
    public static final int REQUEST_FEATURE_FIVE = 13;

    /**
     * All five sets currently hold the same three permissions. Each set is used only by its own
     * feature, so changing one affects no other.
     */
    public static final String[] PERMISSIONS_ONE = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] PERMISSIONS_TWO = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] PERMISSIONS_THREE = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] PERMISSIONS_FOUR = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] PERMISSIONS_FIVE = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void handlePermissionResult(@NonNull MainActivity activity,
                                              int requestCode,
                                              int[] results) {
        // Unknown request codes fall through and do nothing.
        switch (requestCode) {
            case REQUEST_FEATURE_ONE:
                // A feature opens only if every permission in its set was granted. A denial leaves
                // the main screen as it is, with no message.
                if (PermissionUtils.verifyPermissions(results)) {
                    activity.openAgingShutter();
                }
                break;
            case REQUEST_FEATURE_TWO:
                if (PermissionUtils.verifyPermissions(results)) {
                    activity.openBabyPredict();
                }
                break;
            case REQUEST_FEATURE_THREE:
                if (PermissionUtils.verifyPermissions(results)) {
                    activity.openBeautifulAnalysis();
                }
                break;
            case REQUEST_FEATURE_FOUR:
                if (PermissionUtils.verifyPermissions(results)) {
                    activity.openEthnicityAnalysis();
                }
                break;
            case REQUEST_FEATURE_FIVE:
                if (PermissionUtils.verifyPermissions(results)) {
                    activity.openCamera();
                }
                break;
        }
    }

    /**
     * Opens the feature at once when every permission is already held; otherwise it opens later
     * from handlePermissionResult.
     */
    public static void requestFeatureOnePermissions(@NonNull MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS_ONE)) {
            activity.openAgingShutter();
        }
        else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_ONE, REQUEST_FEATURE_ONE);
        }
    }

    public static void requestFeatureTwoPermissions(@NonNull MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS_TWO)) {
            activity.openBabyPredict();
        }
        else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_TWO, REQUEST_FEATURE_TWO);
        }
    }

    public static void requestFeatureThreePermissions(@NonNull MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS_THREE)) {
            activity.openBeautifulAnalysis();
        }
        else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_THREE, REQUEST_FEATURE_THREE);
        }
    }

    public static void requestFeatureFourPermissions(@NonNull MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS_FOUR)) {
            activity.openEthnicityAnalysis();
        }
        else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_FOUR, REQUEST_FEATURE_FOUR);
        }
    }

    public static void requestFeatureFivePermissions(@NonNull MainActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS_FIVE)) {
            activity.openCamera();
        }
        else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_FIVE, REQUEST_FEATURE_FIVE);
        }
    }
}
