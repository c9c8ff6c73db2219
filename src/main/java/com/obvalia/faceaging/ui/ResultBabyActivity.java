/*
 * Shows two parent faces and a predicted child. The user can flip between son and daughter images,
 * regenerate both children, and save or share a snapshot of the screen. onCreate reads the parent
 * bitmaps and landmark lists from the shared BitmapCache and decodes the two child images from
 * byte-array extras. isSon then picks which child field is shown and how the gender toggles look.
 * onSwitch sends the cached parents to FaceLandmarker, whose result replaces both child bitmaps,
 * and onDestroy recycles all four bitmaps and empties the cache.
 */
package com.obvalia.faceaging.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.base.BaseCalligraphyActivity;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import app.ads.InterstitialAdManager;
import app.face.landmark.BitmapCache;
import app.face.landmark.BitmapUtils;
import app.face.landmark.FaceLandmarker;
import app.face.landmark.FaceMorpher;
import app.face.landmark.FileUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ResultBabyActivity extends BaseCalligraphyActivity {
    /**
     * Intent extra keys for the child images; both extras must be present, because onCreate reads
     * .length on each result without a null check.
     */
    public static final String SON_IMAGE_KEY = "img_son";
    public static final String DAUGHTER_IMAGE_KEY = "img_daughter";
    @BindView(R.id.imgMom)
    public CircleImageView mImgMom;
    @BindView(R.id.imgDad)
    public CircleImageView mImgDad;
    @BindView(R.id.imgChild)
    public ImageView mImgChild;
    @BindView(R.id.imgGenderMale)
    public ImageView mImgMale;
    @BindView(R.id.imgGenderFemale)
    public ImageView mImgFemale;
    @BindView(R.id.tvChild)
    public TextView mTvChild;
    @BindView(R.id.layout_main)
    public ConstraintLayout layout_main;
    public Bitmap dadBitmap;
    public Bitmap momBitmap;
    public Bitmap sonBitmap;
    public Bitmap daughterBitmap;
    public List<FirebaseVisionPoint> dadLandmarks;
    public List<FirebaseVisionPoint> momLandmarks;
    /**
     * True shows sonBitmap and highlights the male toggle; onCreate starts it as true.
     */
    public boolean isSon;

    /**
     * The selected toggle gets the white drawable and selected state and the other gets the orange
     * one, so the two always show opposite states.
     */
    private void updateGenderSelection() {
        if (isSon) {
            mTvChild.setText(R.string.our_son);
            mImgMale.setSelected(true);
            mImgMale.setImageResource(R.drawable.ic_male_white_24dp);
            mImgFemale.setSelected(false);
            mImgFemale.setImageResource(R.drawable.ic_female_orange_24dp);
        } else {
            mTvChild.setText(R.string.our_daughter);
            mImgMale.setSelected(false);
            mImgMale.setImageResource(R.drawable.ic_male_orange_24dp);
            mImgFemale.setSelected(true);
            mImgFemale.setImageResource(R.drawable.ic_female_white_24dp);
        }
    }

    /**
     * This only swaps the picture; callers pair it with updateGenderSelection so the label and
     * toggles match.
     */
    private void updateChildImage() {
        mImgChild.setImageBitmap(isSon ? sonBitmap : daughterBitmap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_baby);
        ButterKnife.bind(this);

        // These keys, and the landmark keys below, must match the ones used when the cache was
        // filled; a missing entry leaves the field as whatever the cache returns for it.
        dadBitmap = BitmapCache.getInstance().getBitmap("face_dad");
        momBitmap = BitmapCache.getInstance().getBitmap("face_mom");

        byte[] sonBytes = getIntent().getByteArrayExtra(SON_IMAGE_KEY);
        // decodeByteArray returns null for bytes it cannot decode, and setImageBitmap(null) then
        // shows an empty child image.
        sonBitmap = BitmapFactory.decodeByteArray(sonBytes, 0, sonBytes.length);
        byte[] daughterBytes = getIntent().getByteArrayExtra(DAUGHTER_IMAGE_KEY);
        daughterBitmap = BitmapFactory.decodeByteArray(daughterBytes, 0, daughterBytes.length);

        dadLandmarks = BitmapCache.getInstance().getLandmarks("dad_landmarks");
        momLandmarks = BitmapCache.getInstance().getLandmarks("mom_landmarks");

        isSon = true;
        mImgDad.setImageBitmap(dadBitmap);
        mImgMom.setImageBitmap(momBitmap);
        // Setting the son image directly gives the same result as updateChildImage, because isSon
        // was just set to true.
        mImgChild.setImageBitmap(sonBitmap);

        updateGenderSelection();
    }

    @OnClick(R.id.imgHome)
    public void onHomeClick() {
        // Navigation waits for the ad-closed callback. CLEAR_TOP brings back an existing
        // MainActivity by removing the activities above it, and finish() ends this screen too.
        InterstitialAdManager.getInstance().showAd(this, new InterstitialAdManager.AdClosedListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(ResultBabyActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @OnClick(R.id.tvSave)
    public void onSaveClick() {
        // The layout is rendered on the main thread, and the PNG writing runs off it. Anything
        // else that touches views or dialogs is posted back with runOnUiThread.
        Bitmap bitmap = BitmapUtils.drawGradientOverlay(layout_main,
                Color.parseColor("#FFB264"),
                Color.parseColor("#FFFFFF"));
        // The bitmap is rendered before the thread starts and captured by the lambda; only file
        // creation, compression and the broadcast run on the worker.
        new Thread(() -> {
            // Save file
            File file = FileUtils.createImageFile();

            // The Toast is built inside the Runnable, so it is created on the main thread when it
            // is posted through runOnUiThread.
            Runnable errorAlert = () -> Toast.makeText(this, getString(R.string.error_occur), Toast.LENGTH_SHORT).show();

            try {
                FileOutputStream fos = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 100 has no effect; an IOException
                // from compress or close goes to the error Toast.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();

                // The media scanner broadcast makes the new file show up in gallery apps.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                this.sendBroadcast(mediaScanIntent);

                runOnUiThread(() -> {
                    new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                            .setContentText(getResources().getString(R.string.see_your_future_at)
                                    + " " + file.getName())
                            .show();
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                runOnUiThread(errorAlert);
            } catch (IOException ex) {
                ex.printStackTrace();
                runOnUiThread(errorAlert);
            }
        }).start();
    }

    @OnClick(R.id.tvShare)
    public void onShareClick() {
        Bitmap bitmap = BitmapUtils.drawGradientOverlay(layout_main,
                Color.parseColor("#FFB264"),
                Color.parseColor("#FFFFFF"));
        new Thread(() -> {
            // Save temp file
            File file = FileUtils.createTempImageFile(this);

            Runnable errorAlert = () -> Toast.makeText(this, getString(R.string.error_occur), Toast.LENGTH_SHORT).show();

            try {
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();

                // Starting the activity is posted back to the main thread once the PNG has been
                // fully written and closed.
                runOnUiThread(() -> {
                    Intent intent = new Intent(this, ShareActivity.class);
                    intent.putExtra("image_path", file.getAbsolutePath());
                    startActivity(intent);
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                runOnUiThread(errorAlert);
            } catch (IOException ex) {
                ex.printStackTrace();
                runOnUiThread(errorAlert);
            }
        }).start();
    }

    @OnClick(R.id.imgGenderMale)
    public void onSonClick() {
        // Tapping the toggle that is already selected returns early and skips redrawing.
        if (isSon) return;
        isSon = true;
        updateGenderSelection();
        updateChildImage();
    }

    @OnClick(R.id.imgGenderFemale)
    public void onDaughterClick() {
        // Mirrors onSonClick: nothing happens when the daughter is already shown.
        if (!isSon) return;
        isSon = false;
        updateGenderSelection();
        updateChildImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null and isRecycled checks let this run even if a decode failed. The dad and mom
        // bitmaps came from the shared cache, so they are unusable after recycling, and clearAll
        // then empties that cache.
        if (dadBitmap != null && !dadBitmap.isRecycled()) dadBitmap.recycle();
        if (momBitmap != null && !momBitmap.isRecycled()) momBitmap.recycle();
        if (sonBitmap != null && !sonBitmap.isRecycled()) sonBitmap.recycle();
        if (daughterBitmap != null && !daughterBitmap.isRecycled()) daughterBitmap.recycle();
        BitmapCache.getInstance().clearAll();
    }

    @OnClick(R.id.imgSwitch)
    public void onSwitch() {
        // The dialog is only created here; onStart shows it, and setCancelable(false) stops the
        // user from dismissing it while the morph runs.
        SweetAlertDialog loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setContentText(getResources().getString(R.string.please_wait));
        loadingDialog.setCancelable(false);

        // The morph works on the parent bitmaps and landmarks loaded in onCreate, and onResult
        // delivers a new son and daughter together.
        FaceLandmarker.getInstance(this).morph(dadBitmap, dadLandmarks, momBitmap, momLandmarks, new FaceMorpher.MorphListener() {
            @Override
            public void onStart() {
                // The show call is posted to the main thread because it comes from the morph
                // callback.
                runOnUiThread(() -> loadingDialog.show());
            }

            @Override
            public void onSaved(String msg) {
                loadingDialog.dismiss();
                new SweetAlertDialog(ResultBabyActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setContentText(msg)
                        .show();
            }

            @Override
            public void onResult(Bitmap sonBitmap, Bitmap daughterBitmap) {
                // Both fields are replaced before the UI update is posted. isSon is left as it is,
                // so the screen shows the new image of the child type already selected; for
                // example, with daughter selected, the new daughterBitmap appears.
                ResultBabyActivity.this.setSonBitmap(sonBitmap);
                ResultBabyActivity.this.setDaughterBitmap(daughterBitmap);
                runOnUiThread(() -> {
                    loadingDialog.dismiss();
                    refreshGenderSelection();
                    refreshChildImage();
                });
            }
        });
    }

    /**
     * These setters and refresh wrappers let the anonymous listener update fields and views
     * through the outer instance.
     */
    private void setSonBitmap(Bitmap bitmap) {
        this.sonBitmap = bitmap;
    }

    private void setDaughterBitmap(Bitmap bitmap) {
        this.daughterBitmap = bitmap;
    }

    private void refreshGenderSelection() {
        updateGenderSelection();
    }

    private void refreshChildImage() {
        updateChildImage();
    }
}
