// Stand-in for Firebase ML Vision's com.google.firebase.ml.vision.face.FirebaseVisionFace (firebase-ml-vision, not served).
package com.google.firebase.ml.vision.face;

import android.graphics.Rect;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.List;

public class FirebaseVisionFace {
    // Points of each contour type (index = type) in ALL_POINTS order: FACE first, NOSE_BOTTOM last.
    static final int[] COUNTS = {0, 131, 36, 5, 5, 5, 5, 16, 16, 11, 9, 9, 9, 2, 3};

    private final Rect boundingBox;
    private final float headEulerAngleY;
    private final List<FirebaseVisionPoint> allPoints;

    FirebaseVisionFace(Rect boundingBox, float headEulerAngleY, List<FirebaseVisionPoint> allPoints) {
        this.boundingBox = boundingBox;
        this.headEulerAngleY = headEulerAngleY;
        this.allPoints = allPoints;
    }

    /** A fresh copy each call, as callers widen it in place. */
    public Rect getBoundingBox() {
        return new Rect(boundingBox);
    }

    public float getHeadEulerAngleY() {
        return headEulerAngleY;
    }

    /** Empty when the detector ran without contours; the per-type contours are slices of ALL_POINTS. */
    public FirebaseVisionFaceContour getContour(int type) {
        if (allPoints.isEmpty() || type == FirebaseVisionFaceContour.ALL_POINTS) {
            return new FirebaseVisionFaceContour(allPoints);
        }
        int start = 0;
        for (int t = FirebaseVisionFaceContour.FACE; t < type; t++) {
            start += COUNTS[t];
        }
        return new FirebaseVisionFaceContour(allPoints.subList(start, start + COUNTS[type]));
    }
}
