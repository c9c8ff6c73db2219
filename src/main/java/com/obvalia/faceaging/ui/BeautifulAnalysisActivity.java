/*
 * Runs one face-reading pass and shows the results on a single screen. The flow starts with
 * CameraActivity, which returns either a gallery URI or a capture held in BitmapCache. On a worker
 * thread, FaceCropper uses the on-device Firebase detector to crop the face and reports through
 * faceCallback. The crop is sent to FaceApiClient for landmarks, and its face token is then used
 * to request a beauty score. That score's JSON reaches detectionCallback, which fills the quality,
 * gender, skin, emotion and random fortune widgets. setupAnalysis must build the detector and both
 * callbacks before any result arrives, and every error dialog ends the screen when it is
 * dismissed.
 */
package com.obvalia.faceaging.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.base.BaseCalligraphyActivity;
import com.obvalia.faceaging.camera.CameraActivity;
import com.obvalia.faceaging.models.Attributes;
import com.obvalia.faceaging.models.Emotion;
import com.obvalia.faceaging.models.EmotionData;
import com.obvalia.faceaging.models.Face;
import com.obvalia.faceaging.models.FaceDetection;
import com.obvalia.faceaging.models.FaceQuality;
import com.obvalia.faceaging.models.Gender;
import com.obvalia.faceaging.models.Landmark;
import com.obvalia.faceaging.models.SkinStatus;
import com.obvalia.faceaging.wiget.CircularProgressBar;
import com.obvalia.faceaging.wiget.ControlLayout;
import com.obvalia.faceaging.wiget.IndexView;
import com.obvalia.faceaging.wiget.LandmarkView;
import com.obvalia.faceaging.wiget.ScanView;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;
import com.google.gson.Gson;

import app.ads.InterstitialAdManager;
import app.activity.BeautifulAnalysisPermissions;
import app.face.landmark.BitmapUtils;
import app.face.landmark.FaceApiClient;
import app.face.landmark.BitmapCache;
import app.face.landmark.FaceCropper;
import app.face.landmark.FileUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * Callbacks from the detector, the network client and worker threads all post widget changes
 * through runOnUiThread, since none of them are on the main thread.
 */
@RuntimePermissions
public class BeautifulAnalysisActivity extends BaseCalligraphyActivity {

    public static final String TAG = BeautifulAnalysisActivity.class.getSimpleName();

    @BindView(R.id.circleAvatar)
    public CircleImageView mCircleAvatar;

    @BindView(R.id.tvBeautyIndex)
    public TextView mTvBeautyIndex;

    @BindView(R.id.tvIndex)
    public TextView mTvIndex;

    @BindView(R.id.circularProgressBar)
    public CircularProgressBar mCircularProgressBar;

    @BindView(R.id.tvSkinPercent)
    public TextView mTvSkinPercent;

    @BindView(R.id.indexSkin)
    public IndexView mIndexSkin;

    @BindView(R.id.tvExpressionPercent)
    public TextView mTvExpressionPercent;

    @BindView(R.id.tvExpression)
    public TextView mTvExpression;

    @BindView(R.id.indexExpression)
    public IndexView mIndexExpression;

    @BindView(R.id.indexHealth)
    public IndexView mIndexHealth;

    @BindView(R.id.indexLove)
    public IndexView mIndexLove;

    @BindView(R.id.indexWork)
    public IndexView mIndexWork;

    @BindView(R.id.indexFortune)
    public IndexView mIndexFortune;

    @BindView(R.id.imgCircle)
    public ImageView mImgCircle;

    @BindView(R.id.imgBg)
    public ImageView mImgBg;

    @BindView(R.id.ratingBar)
    public RatingBar mRatingBar;

    @BindView(R.id.imgExpressionIcon)
    public ImageView mImgExpressionIcon;

    @BindView(R.id.ln_control)
    public ControlLayout ln_control;

    @BindView(R.id.clMain)
    public ConstraintLayout clMain;

    @BindView(R.id.landmarkView)
    public LandmarkView mLandmarkView;

    @BindView(R.id.scanView)
    public ScanView mScanView;

    /**
     * Holds the last value shown by the quality counter, so the next animation starts from there
     * instead of from zero.
     */
    public float currentQuality = 0f;

    /**
     * Built once in setupAnalysis and passed to every FaceCropper, so setupAnalysis has to run
     * before any image is processed.
     */
    public FirebaseVisionFaceDetector faceDetector;
    /**
     * Receives the crop outcome. It is called from FaceCropper and also directly from the gallery
     * loader thread and from detectLandmarks.
     */
    public FaceCropper.CropCallback faceCallback;
    /**
     * Receives the beauty-score response. detectLandmarks also routes its own failures here, so
     * both network steps share one error path.
     */
    public FaceApiClient.FaceApiCallback detectionCallback;


    /**
     * Writes a capture of the whole result layout as a full-quality JPEG. It uses a fixed name in
     * the app files directory, so each share overwrites the file from the previous one.
     */
    private String saveShareImage() throws IOException {

        Bitmap screenshot = BitmapUtils.captureView(clMain);
        // When the capture fails, the method shows a toast and closes the screen, then throws so
        // that onShareClick skips launching ShareActivity.
        if (screenshot == null) {
            Toast.makeText(BeautifulAnalysisActivity.this, "Error", Toast.LENGTH_SHORT).show();
            finish();
            throw new IOException("view capture failed");
        }

        File outputFile = new File(getFilesDir(), "share_temp.jpg");
        FileOutputStream out = new FileOutputStream(outputFile);
        screenshot.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();

        return outputFile.getPath();
    }

    /**
     * Shows the control bar first, even when the response carries no attributes. Each show method
     * checks its own part of the attributes for null, so a missing block only leaves that widget
     * unchanged.
     */
    private void applyFaceAttributes(Face face) {

        runOnUiThread(() -> ln_control.setVisibility(View.VISIBLE));

        Attributes attributes = face.getAttributes();
        if (attributes != null) {

            showFaceQuality(attributes);

            showGender(attributes);

            showSkinStatus(attributes);

            showEmotion(attributes);

            showRandomIndexes();
        }
    }

    /**
     * Counts the text from currentQuality up or down to value with a decelerating curve. It runs
     * over the same duration as the circular bar so the two finish together.
     */
    private void animateQuality(float value, int duration) {

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentQuality, value);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(animation -> {
            // Stores every frame in currentQuality, so a second call that arrives mid-animation
            // continues from the number on screen.
            currentQuality = (Float) animation.getAnimatedValue();
            mTvIndex.setText(String.format(Locale.getDefault(), "%.2f", currentQuality));
        });
        valueAnimator.start();
    }

    /**
     * Loads the decorative images and creates the detector and both callbacks. onCreate calls it,
     * so it runs before any camera result can arrive.
     */
    private void setupAnalysis() {

        Glide.with(this)
                .load(R.drawable.circle)
                .into(mImgCircle);

        Glide.with(this)
                .load(R.drawable.fg_star)
                .into(mImgBg);

        // The fast mode has landmarks, classification and contours all turned off, because this
        // detector only finds the face for cropping. Landmarks come from the remote call in
        // detectLandmarks.
        FirebaseVisionFaceDetectorOptions options =
                new FirebaseVisionFaceDetectorOptions.Builder()
                        .setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST)
                        .setLandmarkMode(FirebaseVisionFaceDetectorOptions.NO_LANDMARKS)
                        .setClassificationMode(FirebaseVisionFaceDetectorOptions.NO_CLASSIFICATIONS)
                        .setContourMode(FirebaseVisionFaceDetectorOptions.NO_CONTOURS)
                        .build();

        faceDetector = FirebaseVision.getInstance().getVisionFaceDetector(options);

        faceCallback = new FaceCropper.CropCallback() {
            @Override
            public void onNoFace() {
                // The isDestroyed check keeps the dialog off a screen that has already closed by
                // the time the worker thread reports.
                runOnUiThread(() -> {
                    if (!isDestroyed()) {
                        showAlignFaceDialog();
                        mScanView.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public void onInvalidFace() {

                runOnUiThread(() -> {
                    mScanView.setVisibility(View.INVISIBLE);
                    SweetAlertDialog dialog = new SweetAlertDialog(BeautifulAnalysisActivity.this, SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitle(R.string.need_align_face);
                    dialog.setContentText(getResources().getString(R.string.aligh_head_tips));
                    // Dismissing this dialog finishes the activity, so the user goes back and
                    // retries with a better-aligned photo.
                    dialog.setOnDismissListener(dialogInterface -> finish());
                    dialog.show();

                });
            }

            @Override
            public void onCropped(Bitmap bitmap) {
                runOnUiThread(() -> {
                    // The crop is drawn into the landmark view first, so the later capture and
                    // crop produce the round avatar at that view's scale.
                    mLandmarkView.setBitmap(bitmap);

                    Bitmap screenshot = BitmapUtils.captureView(mLandmarkView);
                    if (screenshot == null) {
                        Toast.makeText(BeautifulAnalysisActivity.this, "Error", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }

                    // Cuts the view capture back to the crop's aspect ratio, because the view may
                    // be wider or taller than the image it shows.
                    Bitmap croppedImage = cropBitmap(screenshot, bitmap.getWidth(), bitmap.getHeight());
                    mCircleAvatar.setImageBitmap(croppedImage);

                    // Asks the scan view to refresh its layout now that the avatar has changed.
                    mScanView.scheduleLayoutUpdate();

                    // Starts the remote steps only after the avatar is set. This keeps the
                    // landmark overlay in detectLandmarks working on the same bitmap that the view
                    // holds.
                    detectLandmarks(bitmap);
                });
            }

            @Override
            public void onError(String message) {
                runOnUiThread(() -> {
                    if (!isDestroyed()) {
                        showErrorDialog(message);
                        mScanView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        };

        detectionCallback = new FaceApiClient.FaceApiCallback() {
            @Override
            public void onFailure() {
                runOnUiThread(() -> {

                    // The try/catch guards the dialog, since this failure may be reported while
                    // the activity is already finishing.
                    try {
                        mScanView.setVisibility(View.GONE);
                        if (!isDestroyed()) {
                            showErrorDialog(getString(R.string.error_occur));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });
            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // A response that parses to null is treated as a failure below, and only the first
                // face in the list is used.
                FaceDetection faceDetection = gson.fromJson(result, FaceDetection.class);
                if (faceDetection != null) {
                    List<Face> face = faceDetection.getFaces();
                    if (face.size() > 0) {

                        // The scan animation is hidden before the attributes are applied, so the
                        // results appear once scanning stops.
                        runOnUiThread(() -> mScanView.setVisibility(View.GONE));

                        applyFaceAttributes(face.get(0));
                    } else {
                        // A valid response with zero faces goes to the same alignment dialog as an
                        // on-device miss.
                        runOnUiThread(() -> {
                            mScanView.setVisibility(View.GONE);
                            if (!isDestroyed()) {
                                showAlignFaceDialog();
                            }
                        });
                    }
                } else {
                    onFailure();
                }
            }
        };
    }

    // Crops the center of the bitmap to the aspect ratio of the given width and height.
    private Bitmap cropBitmap(Bitmap bitmap, float scaledWidth, float scaledHeight) {

        float XStart = 0, YStart = 0;
        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();

        float aspectRatioWidth = scaledWidth / scaledHeight;
        float aspectRatioBitmap = imageWidth / imageHeight;
        Bitmap cropped;
        // When the target is wider than the source, full width is kept and the height is trimmed,
        // otherwise the width is trimmed. For example, a 400x300 capture with a 200x200 target
        // gives ratio 1.0, which is not above 1.33. tempWidth is 200*300/200=300 and XStart is
        // (400-300)/2=50, so a 300x300 bitmap is made.
        if (aspectRatioWidth > aspectRatioBitmap) {
            int tempHeight = (int) (imageWidth * scaledHeight / scaledWidth);
            cropped = Bitmap.createBitmap((int) imageWidth, tempHeight, Bitmap.Config.ARGB_8888);
            YStart = (imageHeight - cropped.getHeight()) / 2;
        } else {
            int tempWidth = (int) (scaledWidth * imageHeight / scaledHeight);
            cropped = Bitmap.createBitmap(tempWidth, (int) imageHeight, Bitmap.Config.ARGB_8888);
            XStart = (imageWidth - cropped.getWidth()) / 2;
        }
        Canvas canvas = new Canvas(cropped);
        // Drawing at negative offsets moves the source so that its centre band lands at 0,0, and
        // the edges fall outside the smaller canvas. In the example above, columns 50 to 349 are
        // kept.
        canvas.drawBitmap(bitmap, -XStart, -YStart, null);
        return cropped;
    }

    /**
     * Error dialog whose dismissal closes the screen. It is used for no-face results from both the
     * cropper and the remote detection.
     */
    private void showAlignFaceDialog() {
        SweetAlertDialog dialog = new SweetAlertDialog(BeautifulAnalysisActivity.this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitle(R.string.need_align_face);
        dialog.setContentText(getResources().getString(R.string.aligh_head_tips));
        dialog.setOnDismissListener(dialogInterface -> finish());
        dialog.show();
    }

    private void loadGalleryImage(String uri) {
        // Glide's submit().get() blocks, so the decode runs on its own thread instead of the main
        // thread.
        new Thread(() -> {

            try {
                // Decodes at most 512x512 with AT_MOST downsampling, so the image may come out
                // smaller but never larger than the requested bounds.
                Bitmap bitmap = Glide.with(this)
                        .asBitmap()
                        .apply(RequestOptions.overrideOf(512, 512).downsample(DownsampleStrategy.AT_MOST))
                        .load(uri)
                        .submit()
                        .get();

                // Shows the uncropped photo right away, while cropping and network calls are still
                // running.
                runOnUiThread(() -> mCircleAvatar.setImageBitmap(bitmap));

                FaceCropper faceCropper = new FaceCropper(faceDetector);
                faceCropper.cropFace(bitmap, faceCallback);

            } catch (ExecutionException e) {
                e.printStackTrace();
                // Load failures go through faceCallback.onError, which posts its dialog to the UI
                // thread and closes the screen when the dialog is dismissed.
                faceCallback.onError(getString(R.string.error_when_load_image));
            } catch (InterruptedException e) {
                e.printStackTrace();
                faceCallback.onError(getString(R.string.error_when_load_image));
            }
        }).start();

    }

    /**
     * Removes every file in the app files directory whose name contains tmp. It runs from
     * onDestroy.
     */
    private void deleteTempFiles() {
        File root = getFilesDir();
        String[] files = root.list();
        for (String file : files) {
            if (file.contains("tmp")) {
                new File(root, file).delete();
            }
        }
    }

    /**
     * Every error dialog finishes the activity on dismiss, so each failure path ends this
     * analysis.
     */
    private void showErrorDialog(String errMsg) {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        dialog.setContentText(errMsg);
        dialog.setOnDismissListener(dialogInterface -> finish());
        dialog.show();
    }

    /**
     * First remote step: it sends the crop with a return_landmark option, draws any landmarks
     * returned, and then requests the beauty score for the same face.
     */
    private void detectLandmarks(Bitmap bitmap) {

        Pair<String, String> extra = new Pair<>("return_landmark", "2");

        // getApplicationContext is passed so the request does not hold on to this activity.
        FaceApiClient.detectFaceBitmap(getApplicationContext(), bitmap, extra, new FaceApiClient.FaceApiCallback() {
            @Override
            public void onFailure() {
                // Uses the shared failure handler, so both network steps hide the scanner and show
                // the same message.
                detectionCallback.onFailure();
            }

            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                // An empty or unreadable response throws here, and FaceApiClient then calls
                // onFailure.
                FaceDetection faceDetection = gson.fromJson(result, FaceDetection.class);
                List<Face> face = faceDetection.getFaces();
                if (face.size() > 0) {
                    Landmark landmark = face.get(0).getLandmark();
                    if (landmark != null) {
                        runOnUiThread(() -> {
                            mLandmarkView.setLandmark(landmark);

                            // Captures the landmark view after the landmarks are set, so the
                            // avatar shows the points drawn over the face, cropped with the same
                            // aspect rule as in onCropped.
                            Bitmap imageWithLM = cropBitmap(mLandmarkView.getDrawingCache(), bitmap.getWidth(), bitmap.getHeight());
                            mCircleAvatar.setImageBitmap(imageWithLM);

                        });
                    }
                    // The score request runs even when no landmark came back, since it only needs
                    // the face token.
                    String token = face.get(0).getFaceToken();
                    FaceApiClient.getBeautyScore(getApplicationContext(), token, detectionCallback);
                } else {
                    // Zero faces from the remote check is handled exactly like an on-device miss.
                    faceCallback.onNoFace();
                }
            }
        });
    }

    /**
     * Returns the entry with the highest value, or null for an empty list. The comparison is
     * strictly greater, so a tie keeps the earlier entry. If happiness and neutral both read 40,
     * happiness wins because it is added first in showEmotion.
     */
    private EmotionData findMaxEmotion(List<EmotionData> emotionList) {

        if (emotionList.size() == 0) {
            return null;
        }

        EmotionData maxEmotion = emotionList.get(0);
        for (int i = 1; i < emotionList.size(); i++) {
            if (emotionList.get(i).getValue() > maxEmotion.getValue()) {
                maxEmotion = emotionList.get(i);
            }
        }

        return maxEmotion;
    }

    private void showEmotion(Attributes attributes) {

        Emotion emotion = attributes.getEmotion();
        if (emotion != null) {
            double anger = emotion.getAnger();
            double disgust = emotion.getDisgust();
            double fear = emotion.getFear();
            double happiness = emotion.getHappiness();
            double neutral = emotion.getNeutral();
            double sadness = emotion.getSadness();
            double surprise = emotion.getSurprise();

            // The order of this list decides ties in findMaxEmotion: anger, disgust, fear,
            // happiness, neutral, sadness, surprise.
            List<EmotionData> listEmotion = new ArrayList<>();
            listEmotion.add(new EmotionData(R.drawable.ic_emotion_anger, getString(R.string.emotion_anger), (float) anger));
            listEmotion.add(new EmotionData(R.drawable.ic_emotion_disgust, getString(R.string.emotion_disgust), (float) disgust));
            listEmotion.add(new EmotionData(R.drawable.ic_emotion_fear, getString(R.string.emotion_fear), (float) fear));
            listEmotion.add(new EmotionData(R.drawable.ic_emotion_happy, getString(R.string.emotion_happy), (float) happiness));
            listEmotion.add(new EmotionData(R.drawable.ic_emotion_neutral, getString(R.string.emotion_neutral), (float) neutral));
            listEmotion.add(new EmotionData(R.drawable.ic_emotion_sad, getString(R.string.emotion_sad), (float) sadness));
            listEmotion.add(new EmotionData(R.drawable.ic_emotion_suprise, getString(R.string.emotion_surprise), (float) surprise));

            EmotionData maxEmotion = findMaxEmotion(listEmotion);
            if (maxEmotion != null) {
                runOnUiThread(() -> {
                    mTvExpressionPercent.setText(String.format(Locale.getDefault(), "%.2f", maxEmotion.getValue()));
                    mTvExpressionPercent.append("%");
                    mTvExpression.setText(maxEmotion.getEmotion());
                    // The value is a percentage, while the index view takes a fraction, so 87.5
                    // becomes 0.875.
                    mIndexExpression.setPercent(maxEmotion.getValue() / 100);

                    mImgExpressionIcon.setImageResource(maxEmotion.getIcon());
                });
            }
        }
    }

    private void showFaceQuality(Attributes attributes) {
        FaceQuality faceQuality = attributes.getFacequality();
        if (faceQuality != null) {
            double value = faceQuality.getValue();

            // The duration scales with the score, at 50 ms per point. A quality of 80 animates for
            // 4000 ms, and the progress is set to 80 with the fraction dropped.
            int duration = (int) (50 * value);
            runOnUiThread(() -> {
                mCircularProgressBar.setAnimationDuration(duration);
                mCircularProgressBar.setProgress((int) value);
                animateQuality((float) value, duration);
            });
        }
    }

    private void showGender(Attributes attributes) {
        Gender gender = attributes.getGender();
        if (gender != null) {
            runOnUiThread(() -> {
                // The match is case-insensitive against male, and any other value shows the female
                // icon.
                if (gender.getValue().toLowerCase().equals("male")) {
                    mTvBeautyIndex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_male_orange_18dp, 0, 0, 0);
                } else {
                    mTvBeautyIndex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_female_orange_18dp, 0, 0, 0);
                }
            });
        }
    }

    private void showSkinStatus(Attributes attributes) {
        SkinStatus skinStatus = attributes.getSkinstatus();
        if (skinStatus != null) {
            runOnUiThread(() -> {
                mTvSkinPercent.setText(String.format(Locale.getDefault(), "%.2f", (float) skinStatus.getHealth()));
                mTvSkinPercent.append("%");
                // The health percentage is divided by 100 because the index view takes a fraction,
                // as in showEmotion.
                mIndexSkin.setPercent((float) skinStatus.getHealth() / 100);
            });
        }
    }

    // Fills the health, love, work and fortune indexes with random values between 70 and 98.
    private void showRandomIndexes() {

        Random random = new Random();
        // nextInt(29) returns 0 to 28, so adding 70 gives 70 to 98 inclusive.
        float health = random.nextInt(29) + 70;

        float love = random.nextInt(29) + 70;

        float work = random.nextInt(29) + 70;

        float fortune = random.nextInt(29) + 70;

        runOnUiThread(() -> {
            mIndexHealth.setPercent(health / 100);
            mIndexLove.setPercent(love / 100);
            mIndexWork.setPercent(work / 100);
            mIndexFortune.setPercent(fortune / 100);
            // The average of the four values is divided by 20, so the rating falls between 3.5 and
            // 4.9. For example, 70, 80, 90 and 98 average 84.5, which gives 4.225.
            mRatingBar.setRating(((health + love + work + fortune) / 4) / 10 / 2);
        });
    }

    /**
     * Needs both camera and storage read permission. It starts the camera with request code 1001,
     * which onActivityResult checks for.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void openCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {

                // The from_gallery extra marks the URI route. Without it, the photo is taken from
                // the BitmapCache capture.
                if (data != null && data.hasExtra("from_gallery")) {
                    String uri = data.getStringExtra("uri");

                    mScanView.setVisibility(View.VISIBLE);

                    loadGalleryImage(uri);
                } else {

                    Bitmap image = BitmapCache.getInstance().getCaptureBitmap();
                    // The capture is scaled with bound 512, the same bound the gallery path gives
                    // Glide. The full-size original is then recycled to free its memory.
                    Bitmap scaled = BitmapUtils.scaleToFit(image, 512);
                    image.recycle();

                    mCircleAvatar.setImageBitmap(scaled);

                    mScanView.setVisibility(View.VISIBLE);

                    // Face cropping runs on a new thread, and results come back through
                    // faceCallback, which posts to the UI thread itself.
                    new Thread(() -> {

                        FaceCropper faceCropper = new FaceCropper(faceDetector);
                        faceCropper.cropFace(scaled, faceCallback);

                    }).start();
                }
            } else {
                // Any other result code, such as a cancelled camera, leaves nothing to analyse, so
                // the screen closes.
                finish();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beautiful_analysis);
        // Views are bound before they are touched on the next lines. The progress bar is reset and
        // the control bar stays hidden until applyFaceAttributes shows it.
        ButterKnife.bind(this);

        mCircularProgressBar.setProgress(0);
        ln_control.setVisibility(View.GONE);

        // Permission handling is handed to BeautifulAnalysisPermissions, and setupAnalysis then
        // prepares the detector and callbacks in this same call.
        BeautifulAnalysisPermissions.requestPermissions(this);

        setupAnalysis();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The temp files are cleared only after super.onDestroy, once the screen is already being
        // torn down.
        deleteTempFiles();
    }

    @OnClick(R.id.ibHome)
    public void onHomeClick() {
        // Navigation waits for the interstitial's closed callback, so leaving this screen goes
        // through the ad manager first.
        InterstitialAdManager.getInstance().showAd(this, new InterstitialAdManager.AdClosedListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(BeautifulAnalysisActivity.this, MainActivity.class);
                // CLEAR_TOP removes any activities above an existing MainActivity, and this screen
                // also finishes itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to BeautifulAnalysisPermissions, which made the request in onCreate.
        BeautifulAnalysisPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @OnClick(R.id.btnSave)
    public void onSaveClick() {

        // The view is captured on the main thread at the time of the click. Only the PNG encode
        // and file write run on the worker thread below.
        Bitmap screenshot = BitmapUtils.captureView(clMain);
        if (screenshot == null) {
            Toast.makeText(BeautifulAnalysisActivity.this, "Error", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Runnable saveImageTask = () -> {
            File outputFile = FileUtils.createImageFile();

            Runnable error = () -> Toast.makeText(BeautifulAnalysisActivity.this, getString(R.string.error_occur), Toast.LENGTH_SHORT).show();
            try {
                FileOutputStream out = new FileOutputStream(outputFile);
                screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();

                // The media-scanner broadcast makes the new PNG visible to gallery apps. The
                // success dialog then shows its path.
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile));
                sendBroadcast(scanFileIntent);

                runOnUiThread(() -> new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        .setContentText(getResources().getString(R.string.see_your_future_at)
                                + " " + outputFile.getPath())
                        .show());

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Both failure kinds show the same toast, posted to the UI thread because this
                // code runs on the worker thread.
                runOnUiThread(error);
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(error);
            }
        };

        new Thread(saveImageTask).start();
    }

    @OnClick(R.id.btnShare)
    public void onShareClick() {

        try {
            // A failed capture or write throws here, so ShareActivity only starts with a path to a
            // file that was written.
            String shareImgPath = saveShareImage();
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("image_path", shareImgPath);
            startActivity(intent);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
