/*
 * Detects faces in a bitmap with a Firebase ML face detector and crops one face out with a margin.
 * cropFace wraps the bitmap, starts detection and answers through one CropCallback method from the
 * task's listeners. It calls onNoFace for an empty result and onInvalidFace when no bounding box
 * is accepted or a contour point of the accepted face falls outside the bitmap. Otherwise it calls
 * onCropped with the enlarged crop, and it calls onError if detection fails.
 */
package app.face.landmark;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceContour;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;

import java.util.List;

/**
 * Crops the first detected face whose bounding box lies inside the image, with an added margin,
 * or reports why no crop was made.
 */
public class FaceCropper {
    /**
     * Divides the face box size to get the margin added on each side; 4 adds a quarter of the
     * width left and right and a quarter of the height above and below, so a 200 px wide box grows
     * to 300 px before clamping.
     */
    public static final int MARGIN_DIVISOR = 4;

    public FirebaseVisionFaceDetector detector;

    public interface CropCallback {
        void onCropped(Bitmap faceBitmap);

        void onError(String msg);

        void onNoFace();

        void onInvalidFace();
    }

    public FaceCropper(FirebaseVisionFaceDetector detector) {
        this.detector = detector;
    }

    public void cropFace(Bitmap originBitmap, CropCallback callback) {
        FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(originBitmap);
        Task<List<FirebaseVisionFace>> detection = detector.detectInImage(image);
        detection.addOnSuccessListener(faces -> {
            if (faces.size() == 0) { // empty
                callback.onNoFace();
            } else {
                // check face contour
                Rect bound = new Rect(0, 0, originBitmap.getWidth() - 1, originBitmap.getHeight() - 1);
                FirebaseVisionFace detectedFace = null;
                // Only the first face that FaceLandmarker.rectContains accepts against bound
                // (0..width-1 by 0..height-1) is used; later faces are ignored even if they would
                // also pass.
                for (FirebaseVisionFace face : faces) {
                    Rect boundingBox = face.getBoundingBox();
                    if (FaceLandmarker.rectContains(bound, boundingBox)) {
                        detectedFace = face;
                        break;
                    }
                }

                if (detectedFace == null) {
                    callback.onInvalidFace();
                } else {
                    // The face that passed the bounding-box check is the one checked and cropped.
                    FirebaseVisionFaceContour faceContour = detectedFace.getContour(FirebaseVisionFaceContour.ALL_POINTS);
                    boolean isBorderedFace = false;
                    for (FirebaseVisionPoint point : faceContour.getPoints()) {
                        // Rect.contains treats right and bottom as exclusive, so with bound.right
                        // = width - 1 a point in the last column, e.g. x = 639 on a 640 px bitmap,
                        // counts as outside; intValue truncates toward zero, so -0.5 passes as 0
                        // but -1.0 fails.
                        if (!bound.contains(point.getX().intValue(), point.getY().intValue())) {
                            isBorderedFace = true;
                            break;
                        }
                    }
                    if (isBorderedFace) {
                        callback.onInvalidFace();
                    } else {
                        Rect faceBound = detectedFace.getBoundingBox();
                        // ** crop face with margin = faceBound / MARGIN_DIVISOR
                        int marginWidth = faceBound.width() / MARGIN_DIVISOR;
                        // Integer division: a 201 x 163 box gives margins of 50 and 40.
                        int marginHeight = faceBound.height() / MARGIN_DIVISOR;
                        // Each edge moves out by its margin and is then clamped to the bitmap;
                        // e.g. left 30 with margin 50 becomes -20 and is set to 0, so near an edge
                        // the crop is smaller than box plus two margins.
                        if ((faceBound.left -= marginWidth) <= 0) {
                            faceBound.left = 0;
                        }
                        // right and bottom are exclusive, so clamping them to the width and height
                        // keeps the last column and row: a full-width 640 px crop is 640 px wide.
                        if ((faceBound.right += marginWidth) >= image.getBitmap().getWidth()) {
                            faceBound.right = image.getBitmap().getWidth();
                        }
                        if ((faceBound.top -= marginHeight) <= 0) {
                            faceBound.top = 0;
                        }
                        if ((faceBound.bottom += marginHeight) >= image.getBitmap().getHeight()) {
                            faceBound.bottom = image.getBitmap().getHeight();
                        }
                        // The clamps keep x, y, width and height inside the source bitmap, which
                        // createBitmap requires.
                        Bitmap croppedFace = Bitmap.createBitmap(originBitmap,
                                faceBound.left,
                                faceBound.top,
                                faceBound.width(),
                                faceBound.height());
                        callback.onCropped(croppedFace);
                    }
                }
            }
        }).addOnFailureListener(e -> callback.onError("Error when detect face!"));
    }
}
