/*
 * Sets up process-wide state when the app starts: MultiDex, a ViewPump interceptor that gives
 * inflated text views a default Roboto Light font, the static instance, the preference helper and,
 * on Android 8.0 and later, the notification channel. It also registers itself for activity
 * lifecycle callbacks and counts started activities, and that count drives the inForeground flag
 * read through isInForeground.
 */
package com.obvalia.faceaging.base;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.facestudio.facereading.facereader.R;

import app.face.landmark.PreferenceHelper;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class App extends Application implements Application.ActivityLifecycleCallbacks {
    public static final String CHANNEL_ID = "download_chanel";
    /**
     * Assigned in onCreate, so getInstance returns null if it is called before the Application has
     * been created.
     */
    public static App instance;
    public boolean appVisible = true;
    public int startedActivityCount = 0;
    public boolean changingConfigurations = false;
    public boolean inForeground = false;

    private void createNotificationChannel() {
        // Notification channels exist only from API 26; older versions need no channel, so nothing
        // is done there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Example Service Channel",
                    importance
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }

    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs as soon as the base context is attached and before onCreate, so the rest of startup
        // can load classes from secondary dex files.
        MultiDex.install(this);
    }

    public boolean isInForeground() {
        return inForeground;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Trace: leaving through Home stops the last activity with changingConfigurations false,
        // so the count goes 1 to 0 and the flag clears, and returning takes it 0 to 1 and sets the
        // flag. On rotation the stop reports a configuration change, so 1 to 0 keeps the flag true
        // and the restart leaves it untouched.
        if(++startedActivityCount == 1 && !changingConfigurations){
            inForeground = true;
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        changingConfigurations = activity.isChangingConfigurations();
        if(--startedActivityCount == 0 && !changingConfigurations){
            inForeground = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed before any activity inflates a layout; views under a ViewPumpContextWrapper
        // context take their font from the fontPath attribute and fall back to Roboto Light.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Roboto-Light.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        instance = this;
        registerActivityLifecycleCallbacks(this);
        PreferenceHelper.getInstance().init(this);
        createNotificationChannel();
    }
}
