// Stand-in for Firebase ML Vision's com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector (firebase-ml-vision, not served).
// Not a detector: the face is the shape that stands out from the image's plain background (the pixels that differ
// from the commonest border colour); its bounding box is the face box, the left/right balance of its mass gives the
// head's Euler Y, and the 131 contour points are one fixed normalised face layout (LAYOUT) scaled to that box.
package com.google.firebase.ml.vision.face;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseVisionFaceDetector {
    /** x,y in 0..1 of the face box, in ALL_POINTS order (see FirebaseVisionFace.COUNTS). */
    static final float[][] LAYOUT = new float[131][];

    static {
        int n = 0;
        for (int i = 0; i < 36; i++) { // FACE: ellipse filling the box, clockwise from the top of the forehead
            double t = 2 * Math.PI * i / 36;
            LAYOUT[n++] = pt(0.5 + 0.5 * Math.sin(t), 0.5 - 0.5 * Math.cos(t));
        }
        for (double x0 : new double[]{0.20, 0.56}) { // eyebrows: top then bottom, left then right
            for (int j = 0; j < 5; j++) LAYOUT[n++] = pt(x0 + 0.06 * j, 0.30 - 0.05 * Math.sin(Math.PI * j / 4));
            for (int j = 0; j < 5; j++) LAYOUT[n++] = pt(x0 + 0.06 * j, 0.34 - 0.03 * Math.sin(Math.PI * j / 4));
        }
        for (double cx : new double[]{0.32, 0.68}) { // eyes: from the left corner over the top and back under
            for (int k = 0; k < 16; k++) LAYOUT[n++] = pt(cx - 0.09 * Math.cos(Math.PI * k / 8), 0.43 - 0.04 * Math.sin(Math.PI * k / 8));
        }
        for (int j = 0; j <= 10; j++) LAYOUT[n++] = pt(0.35 + 0.03 * j, 0.76 - 0.04 * Math.sin(Math.PI * j / 10));
        for (double dy : new double[]{0.01, 0.03, 0.08}) { // upper lip bottom, lower lip top, lower lip bottom
            for (int j = 1; j <= 9; j++) LAYOUT[n++] = pt(0.35 + 0.03 * j, 0.76 + dy * Math.sin(Math.PI * j / 10));
        }
        LAYOUT[n++] = pt(0.5, 0.42); // nose bridge, top and lower point
        LAYOUT[n++] = pt(0.5, 0.60);
        LAYOUT[n++] = pt(0.43, 0.65); // nose bottom
        LAYOUT[n++] = pt(0.5, 0.67);
        LAYOUT[n] = pt(0.57, 0.65);
    }

    private static float[] pt(double x, double y) {
        return new float[]{(float) x, (float) y};
    }

    private final FirebaseVisionFaceDetectorOptions options;

    public FirebaseVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
        this.options = options;
    }

    /** Listeners get the result as with the real detector (on the main thread unless an executor is given). */
    public Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
        Bitmap bitmap = image.getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        Map<Integer, Integer> borderCounts = new HashMap<>();
        int background = px[0], best = 0;
        for (int i = 0; i < px.length; i++) {
            int x = i % w, y = i / w;
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                int c = borderCounts.merge(px[i] | 0xFF000000, 1, Integer::sum);
                if (c > best) { best = c; background = px[i] | 0xFF000000; }
            }
        }
        int left = w, top = h, right = -1, bottom = -1;
        boolean[] face = new boolean[px.length];
        for (int i = 0; i < px.length; i++) {
            int p = px[i], q = background;
            int d = Math.abs((p >> 16 & 255) - (q >> 16 & 255)) + Math.abs((p >> 8 & 255) - (q >> 8 & 255)) + Math.abs((p & 255) - (q & 255));
            if (d > 48) {
                face[i] = true;
                left = Math.min(left, i % w); right = Math.max(right, i % w);
                top = Math.min(top, i / w); bottom = Math.max(bottom, i / w);
            }
        }
        List<FirebaseVisionFace> faces = new ArrayList<>();
        // At most one face results: all off-background pixels, even in separate shapes, widen one
        // box, where the real detector reports each face apart.
        if (right >= 0) {
            long leftMass = 0, rightMass = 0;
            float mid = (left + right) / 2f;
            for (int i = 0; i < px.length; i++) {
                if (face[i] && i % w < mid) leftMass++;
                else if (face[i] && i % w > mid) rightMass++;
            }
            // Say 600 face pixels lie left of the middle column and 400 right: 90*(400-600)/1000
            // gives -18; pixels on that column count for neither side.
            float eulerY = 90f * (rightMass - leftMass) / Math.max(1, leftMass + rightMass);
            List<FirebaseVisionPoint> points = new ArrayList<>();
            // Only the contour mode is read; landmarks and classifications are never filled in,
            // whatever the options ask.
            if (options.contourMode == FirebaseVisionFaceDetectorOptions.ALL_CONTOURS) {
                for (float[] p : LAYOUT) {
                    points.add(new FirebaseVisionPoint(left + p[0] * (right - left), top + p[1] * (bottom - top), 0f));
                }
            }
            faces.add(new FirebaseVisionFace(new Rect(left, top, right + 1, bottom + 1), eulerY, points));
        }
        return Tasks.forResult(faces);
    }
}
