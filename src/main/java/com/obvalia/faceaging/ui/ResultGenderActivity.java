/*
 * Shows a face-transformation result next to the source photo and lets the user save, share, redo
 * or leave it. onCreate loads the source bitmap, the result bitmap and the landmark points from
 * BitmapCache on a worker thread, then fills the views on the UI thread; the gender flag comes
 * from the launching intent. Saving goes through ResultGenderPermissions before saveResultImage
 * writes a JPEG under the public Pictures folder, while sharing writes a private temp JPEG and
 * hands its path to ShareActivity. The switch button reruns FaceLandmarker.transformFace on the
 * same inputs and replaces resultBitmap, which later saves and shares read.
 */
package com.obvalia.faceaging.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.base.BaseCalligraphyActivity;
import com.obvalia.faceaging.wiget.AvatarView;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import app.ads.InterstitialAdManager;
import app.activity.ResultGenderPermissions;
import app.face.landmark.BitmapCache;
import app.face.landmark.FaceLandmarker;
import app.face.landmark.TimestampFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ResultGenderActivity extends BaseCalligraphyActivity {
	
	public static final String SRC_DATA_KEY = "src_data";
	public static final String DEST_DATA_KEY = "dest_data";
	/**
	 * Intent extra read in onCreate; when it is absent the flag defaults to false, so the male
	 * icon set is shown.
	 */
	public static final String NOW_IS_FEMALE_KEY = "now_is_female";
	
	@BindView(R.id.avatarView)
	public AvatarView avatarView;
	@BindView(R.id.imgResult)
	public ImageView mImgResult;
	@BindView(R.id.imgGenderIcon)
	public ImageView mImgGenderIcon;
	
	/**
	 * Filled from BitmapCache off the UI thread in onCreate and null until that thread has run;
	 * srcBitmap and keyPoints are the inputs reused by each switch.
	 */
	public Bitmap srcBitmap;
	/**
	 * The bitmap that saving and sharing both compress; it is replaced through storeResultBitmap
	 * whenever a switch delivers a result.
	 */
	public Bitmap resultBitmap;
	public List<FirebaseVisionPoint> keyPoints;
	public boolean nowIsFemale;
	
	/**
	 * Assigns the activity's resultBitmap and returns the argument unchanged, so the switch
	 * callback can store the new result from inside its anonymous class.
	 */
	public static Bitmap storeResultBitmap(ResultGenderActivity activity, Bitmap bitmap) {
		activity.resultBitmap = bitmap;
		return bitmap;
	}
	
	/**
	 * Each of the three calls chooses between a female and a male resource by the flag: background
	 * shape, icon drawable and tint colour (pink_500 or blue_600).
	 */
	private void updateGenderIcon(boolean nowIsFemale) {
		mImgGenderIcon.setBackgroundResource(nowIsFemale ? R.drawable.bg_gender_icon_female : R.drawable.bg_gender_icon_male);
		mImgGenderIcon.setImageResource(nowIsFemale ? R.drawable.ic_female_white_24dp : R.drawable.ic_male_white_24dp);
		mImgGenderIcon.setColorFilter(ContextCompat.getColor(this, nowIsFemale ? R.color.pink_500 : R.color.blue_600));
	}
	
	/**
	 * Writes resultBitmap as a quality-100 JPEG to share_temp.jpg in the app's private files
	 * directory and returns its path; each share overwrites the same file, so ShareActivity always
	 * receives the newest image.
	 */
	private String saveShareImage() throws IOException {
		File filesDir = getFilesDir();
		File shareFile = new File(filesDir, "share_temp.jpg");
		FileOutputStream fileOutputStream = new FileOutputStream(shareFile);
		resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
		fileOutputStream.close();
		return shareFile.getPath();
	}
	
	private String saveResultToGallery() throws IOException {
		// Falls back to the external storage root when the public Pictures directory is
		// unavailable.
		File dirPictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (dirPictures == null) {
			dirPictures = Environment.getExternalStorageDirectory();
		}
		File dirApp = new File(dirPictures, "FutureMe");
		// The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream below
		// throws and saveResultImage shows its failure dialog.
		if (!dirApp.exists()) {
			//noinspection ResultOfMethodCallIgnored
			dirApp.mkdirs();
		}
		String imageName = TimestampFormatter.getInstance().formatTimestamp() + ".jpg";
		File imageFile = new File(dirApp, imageName);
		FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
		resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
		fileOutputStream.close();
		// Asks the media scanner to index the new file so that gallery apps can list it.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile));
		sendBroadcast(intent);
		return imageFile.getPath();
	}
	
	/**
	 * Reached through the PermissionsDispatcher flow started in onSaveClick; success shows the
	 * saved path, and any IOException from creating or writing the file shows the
	 * save_image_failed dialog instead.
	 */
	@permissions.dispatcher.NeedsPermission("android.permission.WRITE_EXTERNAL_STORAGE")
	public void saveResultImage() {
		try {
			String imagePath = saveResultToGallery();
			SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
			dialog.setContentText(getResources().getString(R.string.see_your_future_at) + " " + imagePath);
			dialog.show();
		} catch (IOException e) {
			e.printStackTrace();
			SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
			dialog.setContentText(getResources().getString(R.string.save_image_failed));
			dialog.show();
		}
	}
	
	/**
	 * On failure only the stack trace is printed; no dialog appears and ShareActivity is not
	 * started.
	 */
	public void shareResultImage() {
		try {
			String imagePath = saveShareImage();
			Intent intent = new Intent(this, ShareActivity.class);
			intent.putExtra(ShareActivity.IMAGE_PATH_KEY, imagePath);
			startActivity(intent);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_gender);
		ButterKnife.bind(this);
		// Cache reads happen on a worker thread, and the view updates are posted back with
		// runOnUiThread because views may only be touched on the main thread.
		new Thread(() -> {
			srcBitmap = BitmapCache.getInstance().getBitmap("bitmap_src");
			resultBitmap = BitmapCache.getInstance().getBitmap("bitmap_res");
			keyPoints = BitmapCache.getInstance().getLandmarks("key_points");
			nowIsFemale = getIntent().getBooleanExtra(NOW_IS_FEMALE_KEY, false);
			runOnUiThread(() -> {
				avatarView.setImageBitmap(srcBitmap);
				mImgResult.setImageBitmap(resultBitmap);
				updateGenderIcon(nowIsFemale);
			});
		}).start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Hands the permission result to ResultGenderPermissions, the counterpart of the request made
	 * in onSaveClick.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ResultGenderPermissions.handlePermissionResult(this, requestCode, grantResults);
	}

	@OnClick(R.id.imgHome)
	public void onHomeClick() {
		// Navigation waits for the interstitial's close callback; CLEAR_TOP with NEW_TASK brings
		// an existing MainActivity forward and drops the screens above it, and finish removes this
		// one.
		InterstitialAdManager.getInstance().showAd(this, new InterstitialAdManager.AdClosedListener() {
			@Override
			public void onAdClosed() {
				Intent intent = new Intent(ResultGenderActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
                finish();
			}
		});
	}
	
	@OnClick(R.id.tvSave)
	public void onSaveClick() {
		// Does not save directly: the storage permission request has to finish first, and
		// saveResultImage is the method tied to that permission.
		ResultGenderPermissions.requestStoragePermission(this);
	}
	
	@OnClick(R.id.tvShare)
	public void onShareClick() {
		shareResultImage();
	}
	
	@OnClick(R.id.imgSwitch)
	public void onSwitchClick() {
		// Non-cancelable progress dialog, shown only when the transformer reports onStart and
		// dismissed on result, cancel, error or completion.
		SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		dialog.setContentText(getResources().getString(R.string.please_wait));
		dialog.setCancelable(false);
		FaceLandmarker faceLandmarker = FaceLandmarker.getInstance(this);
		// Every callback posts to the UI thread because the dialog and the image view must be
		// changed on the main thread, whichever thread the transformer calls back on.
		faceLandmarker.transformFace(srcBitmap, keyPoints, nowIsFemale, new FaceLandmarker.ProcessCallback() {
			@Override
			public void onResult(Bitmap resultBitmap) {
				runOnUiThread(() -> {
					dialog.dismiss();
					// Stores the new bitmap before showing it so that a later save or share uses
					// this result, not the one loaded in onCreate.
					storeResultBitmap(ResultGenderActivity.this, resultBitmap);
					mImgResult.setImageBitmap(resultBitmap);
				});
			}
			
			@Override
			public void onStart() {
				runOnUiThread(dialog::show);
			}
			
			@Override
			public void onCancel() {
				runOnUiThread(dialog::dismiss);
			}
			
			@Override
			public void onError(String message) {
				runOnUiThread(() -> {
					dialog.dismiss();
					new SweetAlertDialog(ResultGenderActivity.this, SweetAlertDialog.ERROR_TYPE).setContentText(message).show();
				});
			}
			
			@Override
			public void onComplete() {
				runOnUiThread(dialog::dismiss);
			}
		});
	}
}
