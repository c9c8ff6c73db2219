/*
 * Tests CameraActivity with the HostCamera shadows, which are set up before each test with a
 * prepared face picture. Each test opens the screen through AppDriver and runs the looper while
 * the preview starts. Together the tests cover a capture passed through BitmapCache to home's
 * gender switch, gallery picks by file and content URI, the flash and facing buttons, the
 * thumbnail of the newest camera photo, permission denial, and the optional title.
 */
package com.obvalia.faceaging.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.ui.GenderSwitchGenActivity;
import com.obvalia.faceaging.ui.MainActivity;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.activity.MainPermissions;
import app.face.landmark.BitmapCache;
import start.AppDriver;
import start.HostCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostCamera.class, HostCamera.Display.class})
public class CameraActivityTest {
    // Recreated before each test; both the capture and the gallery tests expect images 240 wide.
    private File picture;

    @Before
    public void setUp() throws Exception {
        picture = AppDriver.photo("camera", true);
        HostCamera.setup(picture);
    }

    private static Intent intent() {
        return new Intent(AppDriver.app(), CameraActivity.class);
    }

    private static CameraActivity open(Intent intent) {
        CameraActivity camera = (CameraActivity) AppDriver.start(intent);
        AppDriver.run(800); // the camera opens and starts its preview
        return camera;
    }

    // Draws a drawable into an 8 by 8 bitmap and reads its centre pixel, so two drawables can be
    // compared by one colour whatever their size.
    private static int centre(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }

    private static Bitmap load(String path) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void captureGivesThePictureToHomesGenderSwitch() {
        // Clearing the cache first makes the capture read later come from this run.
        BitmapCache.getInstance().getBitmaps().clear();
        shadowOf(AppDriver.app()).grantPermissions(MainPermissions.PERMISSIONS_AGING_SHUTTER);
        Activity home = AppDriver.start(new Intent(AppDriver.app(), MainActivity.class));
        AppDriver.click(home, R.id.clViewGender);
        AppDriver.run(2500); // the ad
        // Home's gender tile asked for the camera; its intent is opened as the camera screen.
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        CameraActivity camera = open(asked.intent);
        AppDriver.click(camera, R.id.btnCapture);
        AppDriver.run(500);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Bitmap capture = BitmapCache.getInstance().getCaptureBitmap();
        // The capture held in BitmapCache is 240 by 260.
        assertEquals(240, capture.getWidth());
        assertEquals(260, capture.getHeight());
        // Feeding the camera's result back to home starts GenderSwitchGenActivity without an
        // image_path extra, so the image travels only through BitmapCache.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GenderSwitchGenActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("image_path"));
    }

    @Test
    public void galleryPickReturnsALoadablePathForFileAndContentUris() throws Exception {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri content = Uri.parse("content://media/external/images/media/42"); // a gallery item without a file
        // Registers the picture's bytes under the content URI so the resolver can open it even
        // though no file path backs it.
        shadowOf(AppDriver.app().getContentResolver()).registerInputStream(content, new FileInputStream(picture));
        Uri[] picks = {Uri.fromFile(picture), content};
        // For each pick the screen opens a chooser, finishes on the result, marks from_gallery as
        // the string true, and returns a path that loads as a 240-wide image, including for the
        // content URI.
        for (Uri pick : picks) {
            CameraActivity camera = (CameraActivity) AppDriver.start(intent());
            AppDriver.click(camera, R.id.imgPickImage);
            ShadowActivity.IntentForResult gallery = shadowOf(camera).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
            shadowOf(camera).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(pick));
            assertTrue(camera.isFinishing());
            Intent result = shadowOf(camera).getResultIntent();
            assertEquals("true", result.getStringExtra("from_gallery"));
            assertEquals(240, load(result.getStringExtra("uri")).getWidth());
        }
    }

    @Test
    public void flashAndSwitchChangeTheCameraAndTheButtonFollows() {
        CameraActivity camera = open(intent());
        // The first press turns on torch and selects the button; switching to the front camera
        // opens camera id 1 and keeps it selected; a second press turns the flash off.
        AppDriver.click(camera, R.id.btnFlash);
        AppDriver.run(300);
        assertEquals(Flash.TORCH, camera.mCameraView.getFlash());
        assertTrue(camera.btnFlash.isSelected());
        AppDriver.click(camera, R.id.btnSwitchCamera);
        AppDriver.run(800);
        assertEquals(Facing.FRONT, camera.mCameraView.getFacing());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(camera.btnFlash.isSelected());
        AppDriver.click(camera, R.id.btnFlash);
        AppDriver.run(300);
        assertEquals(Flash.OFF, camera.mCameraView.getFlash());
        assertFalse(camera.btnFlash.isSelected());
    }

    @Test
    public void newestCameraPhotoIsThePickThumbnail() throws Exception {
        // With no photos in the media store, the thumbnail is the plain gallery icon.
        int icon = centre(ContextCompat.getDrawable(AppDriver.app(), R.drawable.ic_gallery));
        assertEquals(icon, centre(open(intent()).mImgPickImage.getDrawable()));
        // the device's camera saved two photos, the red one last, into the media store
        String bucket = String.valueOf(CameraActivity.cameraDirectory.toLowerCase().hashCode());
        int[] colours = {Color.BLUE, Color.RED};
        for (int i = 0; i < colours.length; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, i + ".png");
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
            row.put(MediaStore.Images.Media.BUCKET_ID, bucket);
            Uri uri = AppDriver.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            File file;
            // The provider picks the file location; its DATA column says where the solid 64 by 64
            // image must be written.
            try (Cursor cursor = AppDriver.app().getContentResolver().query(uri, null, null, null, null)) {
                cursor.moveToFirst();
                file = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            }
            file.getParentFile().mkdirs();
            Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colours[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Red is written second and given the later modified time, twice blue's, so it is the
            // newest photo.
            file.setLastModified(1_000_000_000L * (i + 1));
        }
        assertEquals(Color.RED, centre(open(intent()).mImgPickImage.getDrawable()));
    }

    @Test
    public void noMediaStoreKeepsTheGalleryIcon() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null); // its query gives no cursor
        CameraActivity camera = open(intent());
        camera.loadLatestImage(AppDriver.app()); // as its background thread does
        int icon = centre(ContextCompat.getDrawable(AppDriver.app(), R.drawable.ic_gallery));
        // With no cursor to read, the thumbnail stays the gallery icon.
        assertEquals(icon, centre(camera.mImgPickImage.getDrawable()));
    }

    @Test
    public void closeAndADeniedCameraFinish() {
        CameraActivity camera = (CameraActivity) AppDriver.start(intent());
        // Close finishes the screen at once.
        AppDriver.click(camera, R.id.btnClose);
        assertTrue(camera.isFinishing());
        // With the camera denied, the screen asks for permission and waits; answering with a
        // denial finishes it.
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.CAMERA);
        CameraActivity denied = open(intent());
        ShadowActivity.PermissionsRequest asked = shadowOf(denied).getLastRequestedPermission();
        assertFalse(denied.isFinishing());
        denied.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
    }

    @Test
    public void titleShowsWhenGiven() {
        // Without a title extra the title view is gone; with one it is visible and shows that
        // text.
        assertEquals(View.GONE, ((CameraActivity) AppDriver.start(intent())).mTvTitle.getVisibility());
        String dad = AppDriver.app().getString(R.string.dad_image);
        CameraActivity camera = (CameraActivity) AppDriver.start(intent().putExtra("title", dad));
        assertEquals(View.VISIBLE, camera.mTvTitle.getVisibility());
        assertEquals(dad, camera.mTvTitle.getText().toString());
    }
}
