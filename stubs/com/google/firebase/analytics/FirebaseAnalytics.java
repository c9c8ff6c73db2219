// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics, not served by any registry): logs nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * getInstance ignores its context here, unlike Firebase, which sets itself up from it.
 */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {}

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
    }
}
