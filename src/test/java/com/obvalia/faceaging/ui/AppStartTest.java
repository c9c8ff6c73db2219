/*
 * Checks the app's start and home navigation under Robolectric. The tests follow the splash
 * through an interstitial to the home screen, each home card to its screen once permissions are
 * granted, and the permission request with its outcome. They also cover the exit dialog and the
 * settings menu's feedback mail, terms and bundled policy page. Most navigation here waits on an
 * ad delay, so nextStarted advances the clock before it reads the started intent, and assertOpens
 * compares the target by class name.
 */
package com.obvalia.faceaging.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.base.App;
import com.obvalia.faceaging.camera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.activity.MainPermissions;
import app.ads.InterstitialAdManager;
import app.face.landmark.AppSettings;
import start.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static Intent nextStarted(Activity activity) {
        AppDriver.run(2500); // the ad's loading delay
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Compares class names because the intent carries a ComponentName, not a Class; the failure
     * message names the screen when nothing was started.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertNotNull(screen.getSimpleName() + " not opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void startGoesFromSplashThroughTheAdToHome() {
        AppSettings.setDataVersion(1); // the AI data is in (a first start downloads it: DownloadTest)
        // AppDriver.launch starts the app's launcher screen, which must be the splash.
        Activity splash = AppDriver.launch();
        assertTrue(splash instanceof SplashActivity);
        // The notification channel is created during startup, so it exists while only the splash
        // has run.
        assertNotNull(AppDriver.app().getSystemService(NotificationManager.class)
                .getNotificationChannel(App.CHANNEL_ID));
        // 15000 ms covers the splash's work and the interstitial before the home screen opens, and
        // the interstitial's last shown time proves the ad ran.
        Activity home = AppDriver.follow(15000);
        assertTrue(home instanceof MainActivity);
        assertTrue(splash.isFinishing());
        assertTrue(InterstitialAdManager.getInstance().lastShownTime > 0);
    }

    @Test
    public void eachCardOpensItsScreenWhenGranted() {
        // Granting the shutter permissions up front keeps each card from stopping at a permission
        // request.
        shadowOf(AppDriver.app()).grantPermissions(MainPermissions.PERMISSIONS_AGING_SHUTTER);
        Activity home = AppDriver.start(new Intent(AppDriver.app(), MainActivity.class));
        int[] cards = {R.id.clViewAging, R.id.clViewBaby, R.id.clViewEthnicity, R.id.clViewBeautyAnalysis,
                R.id.clViewComparison};
        Class<?>[] screens = {AgingShutterActivity.class, BabyPredictActivity.class,
                EthnicityActivity.class, BeautifulAnalysisActivity.class, ComparisonActivity.class};
        // cards and screens pair by index.
        for (int i = 0; i < cards.length; i++) {
            AppDriver.click(home, cards[i]);
            assertOpens(screens[i], nextStarted(home));
        }
        // Gender: the camera first, then the gender switch with its photo.
        AppDriver.click(home, R.id.clViewGender);
        Intent camera = nextStarted(home);
        assertOpens(CameraActivity.class, camera);
        // The camera's OK result is fed back to home, which then starts the gender screen right
        // away, so no clock advance is needed before reading it.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        assertOpens(GenderSwitchGenActivity.class, shadowOf(home).getNextStartedActivity());
        AppDriver.click(home, R.id.imgSettings);
        assertOpens(MenuActivity.class, nextStarted(home));
    }

    @Test
    public void cardAsksForPermissionsAndOpensOnlyWhenGranted() {
        Activity home = AppDriver.start(new Intent(AppDriver.app(), MainActivity.class));
        AppDriver.click(home, R.id.clViewAging);
        // Without granted permissions the card starts the system permission request instead of its
        // screen, using the aging shutter request code.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(home).getAction());
        assertEquals(MainPermissions.REQUEST_AGING_SHUTTER, shadowOf(home).getLastRequestedPermission().requestCode);
        // One denied result among the three is enough to keep the screen closed.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        home.onRequestPermissionsResult(MainPermissions.REQUEST_AGING_SHUTTER, MainPermissions.PERMISSIONS_AGING_SHUTTER, denied);
        assertNull(shadowOf(home).getNextStartedActivity());
        // new int[3] holds zeros, and PERMISSION_GRANTED is 0, so this reply grants all three
        // permissions and the screen opens.
        home.onRequestPermissionsResult(MainPermissions.REQUEST_AGING_SHUTTER, MainPermissions.PERMISSIONS_AGING_SHUTTER, new int[3]);
        assertOpens(AgingShutterActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeLeaving() {
        Activity home = AppDriver.start(new Intent(AppDriver.app(), MainActivity.class));
        home.onBackPressed();
        // The first dialog's positive button dismisses it and keeps home open, while the second
        // dialog's negative button leaves.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.run(20);
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.run(20);
        assertTrue(home.isFinishing());
    }

    @Test
    public void menuSendsFeedbackAndShowsTheBundledPolicy() {
        // checkActivities(true) makes Robolectric refuse intents that no activity matches, so the
        // feedback intent must go through a chooser, which is registered here as the only handler.
        shadowOf(AppDriver.app()).checkActivities(true); // no mail app here: only the system's chooser
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(AppDriver.app().getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(AppDriver.app().getPackageManager()).addIntentFilterForActivity(chooser, choose);
        Activity menu = AppDriver.start(new Intent(AppDriver.app(), MenuActivity.class));
        AppDriver.click(menu, R.id.tvFeedback);
        // The chooser's EXTRA_INTENT is the mail itself: an ACTION_SEND with the message/rfc822
        // type.
        Intent mail = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        AppDriver.click(menu, R.id.tvTerm);
        assertOpens(PrivacyActivity.class, shadowOf(menu).getNextStartedActivity());
        AppDriver.click(menu, R.id.tvPrivacy);
        // The privacy intent is started as a real screen so its WebView can be read, and the
        // policy it shows comes from the app's assets.
        Activity privacy = AppDriver.start(shadowOf(menu).getNextStartedActivity());
        WebView web = privacy.findViewById(R.id.webView);
        assertEquals("file:///android_asset/policy.html", shadowOf(web).getLastLoadedUrl());
        AppDriver.click(menu, R.id.imgBack);
        assertTrue(menu.isFinishing());
    }
}
