/*
 * Retouches the face in a bitmap by warping triangular patches of resultBitmap onto it and reports
 * through FaceLandmarker.ProcessCallback. retouch stores the callback in a shared field and starts
 * a thread that runs detectFace, whose success listener picks a face, checks its contour and
 * starts a second thread for warpFace and applyRetouch. applyRetouch warps each triangle of
 * resultBitmap at targetPoints onto the matching triangle at the detected contour points, blends
 * it with the original, seamlessly clones the hull region into the original, desaturates the
 * result and calls onResult. The triangles index both point lists the same way.
 */
package app.face.landmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceContour;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Size;
import org.opencv.core.CvType;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

public class FaceRetoucher {
    public FirebaseVisionFaceDetector detector;
    /**
     * Overwritten by every retouch call and read from the worker threads, so a second call
     * replaces the callback that a still-running retouch reports to.
     */
    public FaceLandmarker.ProcessCallback callback;
    /**
     * Source of the pixels warped onto the detected face, located through targetPoints;
     * applyRetouch only reads it.
     */
    public Bitmap resultBitmap;
    public List<FirebaseVisionPoint> targetPoints;
    /**
     * Each entry's first three values are indices used for both the detected contour points and
     * targetPoints, so one triangle names the same contour positions in both faces.
     */
    public List<int[]> triangles;

    public FaceRetoucher(FirebaseVisionFaceDetector detector,
                         Bitmap resultBitmap,
                         List<FirebaseVisionPoint> targetPoints,
                         List<int[]> triangles) {
        this.detector = detector;
        this.resultBitmap = resultBitmap;
        this.targetPoints = targetPoints;
        this.triangles = triangles;
    }

    /**
     * Returns at once; every callback method is called later, from the worker threads or from the
     * detection task's listeners.
     */
    public void retouch(Bitmap originBitmap, FaceLandmarker.ProcessCallback callback) {
        this.callback = callback;
        Runnable run = () -> detectFace(originBitmap);
        Thread thread = new Thread(run);
        thread.start();
    }

    /**
     * Outcomes: no faces or no bounding box inside the bitmap gives onComplete, a contour point on
     * or past the edge gives onCancel, and a failed detection or retouch gives onError.
     */
    private void detectFace(Bitmap originBitmap) {
        callback.onStart();
        FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(originBitmap);
        Task<List<FirebaseVisionFace>> detection = detector.detectInImage(image);
        detection.addOnSuccessListener(faces -> {
            if (faces.size() == 0) { // empty
                callback.onComplete();
                return;
            }
            // check face contour
            Rect bound = new Rect(0, 0, originBitmap.getWidth() - 1, originBitmap.getHeight() - 1);
            FirebaseVisionFace detectedFace = null;
            for (FirebaseVisionFace face : faces) {
                Rect boundingBox = face.getBoundingBox();
                if (FaceLandmarker.rectContains(bound, boundingBox)) {
                    detectedFace = face;
                    break;
                }
            }

            if (detectedFace == null) {
                callback.onComplete();
            } else {
                // The contour is read from the face FaceLandmarker.findFaceWithContour returns
                // from the full list, and that face, not detectedFace, is the one checked and
                // retouched.
                FirebaseVisionFace contourFace = FaceLandmarker.findFaceWithContour(faces);
                FirebaseVisionFaceContour faceContour = contourFace.getContour(FirebaseVisionFaceContour.ALL_POINTS);
                boolean isBorderedFace = false;
                for (FirebaseVisionPoint point : faceContour.getPoints()) {
                    // With bound.right = width - 1 and exclusive right and bottom edges, only x in
                    // 0..width-2 and y in 0..height-2 pass after intValue truncation.
                    if (!bound.contains(point.getX().intValue(), point.getY().intValue())) {
                        isBorderedFace = true;
                        break;
                    }
                }
                if (isBorderedFace) {
                    callback.onCancel();
                } else {
                    // Warping runs on a new thread so the listener returns without waiting for the
                    // OpenCV work.
                    Runnable run = () -> runRetouch(originBitmap, contourFace);
                    Thread thread = new Thread(run);
                    thread.start();
                }
            }
        }).addOnFailureListener(e -> callback.onError("Error when detect face!"));
    }

    private void runRetouch(Bitmap targetFaceBitmap, FirebaseVisionFace face) {
        warpFace(targetFaceBitmap, face, resultBitmap);
    }

    /* ----------> warping target face to Dest Face <--------- */
    private void warpFace(Bitmap inputBitmap, FirebaseVisionFace face, Bitmap destinationBitmap) {
        // Any exception, such as a triangle index past the end of either point list, is printed
        // and reported through onError.
        try {
            List<FirebaseVisionPoint> points = face.getContour(FirebaseVisionFaceContour.ALL_POINTS).getPoints();
            applyRetouch(inputBitmap, points, destinationBitmap, targetPoints);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("Error when retouch face!");
        }
    }

    private void applyRetouch(
            Bitmap originBitmap,
            List<FirebaseVisionPoint> originPoints,
            Bitmap destBitmap,
            List<FirebaseVisionPoint> destPoints) {
        // Both bitmaps become Mats through bitmapToMat and are converted to 32-bit float with four
        // channels, so warpTriangle works on floats until the 8-bit conversion below.
        Mat image = new Mat(originBitmap.getHeight(), originBitmap.getWidth(), CvType.CV_32FC4);
        Mat imgWarped_new = new Mat(destBitmap.getHeight(), destBitmap.getWidth(), CvType.CV_32FC4);
        Utils.bitmapToMat(originBitmap, image);
        Utils.bitmapToMat(destBitmap, imgWarped_new);

        image.convertTo(image, CvType.CV_32FC4);
        imgWarped_new.convertTo(imgWarped_new, CvType.CV_32FC4);
        // imgWarped has the origin size and starts all zero; only pixels inside warped triangles
        // are written, and the rest stay black outside the hull mask.
        Mat imgWarped = Mat.zeros(image.size(), CvType.CV_32FC4);

        List<Point> singleDimesionPoint = new ArrayList<>();
        // Collect the corner points of every triangle
        for (int[] triangle : triangles) {
            int index0 = triangle[0];
            int index1 = triangle[1];
            int index2 = triangle[2];
            Point point = FaceLandmarker.toCvPoint(originPoints.get(index0));
            singleDimesionPoint.add(point);
            point = FaceLandmarker.toCvPoint(originPoints.get(index1));
            singleDimesionPoint.add(point);
            point = FaceLandmarker.toCvPoint(originPoints.get(index2));
            singleDimesionPoint.add(point);

        }
        MatOfPoint singleres = new MatOfPoint();
        singleres.fromList(singleDimesionPoint);
        // Convex hull of the collected points
        MatOfInt hull = new MatOfInt();
        // convexHull returns indices into singleDimesionPoint, which the loop below maps back to
        // points; a contour point shared by several triangles is listed once per use, which does
        // not change the hull.
        Imgproc.convexHull(singleres, hull);
        singleres.release();
        List<Point> hullPoints = new ArrayList<>();

        for (Integer dt : hull.toList()) {
            Point p = singleDimesionPoint.get(dt);
            hullPoints.add(p);
        }
        hull.release();
        singleres = new MatOfPoint();
        singleres.fromList(hullPoints);

        // Get mask by filling the hull
        Mat mask1 = Mat.zeros(image.size(), CvType.CV_32FC4);
        // Scalar(255, 255, 255) leaves the fourth channel 0; after the RGBA2RGB conversion the
        // mask is three-channel 255 inside the hull and 0 outside.
        Imgproc.fillConvexPoly(mask1, singleres, new Scalar(255, 255, 255));

        // The centre uses float halves, e.g. rect x 100 and width 201 give x = 200.5.
        org.opencv.core.Rect rect = Imgproc.boundingRect(singleres);
        // center of the hull's bounding box, used as clone position
        Point center = new Point(rect.x + rect.width / 2.0F,
                rect.y + rect.height / 2.0F);
        singleres.release();

        // Apply affine transformation to Delaunay triangles
        for (int[] triangle : triangles) {
            int index0 = triangle[0];
            int index1 = triangle[1];
            int index2 = triangle[2];
            MatOfPoint t1 = new MatOfPoint(FaceLandmarker.toCvPoint(originPoints.get(index0)),
                    FaceLandmarker.toCvPoint(originPoints.get(index1)),
                    FaceLandmarker.toCvPoint(originPoints.get(index2)));
            // Source pixels come from the destination-face triangle t2 and land at the
            // detected-face triangle t1; alpha 0.5 halves the warped patch before it is blended
            // with the original.
            MatOfPoint t2 = new MatOfPoint(FaceLandmarker.toCvPoint(destPoints.get(index0)),
                    FaceLandmarker.toCvPoint(destPoints.get(index1)),
                    FaceLandmarker.toCvPoint(destPoints.get(index2)));
            // Warp coordinates of Delaunay triangle from input image to output image.
            warpTriangle(image, imgWarped_new, imgWarped, t1, t2, 0.5f);
            t1.release();
            t2.release();
        }

        // Back to 8-bit before cvtColor and seamlessClone, which take 8-bit three-channel images.
        imgWarped.convertTo(imgWarped, CvType.CV_8UC4);
        image.convertTo(image, CvType.CV_8UC4);
        mask1.convertTo(mask1, CvType.CV_8UC4);
        // COLOR_RGBA2RGB drops the alpha channel
        Imgproc.cvtColor(imgWarped, imgWarped, Imgproc.COLOR_RGBA2RGB);
        Imgproc.cvtColor(image, image, Imgproc.COLOR_RGBA2RGB);
        Imgproc.cvtColor(mask1, mask1, Imgproc.COLOR_RGBA2RGB);
        Mat imgCloned = Mat.zeros(image.size(), CvType.CV_8UC4);
        // imgCloned becomes three-channel so its type matches the other seamlessClone inputs.
        Imgproc.cvtColor(imgCloned, imgCloned, Imgproc.COLOR_RGBA2RGB);

        // seamless clone of the warped face into the original image
        Photo.seamlessClone(imgWarped, image, mask1, center, imgCloned, Photo.NORMAL_CLONE);
        mask1.release();
        imgWarped_new.release();
        imgWarped.release();
        Mat result = new Mat();
        // The three 8-bit channels are written into an RGB_565 bitmap, which keeps 5, 6 and 5 bits
        // per channel.
        imgCloned.convertTo(result, CvType.CV_8U);
        imgCloned.release();
        Bitmap finalResult = Bitmap.createBitmap(result.width(), result.height(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(result, finalResult);
        result.release();
        image.release();
        imgWarped.release();

        Bitmap bmp = Bitmap.createBitmap(finalResult.getWidth(), finalResult.getHeight(), finalResult.getConfig());
        Canvas c = new Canvas(bmp);
        // setSaturation(0.5f) moves each colour halfway towards its grey value; 1 would keep the
        // colours and 0 would give greyscale.
        float saturation = 0.5f;
        Paint paint = new Paint();
        ColorMatrix colorMatrix1 = new ColorMatrix();
        colorMatrix1.setSaturation(saturation);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix1);
        paint.setColorFilter(colorFilter);
        c.drawBitmap(finalResult, 0, 0, paint);
        // finalResult is recycled only after it has been drawn; the new bitmap, with the same size
        // and config, is what onResult receives.
        finalResult.recycle();
        finalResult = bmp;

        callback.onResult(finalResult);
    }

    /**
     * Writes triangle t1 of imgWarp from the result of FaceLandmarker.warpByPoints on img2's patch
     * under t2, scaled by alpha and blended with img1's pixels under t1; all three Mats are float
     * with four channels.
     */
    private void warpTriangle(Mat img1, Mat img2, Mat imgWarp,
                              MatOfPoint t1,
                              MatOfPoint t2,
                              float alpha) {
        // Find bounding rectangle for each triangle
        org.opencv.core.Rect r1 = Imgproc.boundingRect(t1);
        // Working on bounding rectangles keeps each warp to a small patch; e.g. triangle (120,80),
        // (150,90), (130,130) gives r1 starting at (120,80), so its offsets are (0,0), (30,10),
        // (10,50).
        org.opencv.core.Rect r2 = Imgproc.boundingRect(t2);

        // Offset points by left top corner of the respective rectangles
        // and use for mask
        Point[] t1Offset = new Point[3];
        Point[] t2Offset = new Point[3];
        // Offset points by left top corner of the respective rectangles
        // and use for mask
        for (int i = 0; i < 3; i++) {
            t1Offset[i] = new Point(t1.toList().get(i).x - r1.x,
                    t1.toList().get(i).y - r1.y);
            t2Offset[i] = new Point(t2.toList().get(i).x - r2.x,
                    t2.toList().get(i).y - r2.y);
        }
        MatOfPoint t1Rect = new MatOfPoint(t1Offset);
        MatOfPoint t2Rect = new MatOfPoint(t2Offset);
        // Get mask by filling triangle
        Mat mask = Mat.zeros(new Size(r1.width, r1.height), CvType.CV_32FC4);
        // The mask is drawn from the offset t1, so it lines up with both img1Rect and
        // imgWarp.submat(r1).
        Imgproc.fillConvexPoly(mask, t1Rect, new Scalar(1, 1, 1), Imgproc.LINE_AA, 0);
        // Apply warpImage to small rectangular patches
        Mat img1Rect = img1.submat(r1);
        // submat returns views into img1 and img2, so no pixels are copied for the patches.
        Mat img2Rect = img2.submat(r2);
        Mat warpImage1 = FaceLandmarker.warpByPoints(img2Rect, t2Rect, t1Rect, new Size(r1.width, r1.height));
        Mat output = Mat.zeros(warpImage1.rows(), warpImage1.cols(), warpImage1.type());
        // Every one of the four channels is scaled, e.g. a value of 200 becomes 100 at alpha 0.5.
        Core.multiply(warpImage1, new Scalar(alpha, alpha, alpha, alpha), output);
        warpImage1.release();
        Bitmap img1RectBmp = Bitmap.createBitmap(img1Rect.width(), img1Rect.height(), Bitmap.Config.ARGB_8888);
        FaceLandmarker.matToBitmap(img1Rect, img1RectBmp);
        Bitmap warpImageBmp = Bitmap.createBitmap(output.width(), output.height(), Bitmap.Config.ARGB_8888);
        FaceLandmarker.matToBitmap(output, warpImageBmp);
        output.release();
        // Both patches go through bitmaps for the blend; its result is read back and converted to
        // float to match imgWarp.
        Bitmap blendedBmp = BitmapUtils.getInstance().linearBurnBlend(img1RectBmp, warpImageBmp);
        img1RectBmp.recycle();
        warpImageBmp.recycle();

        Mat imgRect = new Mat();
        Utils.bitmapToMat(blendedBmp, imgRect);
        imgRect.convertTo(imgRect, CvType.CV_32FC4);
        blendedBmp.recycle();
        // imgWarpRect is a view into imgWarp, so the copy below writes the triangle straight into
        // the caller's Mat, only where maskClone is nonzero.
        Mat imgWarpRect = imgWarp.submat(r1);
        Mat maskClone = new Mat();
        mask.convertTo(maskClone, CvType.CV_8U);
        // Copy triangular region of the rectangular patch to the output image
        imgRect.copyTo(imgWarpRect, maskClone);
        imgRect.release();
        t1Rect.release();
        t2Rect.release();
        mask.release();
        maskClone.release();
    }
}
