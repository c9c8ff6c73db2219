/*
 * Robolectric tests of the ethnicity screen against a local Face API server. Each test opens
 * EthnicityActivity with its permissions granted, answers the camera request with a photo from the
 * gallery, then waits until the scan view is hidden before checking the result. dominant reads the
 * six percentage labels, checks them against the radar values and their total, and returns the
 * largest slot. Other tests cover the no-face and server-error dialogs, saving and sharing the
 * panel as PNG, taking another photo, and going home after an ad.
 */
package com.obvalia.faceaging.ethnicity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.camera.CameraActivity;
import com.obvalia.faceaging.ui.EthnicityActivity;
import com.obvalia.faceaging.ui.MainActivity;
import com.obvalia.faceaging.ui.ShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;


import app.activity.EthnicityPermissions;
import app.ads.InterstitialAdManager;
import cn.pedant.SweetAlert.SweetAlertDialog;
import facepp.FaceApiServer;
import start.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class EthnicityTest {
    private FaceApiServer server;

    /**
     * The server is started with the app's own key and secret, so its requests are answered;
     * stopServer runs after each test so the next test can start its own.
     */
    @Before
    public void startServer() throws Exception {
        startServer(AppDriver.app().getString(R.string.api_key), AppDriver.app().getString(R.string.api_secret));
    }

    /**
     * Lets a test restart the server with credentials that differ from the app's.
     */
    private void startServer(String key, String secret) throws Exception {
        server = AppDriver.startFaceApi(key, secret);
    }

    @After
    public void stopServer() {
        AppDriver.stopFaceApi(server);
    }

    /** Opens the screen, whose camera asks for the photo, and gives the photo through the camera's gallery. */
    private EthnicityActivity analyze(File photo) {
        // Permissions are granted first so that no permission prompt comes before the camera
        // request that pick expects.
        shadowOf(AppDriver.app()).grantPermissions(EthnicityPermissions.PERMISSIONS);
        EthnicityActivity screen = (EthnicityActivity) AppDriver.start(new Intent(AppDriver.app(), EthnicityActivity.class));
        return pick(screen, photo);
    }

    private static EthnicityActivity pick(EthnicityActivity screen, File photo) {
        // The screen must have asked CameraActivity for a result; otherwise there is no request
        // for the picked photo to answer.
        assertEquals(CameraActivity.class.getName(),
                shadowOf(screen).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        AppDriver.pickPhoto(screen, photo);
        // Polls for up to 100 rounds of 100 ms, about ten seconds, and stops as soon as the scan
        // view is no longer visible.
        for (int i = 0; i < 100 && screen.mScanView.getVisibility() == View.VISIBLE; i++) {
            AppDriver.run(100);
        }
        // A further 200 ms lets the result views update after the scan view hides.
        AppDriver.run(200);
        return screen;
    }

    /** AppDriver's face photo darkened: a dark face on a grey background. */
    private static File darkFace() throws Exception {
        File file = AppDriver.photo("dark", true);
        byte[] png = Files.readAllBytes(file.toPath());
        // copy(…, true) gives a mutable ARGB_8888 bitmap, which a Canvas needs in order to draw on
        // it.
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length).copy(Bitmap.Config.ARGB_8888, true);
        // MULTIPLY scales each channel by 80/255, so white (255, 255, 255) becomes (80, 80, 80)
        // and every pixel ends up at 80 or below.
        new Canvas(bitmap).drawColor(Color.rgb(80, 80, 80), PorterDuff.Mode.MULTIPLY);
        // The darkened image overwrites the same file, so callers get the photo's path back with
        // the new content.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The slot (0 Spanish, 1 Asian, 2 Italian, 3 White, 4 Black, 5 Other) with the largest percentage, after checking the radar agrees. */
    private static int dominant(EthnicityActivity screen) {
        TextView[] texts = {screen.mTvSpanishPercent, screen.mTvAsianPercent, screen.mTvItalianPercent,
                screen.mTvWhitePercent, screen.mTvBlackPercent, screen.mTvOtherPercent};
        int top = 0;
        float sum = 0;
        // The slots are read in the order of the texts array.
        for (int i = 0; i < 6; i++) {
            // A label such as "12.5%" parses to 12.5.
            float percent = Float.parseFloat(texts[i].getText().toString().replace("%", ""));
            // The radar holds fractions, so 12.5% must appear there as 0.125.
            assertEquals(percent / 100, screen.ethnicityView.values[i], 0.0001);
            sum += percent;
            // Only a strictly larger value moves top, so on a tie the earlier slot wins; at i = 0
            // the label is compared with itself and top stays 0.
            top = percent > Float.parseFloat(texts[top].getText().toString().replace("%", "")) ? i : top;
        }
        // The 0.05 tolerance allows for rounding in each label.
        assertEquals(100, sum, 0.05);
        return top;
    }

    @Test
    public void photoIsScannedAndTheServersEthnicitySetsRadarAndPercentages() throws Exception {
        EthnicityActivity screen = analyze(darkFace());
        Bitmap avatar = ((BitmapDrawable) screen.mCircleAvatar.getDrawable()).getBitmap();
        // After the multiply no channel exceeds 80, so a red value below 100 at the centre shows
        // the avatar is the darkened photo.
        assertTrue(Color.red(avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2)) < 100); // the dark face
        assertEquals(View.VISIBLE, screen.mPathView.getVisibility());
        assertFalse(screen.mPathView.points.isEmpty());
        assertEquals(View.GONE, screen.mScanView.getVisibility());
        // Slot 4 is Black in dominant's order.
        assertEquals(4, dominant(screen)); // BLACK
    }

    @Test
    public void noFaceShowsTheAlignDialogWhichLeaves() throws Exception {
        EthnicityActivity screen = analyze(AppDriver.photo("blank", false));
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(AppDriver.app().getString(R.string.aligh_head_tips), dialog.getContentText());
        dialog.dismiss();
        AppDriver.run(20);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void serverFailureShowsTheErrorDialogWhichLeaves() throws Exception {
        stopServer();
        // The restarted server expects credentials other than the app's, so the analysis request
        // fails.
        startServer("other", "other");
        EthnicityActivity screen = analyze(AppDriver.photo("face", true));
        // This error uses an AppCompat AlertDialog, not SweetAlertDialog, so it is closed through
        // its positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.run(20);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void saveWritesThePanelAsPngWithTheSuccessDialog() throws Exception {
        EthnicityActivity screen = analyze(AppDriver.photo("face", true));
        AppDriver.click(screen, R.id.tvSave);
        // Polls for up to five seconds until the save dialog appears.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            AppDriver.run(100);
        }
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialog.getAlertType());
        // The content text is the see_your_future_at string, one separator character, then the
        // path, so the path starts one character past that string.
        File saved = new File(dialog.getContentText().substring(screen.getString(R.string.see_your_future_at).length() + 1));
        // The file name is digits only, under Pictures/FutureMe.
        assertTrue(saved.getPath().matches(".*/Pictures/FutureMe/[0-9]+\\.png"));
        Bitmap png = BitmapFactory.decodeByteArray(Files.readAllBytes(saved.toPath()), 0, (int) saved.length());
        // The PNG must match the main panel's size, which shows the panel itself was drawn.
        assertEquals(screen.mClMain.getWidth(), png.getWidth());
        assertEquals(screen.mClMain.getHeight(), png.getHeight());
    }

    @Test
    public void shareOpensTheShareScreenWithATempPng() throws Exception {
        EthnicityActivity screen = analyze(AppDriver.photo("face", true));
        AppDriver.click(screen, R.id.tvShare);
        Activity share = AppDriver.follow(3000);
        assertTrue(share instanceof ShareActivity);
        File png = new File(share.getIntent().getStringExtra("image_path"));
        // Sharing writes a temporary tmp_….png, and its path reaches ShareActivity as image_path.
        assertTrue(png.getName().startsWith("tmp_") && png.getName().endsWith(".png"));
        assertNotNull(BitmapFactory.decodeByteArray(Files.readAllBytes(png.toPath()), 0, (int) png.length()));
    }

    @Test
    public void avatarButtonTakesAnotherPhoto() throws Exception {
        EthnicityActivity screen = analyze(darkFace());
        // Tapping the avatar asks the camera again, which pick asserts before it gives the new
        // photo.
        AppDriver.click(screen, R.id.imgCircle);
        pick(screen, AppDriver.photo("face", true));
        // Slot 3 is White; a different result from the dark photo shows the new photo replaced it.
        assertEquals(3, dominant(screen)); // WHITE
    }

    @Test
    public void homeShowsTheAdAndReturnsHome() throws Exception {
        EthnicityActivity screen = analyze(AppDriver.photo("face", true));
        AppDriver.loadAds();
        AppDriver.click(screen, R.id.imgHome);
        // 2500 ms covers the ad before home opens.
        AppDriver.run(2500);
        assertTrue(InterstitialAdManager.getInstance().lastShownTime > 0);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP returns to the existing home rather than stacking a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }
}
