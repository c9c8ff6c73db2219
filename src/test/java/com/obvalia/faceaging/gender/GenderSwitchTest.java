/*
 * Robolectric tests of the gender switch, from home's Gender card through the generating screen to
 * the result screen. A photo comes either from the gallery or from BitmapCache plus a camera
 * result. GenderSwitchGenActivity then shows GenderChooserDialog, whose female or male image
 * starts generation and leads to ResultGenderActivity. Shared helpers check the dialogs that
 * finish the screen, that a result came from a model of the chosen gender, and that a saved file
 * is a JPEG. The later tests cover save, share, switch, its failure, and the ad shown before going
 * home.
 */
package com.obvalia.faceaging.gender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.ui.GenderSwitchGenActivity;
import com.obvalia.faceaging.ui.MainActivity;
import com.obvalia.faceaging.ui.ResultGenderActivity;
import com.obvalia.faceaging.ui.ShareActivity;
import com.obvalia.faceaging.wiget.GenderChooserDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import app.activity.MainPermissions;
import app.activity.ResultGenderPermissions;
import app.ads.InterstitialAdManager;
import app.face.landmark.BitmapCache;
import app.face.landmark.FaceLandmarker;
import app.face.landmark.FaceSwapper;
import start.AppDriver;

/** Gender switch from home's Gender card: photo, chooser, generating screen, result screen. */
@RunWith(RobolectricTestRunner.class)
public class GenderSwitchTest {

    private static Activity homeAfterGenderCard() {
        // The aging-shutter permissions are granted so the card reaches the photo request without
        // a permission prompt.
        shadowOf(AppDriver.app()).grantPermissions(MainPermissions.PERMISSIONS_AGING_SHUTTER);
        Activity home = AppDriver.start(new Intent(AppDriver.app(), MainActivity.class));
        AppDriver.click(home, R.id.clViewGender);
        // 2500 ms lets the card's action run, including any ad before the photo request.
        AppDriver.run(2500);
        return home;
    }

    /**
     * Gallery path: answers home's request with the file, then follows to the generating screen.
     */
    private static GenderSwitchGenActivity picked(File photo) {
        AppDriver.pickPhoto(homeAfterGenderCard(), photo);
        return shown(AppDriver.follow(3000));
    }

    private static GenderSwitchGenActivity captured(Bitmap photo) {
        Activity home = homeAfterGenderCard();
        // The camera result carries no image, so the photo has to be in BitmapCache before the
        // result arrives.
        BitmapCache.getInstance().setCapture(photo); // what the camera screen leaves after a shot
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        // Clears the record of started activities, so the generating screen started by the result
        // is the next one to follow.
        shadowOf(AppDriver.app()).clearNextStartedActivities();
        // RESULT_OK with null data stands for a finished shot; the picture itself comes from
        // BitmapCache.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        return shown(AppDriver.follow(3000));
    }

    private static GenderSwitchGenActivity shown(Activity gen) {
        // After 1500 ms the chooser must already be showing over the photo, or the cast below is
        // never reached.
        AppDriver.run(1500);
        assertTrue(GenderChooserDialog.instance.alertDialog.isShowing());
        return (GenderSwitchGenActivity) gen;
    }

    private static ResultGenderActivity result(GenderSwitchGenActivity gen, boolean female) {
        (female ? GenderChooserDialog.instance.mImgFemale : GenderChooserDialog.instance.mImgMale).performClick();
        // Up to 15 seconds for the result screen to open.
        ResultGenderActivity result = (ResultGenderActivity) AppDriver.follow(15000);
        // The extra 500 ms lets the result screen draw its image and icon before the checks.
        AppDriver.run(500);
        return result;
    }

    private static ResultGenderActivity result() throws Exception {
        // The default result used by the save, share, switch and home tests: a male result from
        // the "me" gallery photo.
        return result(picked(AppDriver.photo("me", true)), false);
    }

    private static void assertDialogThenLeaves(Activity gen, int text) {
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(gen.getString(text), dialog.getContentText());
        // The confirm button is what closes the screen; one second later it must be finishing.
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        AppDriver.run(1000);
        assertTrue(gen.isFinishing());
    }

    /** The result keeps the model's background: its corner is (nearly) that of one of dir's models. */
    private static boolean fromModel(Bitmap result, String dir) throws Exception {
        // Every PNG in the asset folder is tried until one matches, and the method returns false
        // if none does or the folder is empty.
        for (String name : AppDriver.app().getAssets().list(dir)) {
            if (name.endsWith(".png")) {
                try (InputStream in = AppDriver.app().getAssets().open(dir + "/" + name)) {
                    // Pixel (1, 1) stands for the background, away from the swapped face.
                    int a = BitmapFactory.decodeStream(in).getPixel(1, 1), b = result.getPixel(1, 1);
                    // The channel differences are summed and alpha is ignored: (200, 200, 200)
                    // against (203, 198, 201) gives 3 + 2 + 1 = 6, below 10, so it counts as a
                    // match.
                    if (Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                            + Math.abs(Color.blue(a) - Color.blue(b)) < 10) return true;
                }
            }
        }
        return false;
    }

    private static void assertGender(ResultGenderActivity result, boolean female) throws Exception {
        // nowIsFemale must agree with the requested gender.
        assertEquals(female, result.nowIsFemale);
        assertTrue(fromModel(result.resultBitmap, female ? "female_model" : "male_model"));
        // The image view must show the result bitmap itself, not some other image.
        assertEquals(result.resultBitmap, ((BitmapDrawable) result.mImgResult.getDrawable()).getBitmap());
        // The gender icon is tinted pink_500 for female and blue_600 for male, with SRC_ATOP.
        int colour = ContextCompat.getColor(result, female ? R.color.pink_500 : R.color.blue_600);
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_ATOP), result.mImgGenderIcon.getColorFilter());
    }

    private static Bitmap decode(File file) throws Exception {
        // try-with-resources closes the stream even when decoding fails.
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void chooserShowsOverThePhotoAndCancelLeaves() throws Exception {
        GenderSwitchGenActivity gen = picked(AppDriver.photo("me", true));
        assertTrue(gen.mImgFace.getDrawable() instanceof BitmapDrawable);
        // Cancelling the chooser, rather than picking a gender, finishes the generating screen.
        GenderChooserDialog.instance.alertDialog.cancel();
        AppDriver.run(20);
        assertTrue(gen.isFinishing());
    }

    @Test
    public void femaleFromTheGalleryAnimatesThePathThenShowsAFemaleResult() throws Exception {
        GenderSwitchGenActivity gen = picked(AppDriver.photo("me", true));
        ResultGenderActivity result = result(gen, true);
        // The path animation uses 23 points.
        assertEquals(23, gen.mPathView.points.size());
        assertTrue(gen.isFinishing());
        // The result avatar keeps the width of the scaled face bitmap from the generating screen.
        assertEquals(gen.mScaledBitmap.getWidth(), result.avatarView.image.getWidth()); // the cropped face
        assertGender(result, true);
    }

    @Test
    public void maleFromTheCameraShowsAMaleResult() throws Exception {
        assertGender(result(captured(decode(AppDriver.photo("me", true))), false), false);
    }

    @Test
    public void photoWithoutAFaceShowsItsDialogAndLeaves() throws Exception {
        GenderSwitchGenActivity gen = picked(AppDriver.photo("blank", false));
        // The missing face is reported only after a gender is chosen.
        GenderChooserDialog.instance.mImgMale.performClick();
        AppDriver.run(1000);
        assertDialogThenLeaves(gen, R.string.aligh_head_tips);
    }

    @Test
    public void faceOnTheBorderShowsItsDialogAndLeaves() {
        // A 240 × 260 white image with a skin-coloured oval from x 150 to 300, so the oval runs
        // past the right edge at 240 and is cut off there.
        Bitmap photo = Bitmap.createBitmap(240, 260, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.WHITE);
        Paint skin = new Paint();
        skin.setColor(Color.rgb(220, 170, 140));
        new Canvas(photo).drawOval(150, 50, 300, 200, skin);
        GenderSwitchGenActivity gen = captured(photo);
        GenderChooserDialog.instance.mImgFemale.performClick();
        AppDriver.run(1000);
        // A cut-off face gets the need_align_face title and the same tips text as a photo with no
        // face.
        assertEquals(gen.getString(R.string.need_align_face), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        assertDialogThenLeaves(gen, R.string.aligh_head_tips);
    }

    @Test
    public void photoThatCannotLoadShowsItsDialogAndLeaves() {
        // The file does not exist, so loading fails and the load-error dialog is shown.
        AppDriver.pickPhoto(homeAfterGenderCard(), new File(AppDriver.app().getFilesDir(), "gone.png"));
        Activity gen = AppDriver.follow(3000);
        AppDriver.run(1500);
        assertDialogThenLeaves(gen, R.string.error_when_load_image);
    }

    private static void assertSavedJpeg(ResultGenderActivity result) throws Exception {
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialog.getAlertType());
        // The content text is the see_your_future_at string, one separator character, then the
        // path.
        File saved = new File(dialog.getContentText().substring(result.getString(R.string.see_your_future_at).length() + 1));
        // The file has to be in FutureMe inside Pictures.
        assertEquals("FutureMe", saved.getParentFile().getName());
        assertEquals("Pictures", saved.getParentFile().getParentFile().getName());
        byte[] head = new byte[2];
        try (InputStream in = new FileInputStream(saved)) {
            in.read(head);
        }
        // JPEG data starts with the bytes 0xFF 0xD8.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
    }

    @Test
    public void saveWritesAJpegToFutureMe() throws Exception {
        ResultGenderActivity result = result();
        AppDriver.click(result, R.id.tvSave);
        assertSavedJpeg(result);
    }

    @Test
    public void saveAfterAFirstTimeGrantSaves() throws Exception {
        ResultGenderActivity result = result();
        // Storage permission is denied first, so the first tap on save asks for it.
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.click(result, R.id.tvSave);
        assertEquals(ResultGenderPermissions.REQUEST_STORAGE_RESULT, shadowOf(result).getLastRequestedPermission().requestCode);
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // new int[1] is one result equal to 0, PERMISSION_GRANTED, so the call acts as the user
        // accepting the request.
        result.onRequestPermissionsResult(ResultGenderPermissions.REQUEST_STORAGE_RESULT,
                ResultGenderPermissions.STORAGE_PERMISSIONS, new int[1]);
        assertSavedJpeg(result);
    }

    @Test
    public void shareOpensShareActivityWithTheResult() throws Exception {
        ResultGenderActivity result = result();
        AppDriver.click(result, R.id.tvShare);
        Intent share = shadowOf(result).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File file = new File(share.getStringExtra(ShareActivity.IMAGE_PATH_KEY));
        // Sharing writes share_temp.jpg at the width of the result bitmap.
        assertEquals("share_temp.jpg", file.getName());
        assertEquals(result.resultBitmap.getWidth(), decode(file).getWidth());
    }

    @Test
    public void switchMakesAnotherResultOfTheSameGenderBehindTheProgressDialog() throws Exception {
        ResultGenderActivity result = result();
        Bitmap first = result.resultBitmap;
        AppDriver.click(result, R.id.imgSwitch);
        // The latest dialog right after the tap must be the progress dialog.
        SweetAlertDialog progress = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.PROGRESS_TYPE, progress.getAlertType());
        assertTrue(progress.isShowing());
        // After three seconds the progress dialog must be gone.
        AppDriver.run(3000);
        assertTrue(!progress.isShowing());
        // A new bitmap instance shows a new result was made, and assertGender shows it is still
        // male.
        assertNotSame(first, result.resultBitmap);
        assertGender(result, false);
    }

    @Test
    public void switchThatFailsClosesTheProgressDialogAndShowsTheError() throws Exception {
        ResultGenderActivity result = result();
        // The swapper is reached through FaceLandmarker.getInstance, the same object the screen
        // uses.
        FaceSwapper swapper = FaceLandmarker.getInstance(result).swapper;
        String[] models = swapper.maleModels;
        // A model name with no asset makes the switch fail.
        swapper.maleModels = new String[]{"gone.png"}; // a model image missing from the assets
        try {
            AppDriver.click(result, R.id.imgSwitch);
            AppDriver.run(200);
        } finally {
            // The original models are restored in finally, so the broken list does not outlive
            // this test even if the click throws.
            swapper.maleModels = models;
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The last dialog shown must be the error and the one before it the progress dialog, which
        // must have been closed.
        SweetAlertDialog error = (SweetAlertDialog) shown.get(shown.size() - 1);
        assertEquals(SweetAlertDialog.ERROR_TYPE, error.getAlertType());
        assertTrue(error.isShowing());
        assertFalse(shown.get(shown.size() - 2).isShowing()); // the progress dialog
    }

    private static void assertAdThenHome(Activity screen, int button) {
        AppDriver.loadAds();
        AppDriver.click(screen, button);
        AppDriver.run(2500);
        assertTrue(InterstitialAdManager.getInstance().lastShownTime > 0);
        Intent home;
        // Other started screens are skipped until home is found; if none is MainActivity, the loop
        // runs off the end of the recorded starts and the test fails with an exception.
        do {
            home = shadowOf(screen).getNextStartedActivity();
        } while (!home.getComponent().getClassName().equals(MainActivity.class.getName()));
        // CLEAR_TOP returns to the existing home rather than stacking a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void homeShowsTheAdAndGoesHome() throws Exception {
        ResultGenderActivity result = result();
        assertAdThenHome(result, R.id.imgHome);
        assertTrue(result.isFinishing());
    }

    @Test
    public void closeWhileGeneratingGoesHome() throws Exception {
        GenderSwitchGenActivity gen = picked(AppDriver.photo("me", true));
        GenderChooserDialog.instance.mImgMale.performClick();
        // 200 ms puts the close while generation is still running.
        AppDriver.run(200);
        assertAdThenHome(gen, R.id.imgClose);
    }

    @Test
    public void chooserShowsAgainAfterItWasClosed() throws Exception {
        picked(AppDriver.photo("me", true));
        GenderChooserDialog chooser = GenderChooserDialog.instance;
        chooser.alertDialog.dismiss();
        // The same dialog object is shown again after dismiss; no new chooser is created.
        chooser.show(); // the same chooser, shown again
        assertTrue(chooser.alertDialog.isShowing());
    }
}
