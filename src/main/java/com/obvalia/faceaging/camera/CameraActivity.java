/*
 * Full-screen camera screen that hands a face photo back to its caller in one of two ways. A
 * capture decodes the picture into a Bitmap, stores it in BitmapCache and finishes with RESULT_OK
 * and no extras. A gallery pick finishes with RESULT_OK, the string "true" under
 * EXTRA_FROM_GALLERY and a file path under EXTRA_URI, so callers tell the two cases apart by those
 * extras. ButterKnife wires the views and click handlers, and a background thread puts a thumbnail
 * of the newest camera-folder photo on the gallery button.
 */
package com.obvalia.faceaging.camera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facestudio.facereading.facereader.R;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Flash;

import app.face.landmark.BitmapCache;
import app.face.landmark.UriUtils;
import app.face.picker.ImagePicker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class CameraActivity extends AppCompatActivity implements LifecycleOwner {

    public static final String cameraDirectory = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
    /**
     * The value matches the media store's bucket id for the camera folder, which is the hash of
     * the folder path in lower case, and it is computed once when the class loads.
     */
    public static final String bucketId = computeBucketId(cameraDirectory);
    public static final String TAG = CameraActivity.class.getName();
    public static final String EXTRA_FROM_GALLERY = "from_gallery";
    public static final String EXTRA_URI = "uri";
    public static final String EXTRA_TITLE = "title";

    @BindView(R.id.camera)
    public CameraView mCameraView;

    @BindView(R.id.btnFlash)
    public Button btnFlash;

    @BindView(R.id.btnCapture)
    public Button btnCapture;

    @BindView(R.id.tvFaceArea)
    public TextView tvFaceArea;
    @BindView(R.id.imgPickImage)
    public CircleImageView mImgPickImage;

    @BindView(R.id.tvTitle)
    public TextView mTvTitle;

    public static String computeBucketId(String path) {
        return String.valueOf(path.toLowerCase().hashCode());
    }

    /**
     * Runs off the UI thread. It queries the file paths of all images in the camera bucket and
     * shows the most recently modified one on mImgPickImage; when no image is found the icon stays
     * unchanged.
     */
    public void loadLatestImage(Context context) {
        String[] projection = new String[]{MediaStore.Images.Media.DATA};

        String selection = MediaStore.Images.Media.BUCKET_ID + " = ?";

        String[] selectionArgs = new String[]{bucketId};

        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        } catch (SecurityException e) {
            return; // storage permission not granted: the gallery icon stays
        }
        // No media store to ask: the gallery icon stays.
        if (cursor == null) {
            return;
        }

        final List<File> images = new ArrayList<>(cursor.getCount());

        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            do {
                String picture = cursor.getString(columnIndex);
                images.add(new File(picture));
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        // sort by last modified date, oldest first
        Collections.sort(images, (left, right) ->
        {
            if (left.lastModified() > right.lastModified()) return 1;
            else if (left.lastModified() == right.lastModified()) return 0;
            return -1;
        });

        if (images.size() > 0) {
            runOnUiThread(() ->
            {
                // The load is posted only after the query finishes, and by then the activity may
                // have been destroyed, in which case Glide is skipped.
                if (!isDestroyed())
                    Glide.with(CameraActivity.this).load(images.get(images.size() - 1).getAbsolutePath()).into(mImgPickImage);
            });
        }
    }

    public final void updateFlashState() {
        Flash flash = mCameraView.getFlash();
        // The button is selected for any mode other than OFF, such as TORCH.
        btnFlash.setSelected(!flash.equals(Flash.OFF));
    }

    @OnClick(R.id.btnSwitchCamera)
    public void onSwitchCameraClick() {
        mCameraView.toggleFacing();
        // Reads the flash again after switching so the button reflects what the view reports for
        // the new camera.
        updateFlashState();
    }

    public final void setCaptureButtonVisible(boolean isVisible) {
        btnCapture.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        btnCapture.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void onCameraPermissionDenied() {
        // PermissionsDispatcher calls this when the camera permission is refused; the screen
        // closes without setting a result.
        finish();
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 1 is the code that onActivityResult checks for.
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.choose_image)), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri imageUri = data.getData();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_FROM_GALLERY, "true");
            // The extra holds a file path that UriUtils resolves from the content uri, not the uri
            // itself.
            intent.putExtra(EXTRA_URI, UriUtils.getPath(this, imageUri));
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @OnClick(R.id.btnCapture)
    public void onCaptureClick() {
        // Stays disabled until onPictureTaken re-enables it, so a second tap cannot request
        // another picture while one is in progress.
        btnCapture.setEnabled(false);
        mCameraView.takePicture();
    }

    @OnClick(R.id.btnClose)
    public void onCloseClick() {
        finish();
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        // Fills the @BindView fields and click handlers through CameraActivity_ViewBinding;
        // nothing below may touch those views before this call.
        ButterKnife.bind(this);

        String title = getIntent().getStringExtra(EXTRA_TITLE);

        // The title view is shown only when a non-empty title extra was passed; otherwise it keeps
        // its layout visibility.
        if (title != null && !TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(title);
        }

        // Ties opening and closing the camera to this activity's lifecycle.
        mCameraView.setLifecycleOwner(this);
        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraClosed() {
                super.onCameraClosed();
            }

            @Override
            public void onCameraOpened(@NonNull CameraOptions options) {
                super.onCameraOpened(options);

                // The capture button appears only once the camera is open, so no picture can be
                // requested before then.
                setCaptureButtonVisible(true);
                updateFlashState();
            }

            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);

                // The picture arrives as encoded bytes; the decoded Bitmap reaches the caller
                // through BitmapCache, not through the result intent.
                Bitmap bitmap = BitmapFactory.decodeByteArray(result.getData(), 0, result.getData().length);
                BitmapCache.getInstance().setCapture(bitmap);
                setResult(RESULT_OK);
                btnCapture.setEnabled(true);
                finish();
            }
        });

        // because loading an image can be slow, let's use a thread and do the loading in the background
        new Thread(() -> loadLatestImage(getApplicationContext())).start();

    }

    @OnClick(R.id.btnFlash)
    public void onFlash() {
        boolean isOn = btnFlash.isSelected();
        // Toggles between OFF and TORCH: a selected button turns the torch off, an unselected one
        // turns it on, and the selection flips to match.
        mCameraView.setFlash(isOn ? Flash.OFF : Flash.TORCH);
        btnFlash.setSelected(!isOn);
    }

    @OnClick(R.id.imgPickImage)
    public void onPickImageClick() {
        ImagePicker.openGalleryWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results so ImagePicker can finish the permission check it started in
        // onPickImageClick.
        ImagePicker.onPermissionsResult(this, requestCode, grantResults); // needed to check the permission
    }
}
