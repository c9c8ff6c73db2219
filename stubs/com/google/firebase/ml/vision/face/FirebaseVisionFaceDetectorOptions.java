// Stand-in for Firebase ML Vision's com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions (firebase-ml-vision, not served).
package com.google.firebase.ml.vision.face;

public class FirebaseVisionFaceDetectorOptions {
    public static final int FAST = 1;
    public static final int ACCURATE = 2;
    public static final int NO_LANDMARKS = 1;
    public static final int NO_CLASSIFICATIONS = 1;
    public static final int NO_CONTOURS = 1;
    public static final int ALL_CONTOURS = 2;

    final int contourMode;

    private FirebaseVisionFaceDetectorOptions(int contourMode) {
        this.contourMode = contourMode;
    }

    public static class Builder {
        private int contourMode = NO_CONTOURS;

        /**
         * These three modes are dropped here, whereas the real builder passes them on to the
         * detector.
         */
        public Builder setPerformanceMode(int mode) {
            return this;
        }

        public Builder setLandmarkMode(int mode) {
            return this;
        }

        public Builder setClassificationMode(int mode) {
            return this;
        }

        public Builder setContourMode(int mode) {
            contourMode = mode;
            return this;
        }

        public FirebaseVisionFaceDetectorOptions build() {
            return new FirebaseVisionFaceDetectorOptions(contourMode);
        }
    }
}
