/*
 * Drives the aging screen through Robolectric with AppDriver: it grants permissions, starts
 * screens, picks photos through the gallery chooser and waits on the main looper for dialogs and
 * views. Most tests start with aged(), which loads a face photo and waits until the detect
 * fragment shows the default 40-year result. They then press buttons and read back dialogs, saved
 * files, started intents and the ad manager's last shown time. Dialog state comes from
 * ShadowDialog's latest or shown dialogs, and saved output from a folder under the public Pictures
 * directory.
 */
package com.obvalia.faceaging.aging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.camera.CameraActivity;
import com.obvalia.faceaging.fragment.DetectFragment;
import com.obvalia.faceaging.ui.AgingShutterActivity;
import com.obvalia.faceaging.ui.MainActivity;
import com.obvalia.faceaging.ui.ShareActivity;
import com.obvalia.faceaging.wiget.ImageOrVideoDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.activity.MainPermissions;
import app.ads.InterstitialAdManager;
import start.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class AgingShutterTest {
    private static final String CAMERA = Manifest.permission.CAMERA, READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    /** The screen with a photo given through the camera screen's gallery, its face aged. */
    private static AgingShutterActivity withPhoto(File photo, String... granted) throws Exception {
        // Permissions are granted before the screen starts, so it does not ask for them itself.
        shadowOf(AppDriver.app()).grantPermissions(granted);
        AgingShutterActivity a = (AgingShutterActivity) AppDriver.start(new Intent(AppDriver.app(), AgingShutterActivity.class));
        AppDriver.run(300);
        AppDriver.pickPhoto(a, photo);
        // Waits up to 60 s for either an error dialog or the time label reading "After 40", so
        // callers must check which one happened.
        waitFor(() -> error() != null || a.detectFragment.tvTime != null && "After 40".contentEquals(a.detectFragment.tvTime.getText()));
        return a;
    }

    /** The error dialog showing, if any. */
    private static SweetAlertDialog error() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing error dialog counts; success and progress dialogs give null.
        return d instanceof SweetAlertDialog && d.isShowing() && ((SweetAlertDialog) d).getAlertType() == SweetAlertDialog.ERROR_TYPE
                ? (SweetAlertDialog) d : null;
    }

    /** Answers the permission request the screen made, as the system's dialog does. */
    private static void answer(Activity a, String permission, int result) {
        // The permission request appears as an activity started for result; the reply carries the
        // platform's request-permission extras, one permission name and its result, back to the
        // screen.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        AppDriver.run(50);
    }

    private static AgingShutterActivity aged() throws Exception {
        // Write permission is granted too, so saving goes straight to the chooser without a
        // request.
        return withPhoto(AppDriver.photo("face", true), CAMERA, READ, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        AppDriver.until(done, 60000);
    }

    private static void choose(int id) {
        // Clicks the view with this id inside the latest dialog, which is the image or video
        // chooser, then runs 50 ms so its handler can act.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        AppDriver.run(50);
    }

    private static SweetAlertDialog sweet() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static File[] saved(String ext) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FutureMe");
        File[] files = dir.listFiles((d, n) -> n.endsWith(ext));
        // listFiles gives null while the folder does not yet exist, and that counts as no files.
        return files == null ? new File[0] : files;
    }

    @Test
    public void cardOpensTheCameraOnceLoadedAndTheButtonsOpenCameraOrPicker() {
        // With all of the screen's permissions granted, the card opens the screen without a
        // request; follow waits up to 5 s for it.
        shadowOf(AppDriver.app()).grantPermissions(MainPermissions.PERMISSIONS_AGING_SHUTTER);
        Activity home = AppDriver.start(new Intent(AppDriver.app(), MainActivity.class));
        AppDriver.click(home, R.id.clViewAging);
        Activity a = AppDriver.follow(5000);
        assertTrue(a instanceof AgingShutterActivity);
        // The screen starts the camera on its own once it loads, before any button is pressed.
        IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(AgingShutterActivity.REQUEST_CAMERA, camera.requestCode);
        AppDriver.click(a, R.id.btnGallery);
        IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        assertEquals(AgingShutterActivity.REQUEST_GALLERY, picker.requestCode);
        AppDriver.click(a, R.id.btnCamera);
        assertEquals(AgingShutterActivity.REQUEST_CAMERA, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void frontalFaceShowsPhotoAndOverlayAndYearsFadeIt() throws Exception {
        AgingShutterActivity a = aged();
        DetectFragment f = a.detectFragment;
        assertTrue(f.isVisible());
        assertNotNull(f.imageView.getDrawable());
        assertNotNull(f.imgOld.getDrawable());
        assertEquals(40 / 140f, f.imgOld.getAlpha(), 0.001f); // as the saved image and the video blend it
        assertEquals("After 40", f.tvTime.getText().toString());
        AppDriver.screenshot(a, "aging-40");
        // The other year buttons set the alpha to years/140: 20 gives about 0.143, 60 about 0.429
        // and 80 about 0.571.
        int[] ids = {R.id.tvYear20, R.id.tvYear60, R.id.tvYear80}, years = {20, 60, 80};
        for (int i = 0; i < ids.length; i++) {
            AppDriver.click(a, ids[i]);
            float alpha = years[i] / 140f;
            // The exact alpha is awaited first, then 100 ms more, so a running fade cannot change
            // it after the check.
            waitFor(() -> f.imgOld.getAlpha() == alpha);
            AppDriver.run(100);
            assertEquals(alpha, f.imgOld.getAlpha(), 0.001f);
            assertEquals("After " + years[i], f.tvTime.getText().toString());
        }
    }

    @Test
    public void noFaceTurnedFaceAndUnreadableFileEachShowTheirDialog() throws Exception {
        File bad = new File(AppDriver.app().getFilesDir(), "bad.png");
        // Text bytes saved under a .png name cannot be decoded, so the first load fails with
        // load_image_failed.
        Files.write(bad.toPath(), "not an image".getBytes());
        AgingShutterActivity a = withPhoto(bad, CAMERA, READ);
        assertEquals(a.getString(R.string.load_image_failed), error().getContentText());
        Bitmap turned = Bitmap.createBitmap(240, 260, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(turned);
        canvas.drawColor(Color.WHITE);
        Paint skin = new Paint();
        skin.setColor(Color.rgb(220, 170, 140));
        // Two rectangles form an L, a tall block with a low bar to its right: it is detected as a
        // face but not as frontal, which gives align_face.
        canvas.drawRect(40, 40, 120, 200, skin);
        canvas.drawRect(120, 180, 200, 200, skin);
        File file = new File(a.getFilesDir(), "turned.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            turned.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] texts = {R.string.no_face_detect, R.string.align_face, R.string.load_image_failed};
        // The blank photo gives no_face_detect, the L shape gives align_face, and a file that does
        // not exist gives load_image_failed.
        File[] photos = {AppDriver.photo("blank", false), file, new File(a.getFilesDir(), "missing.png")};
        for (int i = 0; i < photos.length; i++) {
            // Each round first dismisses the error left by the previous load, so error() can only
            // find the new one.
            error().dismiss();
            AppDriver.click(a, R.id.btnGallery);
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(photos[i])));
            waitFor(() -> error() != null);
            assertEquals(a.getString(texts[i]), error().getContentText());
        }
        // No failed load adds the result fragment.
        assertFalse(a.detectFragment.isAdded());
    }

    @Test
    public void saveImageWritesJpegShowsSuccessThenTheAd() throws Exception {
        AgingShutterActivity a = aged();
        InterstitialAdManager ads = InterstitialAdManager.getInstance();
        // Ads are loaded so the save flow has an interstitial to show.
        AppDriver.loadAds();
        AppDriver.click(a, R.id.btnSave);
        choose(R.id.ln_image);
        File[] jpegs = saved(".jpg");
        assertEquals(1, jpegs.length);
        byte[] bytes = Files.readAllBytes(jpegs[0].toPath());
        Bitmap jpeg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The JPEG keeps the source photo's width, so the image is saved at full size.
        assertEquals(a.detectFragment.sourceBitmap.getWidth(), jpeg.getWidth());
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, sweet().getAlertType());
        assertTrue(sweet().getContentText().endsWith(jpegs[0].getPath()));
        sweet().dismiss();
        // The ad is shown only after the success dialog is dismissed.
        waitFor(() -> ads.lastShownTime > 0);
        assertTrue(ads.lastShownTime > 0);
    }

    @Test
    public void saveAsksForStorageAndSavesNothingWhenDenied() throws Exception {
        AgingShutterActivity a = withPhoto(AppDriver.photo("face", true), CAMERA, READ);
        AppDriver.click(a, R.id.btnSave);
        Dialog before = ShadowDialog.getLatestDialog();
        answer(a, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        // Denying leaves the latest dialog unchanged, so no chooser opened and nothing was
        // written.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(0, saved(".jpg").length);
        AppDriver.click(a, R.id.btnSave);
        // A second press asks again; granting opens the chooser, and the image is saved.
        answer(a, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        choose(R.id.ln_image);
        assertEquals(1, saved(".jpg").length);
    }

    private static long successes() {
        // Counts every success dialog shown during the test, including dismissed ones.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SweetAlertDialog
                && ((SweetAlertDialog) d).getAlertType() == SweetAlertDialog.SUCCESS_TYPE).count();
    }

    @Test
    public void saveVideoWritesMp4WithProgressAndCancelStopsIt() throws Exception {
        AgingShutterActivity a = aged();
        AppDriver.click(a, R.id.tvYear20); // 20 frames
        long start = System.currentTimeMillis();
        AppDriver.click(a, R.id.btnSave);
        choose(R.id.ln_video);
        assertTrue(a.progressDialog.isShowing());
        waitFor(() -> successes() == 1);
        // The time a full save took, used below to size the wait after cancelling.
        long took = System.currentTimeMillis() - start;
        assertFalse(a.progressDialog.isShowing());
        assertEquals(1, saved(".mp4").length);
        assertTrue(sweet().getTitleText().endsWith(saved(".mp4")[0].getPath()));
        sweet().dismiss();
        AppDriver.click(a, R.id.btnSave);
        choose(R.id.ln_video);
        // A title ending in % means progress is running.
        waitFor(() -> a.progressDialog.getTitleText().endsWith("%"));
        a.progressDialog.getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        // Waiting 1.5 times the full save time would give an uncancelled render time to finish, so
        // a single success shows the cancel stopped it.
        AppDriver.run(took * 3 / 2);
        assertFalse(a.progressDialog.isShowing());
        assertEquals(1, successes());
    }

    @Test
    public void leavingWhileAVideoSavesLetsItFinish() throws Exception {
        AgingShutterActivity a = aged();
        AppDriver.click(a, R.id.tvYear20);
        AppDriver.click(a, R.id.btnSave);
        choose(R.id.ln_video);
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        // Errors thrown on any thread land here instead of ending the test process; the original
        // handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e); // what would end the app
        try {
            ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(a), "controller")).pause().stop().destroy();
            // The media-scan broadcast announces that the video file is finished.
            waitFor(() -> crash[0] != null || shadowOf(AppDriver.app()).getBroadcastIntents().stream()
                    .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()))); // the finished video
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(system);
        }
        // No crash and exactly one mp4 show the render outlived the destroyed screen.
        assertNull(crash[0]);
        assertEquals(1, saved(".mp4").length);
    }

    @Test
    public void imageOrVideoChooserShowsAgainAfterAChoice() {
        int[] images = {0};
        // The chooser is built once and shown twice, and its listener must fire both times.
        ImageOrVideoDialog chooser = ImageOrVideoDialog.create(AppDriver.start(new Intent(AppDriver.app(), AgingShutterActivity.class)))
                .setImageListener(v -> images[0]++);
        for (int i = 0; i < 2; i++) {
            chooser.show(); // the same chooser each time
            choose(R.id.ln_image);
        }
        assertEquals(2, images[0]);
    }

    @Test
    public void shareOpensShareScreenWithImageOrVideo() throws Exception {
        AgingShutterActivity a = aged();
        AppDriver.click(a, R.id.btnShare);
        choose(R.id.ln_image);
        Intent image = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), image.getComponent().getClassName());
        // The image is shared through a temporary share_temp.jpg whose path is passed in the
        // image_path extra.
        assertEquals("share_temp.jpg", new File(image.getStringExtra("image_path")).getName());
        AppDriver.click(a, R.id.btnShare);
        choose(R.id.ln_video);
        // The video share renders first, so follow waits up to 60 s for the share screen.
        Activity share = AppDriver.follow(60000);
        assertTrue(share instanceof ShareActivity);
        File video = new File(share.getIntent().getStringExtra("image_path"));
        // The video is passed under the same extra, as a non-empty tmp.mp4.
        assertEquals("tmp.mp4", video.getName());
        assertTrue(video.length() > 0);
    }

    @Test
    public void backShowsTheAdAndLeaves() throws Exception {
        AgingShutterActivity a = aged();
        InterstitialAdManager ads = InterstitialAdManager.getInstance();
        AppDriver.loadAds();
        // Back starts the ad instead of finishing at once; the screen finishes only after the ad
        // has been shown.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        waitFor(a::isFinishing);
        assertTrue(ads.lastShownTime > 0);
        assertTrue(a.isFinishing());
    }
}
