// Stand-in for Firebase ML Vision's com.google.firebase.ml.vision.common.FirebaseVisionPoint (firebase-ml-vision, not served).
package com.google.firebase.ml.vision.common;

/**
 * This stub keeps z but has no getZ, unlike Firebase ML Vision.
 */
public class FirebaseVisionPoint {
    private final Float x;
    private final Float y;
    private final Float z;

    public FirebaseVisionPoint(Float x, Float y, Float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Float getX() {
        return x;
    }

    public Float getY() {
        return y;
    }
}
