/*
 * Receives face landmark detection results for the gender switch screen and hands them to the face
 * transform, carrying the bitmap, the chosen direction and the activity so that the ResultCallback
 * it creates can reach them. On error it hides the progress text and shows a dialog whose
 * dismissal finishes the activity.
 */
package com.obvalia.faceaging.ui;

import android.graphics.Bitmap;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.face.landmark.FaceLandmarker;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.List;

public class GenderLandmarkCallback implements FaceLandmarker.LandmarkCallback {

    public final Bitmap bitmap;
    public final boolean nowIsFemale;
    public final GenderSwitchGenActivity activity;

    public GenderLandmarkCallback(GenderSwitchGenActivity activity, Bitmap bitmap, boolean nowIsFemale) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.nowIsFemale = nowIsFemale;
    }

    @Override
    public void onLandmarks(List<FirebaseVisionPoint> landmarks, List<FirebaseVisionPoint> contour) {
        // The same landmarks and contour are passed to ResultCallback, which later caches the
        // landmarks and animates the contour.
        FaceLandmarker.getInstance(activity).transformFace(bitmap, landmarks, nowIsFemale,
                new ResultCallback(this, landmarks, contour));
    }

    @Override
    public void onError(String message) {
        activity.runOnUiThread(() -> {
            activity.mTvReportGenerating.setVisibility(View.INVISIBLE);
            SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
            dialog.setContentText(message);
            dialog.setOnDismissListener(dialog1 -> activity.finish());
            dialog.show();
        });
    }

}
