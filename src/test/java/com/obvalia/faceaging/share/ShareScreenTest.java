/*
 * Drives the share screen under Robolectric and checks where each control leads: the shown photo
 * and toolbar, share buttons that either toast or start a chooser, rating icons that swap the
 * feedback panel for ads, the banner, back and home navigation, and the share dialog. Every test
 * opens the screen through open, which sets the stored rated flag first, because that flag decides
 * at creation whether the feedback panel or the ad panel is shown. next gives the tests a started
 * intent to inspect, and installSharer gives the chooser a fake installed app to resolve.
 */
package com.obvalia.faceaging.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;

import com.facestudio.facereading.facereader.R;
import com.google.android.gms.ads.AdView;
import com.obvalia.faceaging.ui.MainActivity;
import com.obvalia.faceaging.ui.ShareActivity;
import com.obvalia.faceaging.wiget.ShareDialog;
import com.tormezo.MyBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.ads.InterstitialAdManager;
import app.face.aging.util.RateHelper;
import app.face.landmark.AppSettings;
import jalnevel.ui.FeedbackFragment;
import start.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {
    /**
     * Sets the rated flag before the activity is created, since the screen reads it while building
     * its panels. It then starts the screen on a generated photo's path and advances the clock 300
     * ms, so posted work such as the image load has run before any assertion.
     */
    private static ShareActivity open(boolean rated) throws Exception {
        AppSettings.setRated(rated);
        ShareActivity a = (ShareActivity) AppDriver.start(new Intent(AppDriver.app(), ShareActivity.class)
                .putExtra(ShareActivity.IMAGE_PATH_KEY, AppDriver.photo("result", true).getAbsolutePath()));
        AppDriver.run(300);
        return a;
    }

    /**
     * Pops the next intent the activity started and fails the test at once when there is none, so
     * callers can read its extras without a null check.
     */
    private static Intent next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static void installSharer(String pkg) throws Exception {
        ComponentName sharer = new ComponentName(pkg, pkg + ".Share");
        ShadowPackageManager pm = shadowOf(AppDriver.app().getPackageManager());
        pm.addActivityIfNotPresent(sharer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(sharer, filter);
    }

    @Test
    public void showsImageUnderTitledToolbarWithUpArrow() throws Exception {
        ShareActivity a = open(false);
        assertNotNull(a.mImg.getDrawable());
        assertEquals("Share", a.getSupportActionBar().getTitle());
        // The up arrow is one bit of the display options, so the test masks DISPLAY_HOME_AS_UP
        // rather than comparing the whole value.
        assertTrue((a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        AppDriver.screenshot(a, "share");
    }

    @Test
    public void eachButtonSendsToItsAppOrNamesItWhenMissing() throws Exception {
        ShareActivity a = open(false);
        // Before any sharer is installed, a click must only show a toast and start nothing.
        AppDriver.click(a, R.id.facebook);
        assertEquals("Please install Facebook to share there.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        int[] ids = {R.id.facebook, R.id.twitter, R.id.instagram, R.id.messenger, R.id.wechat, R.id.viber, R.id.whatsapp, R.id.more};
        // The last entry is null because the generic button targets no package. Its sharer is
        // registered under a placeholder name so the chooser still has something to resolve, and
        // the package check then expects null.
        String[] pkgs = {ShareActivity.FACEBOOK_PACKAGE, ShareActivity.TWITTER_PACKAGE, ShareActivity.INSTAGRAM_PACKAGE,
                ShareActivity.MESSENGER_PACKAGE, ShareActivity.WECHAT_PACKAGE, ShareActivity.VIBER_PACKAGE, ShareActivity.WHATSAPP_PACKAGE, null};
        for (int i = 0; i < ids.length; i++) {
            installSharer(pkgs[i] != null ? pkgs[i] : "any.sharer");
            AppDriver.click(a, ids[i]);
            Intent chooser = next(a);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the real ACTION_SEND intent, so its package and stream are read
            // from EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(pkgs[i], send.getPackage());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The image leaves as a content URI under the app's provider authority, not as the raw
            // file path passed in through IMAGE_PATH_KEY.
            assertEquals("com.facestudio.facereading.facereader.provider", stream.getAuthority());
        }
    }

    @Test
    public void eachRatingOpensItsFeedbackPageWhoseButtonRatesAndShowsTheAds() throws Exception {
        // icons and buttons pair by index: each rating icon leads to a feedback page whose action
        // button has the id at the same index.
        int[] icons = {R.id.imgBad, R.id.imgGood, R.id.imgExcellent};
        int[] buttons = {R.id.btnAsk, R.id.btnSend, R.id.btnGive};
        for (int i = 0; i < icons.length; i++) {
            // Each rating gets a fresh screen reopened unrated, because pressing the button stores
            // the rated flag, which would otherwise carry into the next iteration.
            ShareActivity a = open(false);
            assertEquals(View.VISIBLE, a.mFlFeedback.getVisibility());
            assertEquals(View.GONE, a.mFlAds.getVisibility());
            AppDriver.click(a, icons[i]);
            // The feedback page is nested: flFeedback holds a fragment whose own child manager
            // puts the FeedbackFragment in flContain.
            assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.flFeedback).getChildFragmentManager()
                    .findFragmentById(R.id.flContain) instanceof FeedbackFragment);
            AppDriver.click(a, buttons[i]);
            Intent opened = next(a);
            // The first two ratings send mail through a chooser wrapping an ACTION_SENDTO mailto
            // intent, while the top rating opens the store page directly.
            if (i < 2) {
                Intent mail = opened.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SENDTO, mail.getAction());
                assertEquals("mailto", mail.getData().getScheme());
            } else {
                // RateHelper opens the same store page as the feedback page
                assertEquals(Uri.parse("market://details?id=com.facestudio.facereading.facereader"), opened.getData());
                RateHelper.openRatePage(a);
                Intent rate = next(a);
                assertEquals(opened.getData(), rate.getData());
                assertEquals(opened.getFlags(), rate.getFlags());
                ((ScrollView) a.mFlAds.getParent().getParent()).scrollTo(0, 10000);
                AppDriver.screenshot(a, "share-rated");
            }
            assertTrue(AppSettings.isRated());
            assertEquals(View.VISIBLE, a.mFlAds.getVisibility());
            assertEquals(View.GONE, a.mFlFeedback.getVisibility());
        }
    }

    @Test
    public void chosenRatingPageStaysWhenTheScreenIsRecreated() throws Exception {
        AppSettings.setRated(false);
        // The screen is built through an ActivityController rather than AppDriver.start, so the
        // same screen can be recreated and read back.
        ActivityController<ShareActivity> screen = Robolectric.buildActivity(ShareActivity.class, new Intent(AppDriver.app(),
                ShareActivity.class).putExtra(ShareActivity.IMAGE_PATH_KEY, AppDriver.photo("result", true).getAbsolutePath())).setup();
        AppDriver.click(screen.get(), R.id.imgGood);
        screen.recreate(); // as on a rotation
        // Recreation must restore the nested feedback page chosen before it and keep its panel
        // visible.
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.flFeedback).getChildFragmentManager()
                .findFragmentById(R.id.flContain) instanceof FeedbackFragment);
        assertEquals(View.VISIBLE, screen.get().mFlFeedback.getVisibility());
    }

    @Test
    public void ratedShowsTheBannerAtOnceAndDropsItWhenEveryUnitFails() throws Exception {
        ShareActivity a = open(true);
        assertEquals(View.VISIBLE, a.mFlAds.getVisibility());
        assertEquals(View.GONE, a.mFlFeedback.getVisibility());
        // A rated screen puts the banner straight into the ad panel, with the first ad view in its
        // content, without any user action.
        MyBannerView banner = (MyBannerView) a.mFlAds.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(banner.firstAdView, banner.adsContent.getChildAt(0));
        // failLoads is static, so it is reset in finally; otherwise a failed assertion would leave
        // every later test with failing ad loads.
        AdView.failLoads = true;
        try {
            banner = (MyBannerView) open(true).mFlAds.getChildAt(0);
        } finally {
            AdView.failLoads = false;
        }
        // When every ad unit fails to load, the banner hides itself.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void backShowsTheAdAndLeaves() throws Exception {
        ShareActivity a = open(true);
        InterstitialAdManager ads = InterstitialAdManager.getInstance();
        // Ads are loaded first so that back has an interstitial to show, and the 2500 ms run
        // covers the delay before the screen finishes.
        AppDriver.loadAds();
        a.onBackPressed();
        AppDriver.run(2500);
        assertTrue(ads.lastShownTime > 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuHomeClearsTempFolderAndReturnsHome() throws Exception {
        ShareActivity a = open(true);
        // A stray file in cache/tmp stands for leftover working images, which the home action must
        // delete.
        File temp = new File(new File(a.getCacheDir(), "tmp"), "part.png");
        temp.getParentFile().mkdirs();
        assertTrue(temp.createNewFile());
        // The home item is triggered through the toolbar's menu, the same path a tap takes, and
        // 2500 ms covers any delay before the cleanup and navigation.
        a.mToolbar.getMenu().performIdentifierAction(R.id.home, 0);
        AppDriver.run(2500);
        assertTrue(!temp.exists());
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareDialogChoicesCallTheirListenerAndClose() throws Exception {
        ShareActivity a = open(true);
        int[] rows = {R.id.ln_share_facebook, R.id.ln_share_insta, R.id.ln_share_others};
        // A one-element array lets the lambdas record which row fired, since lambdas can only
        // capture effectively final locals.
        int[] called = {0};
        ShareDialog d = ShareDialog.create(a)
                .setFacebookListener(v -> called[0] = R.id.ln_share_facebook)
                .setInstaListener(v -> called[0] = R.id.ln_share_insta)
                .setOtherListener(v -> called[0] = R.id.ln_share_others);
        for (int row : rows) {
            d.show(); // the same dialog each time
            d.dialogView.findViewById(row).performClick();
            // The 20 ms run lets the posted click and dismissal finish before the test checks that
            // the listener ran and the dialog closed.
            AppDriver.run(20);
            assertEquals(row, called[0]);
            assertTrue(!d.dialog.isShowing());
        }
    }
}
