/*
 * Base activity that, on creation, makes the window full screen and gets the Firebase Analytics
 * instance that logItemEvent uses to log an event with an item id and name; it also holds two
 * static fields and a forced garbage collection call.
 */
package com.obvalia.faceaging.commom;

import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.WindowManager;

import com.obvalia.faceaging.base.BaseCalligraphyActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class BaseActivity extends BaseCalligraphyActivity {
    /**
     * Static, so the class holds one value that every subclass and instance reads and writes.
     */
    public static String sharedString;
    public static long sharedTimestamp;

    public FirebaseAnalytics analytics;

    public void forceGc() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Needs onCreate to have run first, as analytics is null until then.
     */
    public void logItemEvent(String id, String name, String event) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        analytics.logEvent(event, bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        analytics = FirebaseAnalytics.getInstance(this);
    }
}
