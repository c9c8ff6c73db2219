/*
 * Receives the outcome of the face transform started by GenderLandmarkCallback and drives the
 * gender switch screen through the activity that callback holds. On a result it puts the source
 * bitmap, the result bitmap and the landmarks in BitmapCache under the activity's keys. It then
 * turns the face contour into integer points and starts the path animation with a
 * GenderSwitchListener. Completion, cancel and error each hide the progress text and show an error
 * dialog that finishes the activity on dismissal.
 */
package com.obvalia.faceaging.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facestudio.facereading.facereader.R;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import app.activity.GenderSwitchListener;
import app.face.landmark.BitmapCache;
import app.face.landmark.FaceLandmarker;

import java.util.ArrayList;
import java.util.List;

public class ResultCallback implements FaceLandmarker.ProcessCallback {

    /**
     * Raw lists kept from onLandmarks: landmarks go to BitmapCache, and contour is read as
     * FirebaseVisionPoint values in onResult.
     */
    public final List landmarks;
    public final List contour;
    public final GenderLandmarkCallback callback;

    public ResultCallback(GenderLandmarkCallback callback, List landmarks, List contour) {
        this.callback = callback;
        this.landmarks = landmarks;
        this.contour = contour;
    }

    @Override
    public void onComplete() {
        callback.activity.runOnUiThread(() -> {
            callback.activity.mTvReportGenerating.setVisibility(View.INVISIBLE);
            SweetAlertDialog dialog = new SweetAlertDialog(callback.activity, SweetAlertDialog.ERROR_TYPE);
            dialog.setContentText(callback.activity.getResources().getString(R.string.no_face_detect));
            dialog.setOnDismissListener(dialog1 -> callback.activity.finish());
            dialog.show();
        });
    }

    @Override
    public void onCancel() {
        callback.activity.runOnUiThread(() -> {
            callback.activity.mTvReportGenerating.setVisibility(View.INVISIBLE);
            Dialog dialog = new SweetAlertDialog(callback.activity, SweetAlertDialog.ERROR_TYPE)
                    .setContentText(callback.activity.getResources().getString(R.string.align_face));
            dialog.setOnDismissListener(dialog1 -> callback.activity.finish());
            dialog.show();
        });
    }

    @Override
    public void onError(String message) {
        callback.activity.runOnUiThread(() -> {
            callback.activity.mTvReportGenerating.setVisibility(View.INVISIBLE);
            Dialog dialog = new SweetAlertDialog(callback.activity, SweetAlertDialog.ERROR_TYPE).setContentText(message);
            dialog.setOnDismissListener(dialog1 -> callback.activity.finish());
            dialog.show();
        });
    }

    @Override
    public void onResult(Bitmap result) {
        BitmapCache.getInstance().putBitmap(GenderSwitchGenActivity.EXTRA_BITMAP_SRC, callback.bitmap);
        BitmapCache.getInstance().putBitmap(GenderSwitchGenActivity.EXTRA_BITMAP_RES, result);
        BitmapCache.getInstance().putLandmarks(GenderSwitchGenActivity.EXTRA_KEY_POINTS, landmarks);
        // The status text switches to the result message before the contour is converted and the
        // animation is posted.
        callback.activity.runOnUiThread(() -> callback.activity.mTvReportGenerating.setText(R.string.result_comming));
        List<Point> pathPoints = new ArrayList<>();
        // intValue truncates toward zero, so the point (12.7, 30.2) becomes Point(12, 30).
        for (FirebaseVisionPoint point : (List<FirebaseVisionPoint>) contour) {
            pathPoints.add(new Point(point.getX().intValue(), point.getY().intValue()));
        }
        final boolean nowIsFemale = callback.nowIsFemale;
        final Bitmap bitmap = callback.bitmap;
        callback.activity.runOnUiThread(() -> {
            callback.activity.mPathView.startAnimation(pathPoints,
                    new GenderSwitchListener(ResultCallback.this, nowIsFemale));
            // Both calls run in one UI-thread task, with the bitmap's width and height passed as
            // the source size after the animation has started.
            callback.activity.mPathView.setSourceSize(bitmap.getWidth(),
                    bitmap.getHeight());
        });
    }

    @Override
    public void onStart() {}
}
