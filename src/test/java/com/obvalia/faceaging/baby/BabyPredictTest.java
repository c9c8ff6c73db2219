/*
 * Exercises the baby prediction flow: the screen opens dad's camera, then mom's, loads each pick
 * in the background, morphs the two faces and opens ResultBabyActivity. Each test clears the
 * shared FaceLandmarker, and open grants the permissions before starting the screen. awaitCamera
 * lets a background load finish before the next pick, and result() runs the whole successful path
 * for the tests of the result screen's gender toggle, re-morph, save, share and home.
 */
package com.obvalia.faceaging.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.ui.BabyPredictActivity;
import com.obvalia.faceaging.ui.MainActivity;
import com.obvalia.faceaging.ui.ResultBabyActivity;
import com.obvalia.faceaging.ui.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.activity.BabyPredictPermissions;
import app.ads.InterstitialAdManager;
import app.face.landmark.FaceLandmarker;
import app.face.landmark.FileUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;
import start.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class BabyPredictTest {

    @Before
    public void freshEngine() {
        FaceLandmarker.instance = null; // each test is a new process with its own files
    }

    /**
     * Grants the permissions first; the refused-permission test starts the screen itself without
     * them.
     */
    private static BabyPredictActivity open() {
        shadowOf(AppDriver.app()).grantPermissions(BabyPredictPermissions.PERMISSIONS);
        return (BabyPredictActivity) AppDriver.start(new Intent(AppDriver.app(), BabyPredictActivity.class));
    }

    /** Runs the looper until the screen asks for its next camera (the gallery photo loads in the background). */
    private static void awaitCamera(Activity baby) {
        // The result of until is ignored, so a slow load does not fail here and the later checks
        // catch it; the short extra run lets tasks posted alongside the camera request finish.
        AppDriver.until(() -> shadowOf(baby).peekNextStartedActivityForResult() != null, 10000);
        AppDriver.run(50);
    }

    /** Picks dad's then mom's photo in their cameras; returns the mom camera. */
    private static Activity pick(BabyPredictActivity baby, boolean dadFace, boolean momFace) throws Exception {
        AppDriver.pickPhoto(baby, AppDriver.photo("dad" + dadFace, dadFace)); // a new name each: Glide caches by path
        awaitCamera(baby);
        return AppDriver.pickPhoto(baby, AppDriver.photo("mom" + momFace, momFace));
    }

    private static ResultBabyActivity result() throws Exception {
        BabyPredictActivity baby = open();
        pick(baby, true, true);
        // Waits up to 20000 for the morph to open the result screen.
        return (ResultBabyActivity) AppDriver.follow(20000);
    }

    private static Bitmap shown(ImageView view) {
        // Callers use assertSame on this bitmap, checking the very object the activity holds
        // rather than equal pixels.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static SweetAlertDialog dialog() {
        // Casting the latest dialog means a test fails at once if a dialog of another type is
        // showing.
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void dadThenMomCameraAndEachPickFillsItsSide() throws Exception {
        BabyPredictActivity baby = open();
        Activity dadCamera = AppDriver.pickPhoto(baby, AppDriver.photo("dad", true));
        // Dad's camera comes first, titled with the dad string.
        assertEquals(baby.getString(R.string.dad_image), dadCamera.getIntent().getStringExtra("title"));
        awaitCamera(baby);
        // After the background load, the dad view shows the same bitmap object held in dadBitmap.
        assertSame(baby.dadBitmap, shown(baby.imgDad));
        Activity momCamera = AppDriver.pickPhoto(baby, AppDriver.photo("mom", true));
        assertEquals(baby.getString(R.string.mom_image), momCamera.getIntent().getStringExtra("title"));
        // No camera follows mom's pick, so a plain run stands in for awaitCamera while her photo
        // loads.
        AppDriver.run(2000);
        assertSame(baby.momBitmap, shown(baby.imgMom));
    }

    @Test
    public void cancelledCameraLeaves() {
        BabyPredictActivity baby = open();
        // The screen asks for a camera as soon as it starts; cancelling that camera finishes the
        // screen.
        Intent camera = shadowOf(baby).getNextStartedActivityForResult().intent;
        shadowOf(baby).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(baby.isFinishing());
    }

    @Test
    public void refusedPermissionLeavesWithoutCamera() {
        BabyPredictActivity baby = (BabyPredictActivity) AppDriver.start(new Intent(AppDriver.app(), BabyPredictActivity.class));
        // Without grants, the first request for a result is the permission request with
        // REQUEST_CAMERA_STORAGE.
        assertEquals(BabyPredictPermissions.REQUEST_CAMERA_STORAGE, shadowOf(baby).getNextStartedActivityForResult().requestCode);
        // One denial among three grants is enough to finish. Since the permission request was
        // already taken off the queue, a null next request shows no camera was opened.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        baby.onRequestPermissionsResult(BabyPredictPermissions.REQUEST_CAMERA_STORAGE, BabyPredictPermissions.PERMISSIONS, results);
        assertTrue(baby.isFinishing());
        assertNull(shadowOf(baby).getNextStartedActivityForResult());
    }

    @Test
    public void bothFacesMorphIntoResultShowingTheSon() throws Exception {
        BabyPredictActivity baby = open();
        pick(baby, true, true);
        ResultBabyActivity result = (ResultBabyActivity) AppDriver.follow(20000);
        // Both morph paths have a forward length, and mom's path keeps her bitmap's width as its
        // source width.
        assertTrue(baby.mPathDad.forwardLength > 0 && baby.mPathMom.forwardLength > 0);
        assertEquals(baby.momBitmap.getWidth(), baby.mPathMom.sourceWidth);
        assertTrue(baby.isFinishing());
        assertSame(result.sonBitmap, shown(result.mImgChild));
        assertEquals(result.getString(R.string.our_son), result.mTvChild.getText().toString());
        // The result screen opens on the son, with the male icon selected.
        assertTrue(result.mImgMale.isSelected());
    }

    @Test
    public void noFaceOnEitherSideShowsItsDialogWhoseOkRestartsFromDad() throws Exception {
        BabyPredictActivity baby = open();
        // Dad's photo has no face, so the no-face dialog shows while dad's label stays visible.
        pick(baby, false, true);
        AppDriver.run(3000);
        assertEquals(baby.getString(R.string.no_face_detect), dialog().getContentText());
        assertEquals(View.VISIBLE, baby.tvDad.getVisibility());
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        AppDriver.run(50);
        assertFalse(dialog().isShowing());
        // peek leaves the restarted dad camera queued, so the next pick can answer it.
        Intent restart = shadowOf(baby).peekNextStartedActivityForResult().intent;
        assertEquals(baby.getString(R.string.dad_image), restart.getStringExtra("title"));
        pick(baby, true, false); // this time mom's photo has no face
        AppDriver.run(3000);
        assertTrue(dialog().isShowing());
        // With mom's face missing, her label shows the no-face text and no result screen is
        // started.
        assertEquals(baby.getString(R.string.no_face_detect), baby.tvMom.getText().toString());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void genderIconsToggleSonAndDaughter() throws Exception {
        ResultBabyActivity result = result();
        // The female icon switches to the daughter bitmap and caption and moves the selection; the
        // male icon switches back.
        AppDriver.click(result, R.id.imgGenderFemale);
        assertSame(result.daughterBitmap, shown(result.mImgChild));
        assertEquals(result.getString(R.string.our_daughter), result.mTvChild.getText().toString());
        assertTrue(result.mImgFemale.isSelected() && !result.mImgMale.isSelected());
        AppDriver.click(result, R.id.imgGenderMale);
        assertSame(result.sonBitmap, shown(result.mImgChild));
        assertEquals(result.getString(R.string.our_son), result.mTvChild.getText().toString());
    }

    @Test
    public void switchMorphsAgainBehindTheProgressDialog() throws Exception {
        ResultBabyActivity result = result();
        Bitmap son = result.sonBitmap;
        // Switch morphs again behind a progress dialog; after it closes, a new son bitmap object
        // must be the one shown.
        AppDriver.click(result, R.id.imgSwitch);
        SweetAlertDialog progress = dialog();
        assertEquals(SweetAlertDialog.PROGRESS_TYPE, progress.getAlertType());
        AppDriver.run(5000);
        assertFalse(progress.isShowing());
        assertNotSame(son, result.sonBitmap);
        assertSame(result.sonBitmap, shown(result.mImgChild));
    }

    @Test
    public void saveWritesThePanelAsPngAndShareHandsTheTempPng() throws Exception {
        ResultBabyActivity result = result();
        AppDriver.click(result, R.id.tvSave);
        AppDriver.run(2000);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FutureMe");
        File[] saved = dir.listFiles();
        // Exactly one file is saved, as wide as layout_main, followed by a success dialog; the
        // shared temp file is as tall as layout_main, so between them both panel dimensions are
        // checked.
        assertEquals(1, saved.length);
        assertEquals(result.layout_main.getWidth(), FileUtils.loadBitmapFile(saved[0]).getWidth());
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, dialog().getAlertType());
        AppDriver.click(result, R.id.tvShare);
        Activity share = AppDriver.follow(5000);
        assertTrue(share instanceof ShareActivity);
        String path = share.getIntent().getStringExtra("image_path");
        assertEquals(result.layout_main.getHeight(), FileUtils.loadBitmapFile(new File(path)).getHeight());
    }

    @Test
    public void homeShowsTheAdThenReturnsHome() throws Exception {
        // Ads are loaded first so Home has an ad to show; a nonzero lastShownTime proves it was
        // shown before returning home.
        AppDriver.loadAds();
        ResultBabyActivity result = result();
        AppDriver.click(result, R.id.imgHome);
        assertTrue(AppDriver.follow(5000) instanceof MainActivity);
        assertTrue(InterstitialAdManager.getInstance().lastShownTime > 0);
        assertTrue(result.isFinishing());
    }
}
