/*
 * Drives the face comparison and beauty analysis screens end to end under Robolectric, against a
 * local face API server that each test starts with the app's own key and secret and stops
 * afterwards. Tests pick photos through AppDriver, poll the looper with waitFor until the views
 * fill, then check that the shown text and rings agree with the fields that drove them. Helpers
 * wait for a newly shown dialog, read its message, and run the Save, Share and Home sequence that
 * both result screens share. Failure paths come from a photo file that never exists, a photo with
 * no face, or stopping the server partway, and every error dialog must finish its screen once
 * closed.
 */
package com.obvalia.faceaging.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.ui.BeautifulAnalysisActivity;
import com.obvalia.faceaging.ui.ComparisonActivity;
import com.obvalia.faceaging.ui.MainActivity;
import com.obvalia.faceaging.ui.ShareActivity;
import com.obvalia.faceaging.wiget.IndexView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;


import app.activity.ComparisonPermissions;
import app.face.landmark.BitmapCache;
import app.face.landmark.FaceLandmarker;
import app.face.landmark.FileUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;
import facepp.FaceApiServer;
import start.AppDriver;

/** Face comparison and Beauty analysis against the Face++ stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FaceAnalysisTest {
    /**
     * Started fresh before each test and stopped after it; two tests also call stop on it partway
     * through so that the next screen's request fails.
     */
    private FaceApiServer server;

    @Before
    public void startServer() throws Exception {
        // Granted before any screen starts, so no test here has to answer a permission request.
        shadowOf(AppDriver.app()).grantPermissions(ComparisonPermissions.PERMISSIONS);
        FileUtils.appDirectory = null; // kept from an earlier test's storage otherwise
        FaceLandmarker.instance = null; // likewise its files
        // The credentials come from the app's own string resources rather than from test
        // constants.
        server = AppDriver.startFaceApi(AppDriver.app().getString(R.string.api_key), AppDriver.app().getString(R.string.api_secret));
    }

    @After
    public void stopServer() {
        AppDriver.stopFaceApi(server);
    }

    /**
     * Fails with the given label when AppDriver.until reports that the condition never held within
     * 20000, so a stall names the stage that hung.
     */
    private static void waitFor(String what, BooleanSupplier done) {
        assertTrue(what, AppDriver.until(done, 20000));
    }

    /**
     * Waits for a showing dialog that is not previous, so a second failure in one test is not
     * confused with the dialog already dismissed. Before any dialog exists the latest is null and
     * equals a null previous, so the check short-circuits instead of calling isShowing on null.
     */
    private static Dialog waitForDialog(Dialog previous) {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the standard message view of an AlertDialog; the SweetAlertDialogs in the beauty tests
     * are read with getContentText instead.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Keeps the most recently modified file; because of >=, a tie goes to the later file in
     * listing order. Fails the test when the folder is empty or listFiles returns null.
     */
    private static File newest(File dir) {
        File[] files = dir.listFiles();
        assertTrue(files != null && files.length > 0);
        File last = files[0];
        for (File f : files) {
            last = f.lastModified() >= last.lastModified() ? f : last;
        }
        return last;
    }

    /** Save, Share and Home of either screen: the saved PNG, ShareActivity's image and the way home. */
    private static Bitmap saveShareHome(Activity screen, int save, int share, int home, String shared) throws Exception {
        // Both result screens save into this public Pictures/FutureMe folder; the wait only needs
        // some file there, and newest then picks the latest one.
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FutureMe");
        AppDriver.click(screen, save);
        waitFor("saved", () -> pictures.listFiles() != null && pictures.listFiles().length > 0);
        // The file can appear before it is fully written, so the looper runs a little longer
        // before its bytes are read.
        AppDriver.run(300);
        byte[] png = Files.readAllBytes(newest(pictures).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        // decodeByteArray gives null for bytes that are not a complete image, so this checks the
        // save produced a readable PNG.
        assertNotNull(saved);
        AppDriver.click(screen, share);
        Activity sharing = AppDriver.follow(5000);
        assertTrue(sharing instanceof ShareActivity);
        String path = sharing.getIntent().getStringExtra(ShareActivity.IMAGE_PATH_KEY);
        // shared is a regular expression that must match the whole path, such as tmp_ plus digits
        // for comparison or share_temp.jpg for beauty, and the file must not be empty.
        assertTrue(path, path.matches(shared) && new File(path).length() > 0);
        AppDriver.click(screen, home);
        AppDriver.run(2500); // the ad
        // Home waits out the ad delay, must land on MainActivity, and must finish the result
        // screen.
        assertTrue(AppDriver.follow(2000) instanceof MainActivity);
        assertTrue(screen.isFinishing());
        return saved;
    }

    /**
     * Only the second photo's face varies; each camera's title extra shows the screen asked for
     * the first face, then the second.
     */
    private static ComparisonActivity compare(boolean secondHasFace) throws Exception {
        ComparisonActivity screen = (ComparisonActivity) AppDriver.start(new Intent(AppDriver.app(), ComparisonActivity.class));
        Activity camera = AppDriver.pickPhoto(screen, AppDriver.photo("first", true));
        assertEquals(screen.getString(R.string.first_face), camera.getIntent().getStringExtra("title"));
        camera = AppDriver.pickPhoto(screen, AppDriver.photo("second", secondHasFace));
        assertEquals(screen.getString(R.string.second_face), camera.getIntent().getStringExtra("title"));
        return screen;
    }

    @Test
    public void comparisonAnimatesTheServersConfidence() throws Exception {
        ComparisonActivity screen = compare(true);
        // First waits for both faces' landmark points, then for the counter to leave its starting
        // 0%.
        waitFor("landmark paths", () -> screen.mPathView1.points != null && screen.mPathView2.points != null);
        waitFor("percentage", () -> !screen.mTvPercent.getText().toString().equals("0%"));
        AppDriver.run(3000); // 50 ms a percent
        // From here the counter is treated as settled, and the text and ring are both checked
        // against currentPercent.
        int percent = screen.currentPercent;
        assertTrue("confidence of one face twice: " + percent, percent >= 90);
        assertEquals(percent + "%", screen.mTvPercent.getText().toString());
        // The ring is 3.6 per percent, a full 360 at 100%; for example 95% gives 342.
        assertEquals(percent * 3.6f, screen.circularProgressBar.progress, 0.01f);
        Bitmap saved = saveShareHome(screen, R.id.tvSave, R.id.tvShare, R.id.imgHome, ".*/tmp_\\d+\\.png");
        // The saved image's top-centre pixel must have the panel colour, showing the PNG holds the
        // drawn screen rather than a blank bitmap.
        assertEquals(Color.parseColor("#FFB264"), saved.getPixel(saved.getWidth() / 2, 1));
    }

    @Test
    public void comparisonNoFaceOrServerFailureShowsItsDialogWhichLeaves() throws Exception {
        // The second photo has no face, so the dialog names the second face and its negative
        // button finishes the screen.
        ComparisonActivity screen = compare(false);
        Dialog dialog = waitForDialog(null);
        assertEquals(screen.getString(R.string.second_no_face), message(dialog));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.run(20);
        assertTrue(screen.isFinishing());

        // With the server stopped, a comparison of two faces fails at the request and shows the
        // generic error, whose positive button leaves.
        server.stop();
        screen = compare(true);
        // Passing the earlier dialog keeps the wait from returning the one already dismissed.
        dialog = waitForDialog(dialog);
        assertEquals(screen.getString(R.string.error_occur), message(dialog));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.run(20);
        assertTrue(screen.isFinishing());
    }

    /** Gives the screen's camera request a shot, as the camera screen leaves it. */
    private static void take(Activity screen) throws Exception {
        // Stores a shot in BitmapCache, where camera captures are read from, then answers the
        // screen's next camera request with RESULT_OK and no data, as the camera screen does after
        // capturing.
        BitmapCache.getInstance().setCapture(BitmapFactory.decodeFile(AppDriver.photo("shot", true).getPath()));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    /**
     * Returns the dialog so the next call can wait for a different one.
     */
    private static Dialog assertErrorDialogWhichLeaves(Activity screen, Dialog previous) {
        Dialog dialog = waitForDialog(previous);
        assertEquals(screen.getString(R.string.error_occur), message(dialog));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.run(20);
        assertTrue(screen.isFinishing());
        return dialog;
    }

    @Test
    public void comparisonWithAPhotoThatCannotLoadShowsTheErrorDialogWhichLeaves() throws Exception {
        // This file is never written, so any load of it fails. The three rounds put the missing
        // photo after a gallery pick, after a camera shot, and before a camera shot; each must end
        // in the error dialog that leaves.
        File gone = new File(AppDriver.app().getFilesDir(), "gone.png");
        ComparisonActivity screen = (ComparisonActivity) AppDriver.start(new Intent(AppDriver.app(), ComparisonActivity.class));
        AppDriver.pickPhoto(screen, AppDriver.photo("first", true));
        AppDriver.pickPhoto(screen, gone);
        Dialog dialog = assertErrorDialogWhichLeaves(screen, null);

        screen = (ComparisonActivity) AppDriver.start(new Intent(AppDriver.app(), ComparisonActivity.class));
        take(screen);
        AppDriver.pickPhoto(screen, gone);
        dialog = assertErrorDialogWhichLeaves(screen, dialog);

        screen = (ComparisonActivity) AppDriver.start(new Intent(AppDriver.app(), ComparisonActivity.class));
        AppDriver.pickPhoto(screen, gone);
        take(screen);
        assertErrorDialogWhichLeaves(screen, dialog);
    }

    /**
     * Waits for landmarks and the visible panel, then runs 6000 more so the ring and index values
     * have reached their final numbers before they are read.
     */
    private static BeautifulAnalysisActivity beauty(File photo) {
        BeautifulAnalysisActivity screen =
                (BeautifulAnalysisActivity) AppDriver.start(new Intent(AppDriver.app(), BeautifulAnalysisActivity.class));
        AppDriver.pickPhoto(screen, photo);
        waitFor("landmarks", () -> screen.mLandmarkView.landmark != null);
        waitFor("the panel", () -> screen.ln_control.getVisibility() == View.VISIBLE);
        AppDriver.run(6000); // the ring and index animations
        return screen;
    }

    @Test
    public void beautyFillsThePanelFromTheServer() throws Exception {
        File photo = AppDriver.photo("face", true);
        Bitmap sharp = BitmapFactory.decodeFile(photo.getPath());
        File blurred = new File(photo.getParent(), "blurred.png");
        try (FileOutputStream out = new FileOutputStream(blurred)) { // shrunk to a quarter and filtered back
            Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(sharp, sharp.getWidth() / 4, sharp.getHeight() / 4, true),
                    sharp.getWidth(), sharp.getHeight(), true).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The blurred copy is scored first; it must score lower than the sharp photo yet above
        // zero, so the score depends on the photo itself.
        float blurredQuality = beauty(blurred).currentQuality;
        BeautifulAnalysisActivity screen = beauty(photo);
        assertTrue(screen.currentQuality + " vs blurred " + blurredQuality, screen.currentQuality > blurredQuality);
        assertTrue(blurredQuality > 0);
        // The index text is currentQuality with two decimals, for example 72.43.
        assertEquals(String.format("%.2f", screen.currentQuality), screen.mTvIndex.getText().toString());
        // The cast binds to currentQuality alone, so the ring uses the whole part: 72.43 becomes
        // 72, times 3.6 gives 259.2.
        assertEquals((int) screen.currentQuality * 3.6f, screen.mCircularProgressBar.progress, 0.01f);
        assertNotNull(screen.mTvBeautyIndex.getCompoundDrawables()[0]);
        // Skin and expression percentages are shown with exactly two decimals, such as 85.37%.
        assertTrue(screen.mTvSkinPercent.getText().toString().matches("\\d+\\.\\d\\d%"));
        assertTrue(screen.mIndexSkin.percent > 0);
        assertTrue(screen.mTvExpressionPercent.getText().toString().matches("\\d+\\.\\d\\d%"));
        assertTrue(screen.mIndexExpression.percent > 0);
        // The expression label must have been replaced by the server's result rather than left at
        // its default text.
        assertTrue(!screen.mTvExpression.getText().toString().equals(screen.getString(R.string.expression)));
        float sum = 0;
        // Health, love, work and fortune each lie between 0.7 and 0.98.
        for (IndexView index : new IndexView[]{screen.mIndexHealth, screen.mIndexLove, screen.mIndexWork, screen.mIndexFortune}) {
            assertTrue(index.percent >= 0.7f && index.percent <= 0.98f);
            sum += index.percent;
        }
        // The rating out of 5 is the mean of the four indices scaled by 5, within 0.3; a mean of
        // 0.84 gives about 4.2.
        assertEquals(sum / 4 * 5, screen.mRatingBar.getRating(), 0.3f);
        // Beauty saves its share image as share_temp.jpg, unlike comparison's numbered tmp file.
        saveShareHome(screen, R.id.imgSave, R.id.imgShare, R.id.imgHome, ".*/share_temp\\.jpg");
    }

    @Test
    public void beautyWithoutAFaceShowsItsDialogWhichLeaves() throws Exception {
        BeautifulAnalysisActivity screen =
                (BeautifulAnalysisActivity) AppDriver.start(new Intent(AppDriver.app(), BeautifulAnalysisActivity.class));
        // A photo without a face makes the screen show a SweetAlertDialog, and dismissing it
        // finishes the screen.
        AppDriver.pickPhoto(screen, AppDriver.photo("blank", false));
        Dialog dialog = waitForDialog(null);
        assertTrue(dialog instanceof SweetAlertDialog);
        dialog.dismiss();
        AppDriver.run(20);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void beautyPhotoThatCannotLoadOrServerFailureShowsItsDialogWhichLeaves() throws Exception {
        BeautifulAnalysisActivity screen =
                (BeautifulAnalysisActivity) AppDriver.start(new Intent(AppDriver.app(), BeautifulAnalysisActivity.class));
        // A missing photo gives the image-load error; afterwards the stopped server gives the
        // generic error for a photo with a face, and each dismissal finishes its screen.
        AppDriver.pickPhoto(screen, new File(AppDriver.app().getFilesDir(), "gone.png"));
        SweetAlertDialog dialog = (SweetAlertDialog) waitForDialog(null);
        assertEquals(screen.getString(R.string.error_when_load_image), dialog.getContentText());
        dialog.dismiss();
        AppDriver.run(20);
        assertTrue(screen.isFinishing());

        server.stop();
        screen = (BeautifulAnalysisActivity) AppDriver.start(new Intent(AppDriver.app(), BeautifulAnalysisActivity.class));
        AppDriver.pickPhoto(screen, AppDriver.photo("face", true));
        // Passing the first dialog keeps the wait from returning it again.
        dialog = (SweetAlertDialog) waitForDialog(dialog);
        assertEquals(screen.getString(R.string.error_occur), dialog.getContentText());
        dialog.dismiss();
        AppDriver.run(20);
        assertTrue(screen.isFinishing());
    }
}
