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

import m.d.d.a0;
import m.d.d.a_2;
import m.d.d.k_2;
import m.d.d.p;
import m.d.d.u;
import m.d.d.x;
import m.d.d.z;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

/**
 * Detects a face, warps its contour triangles against resultBitmap and targetPoints, blends the
 * two, and reports a half-desaturated bitmap through the callback.
 */
public class FaceRetoucher {
    public FirebaseVisionFaceDetector detector;
    public FaceLandmarker.ProcessCallback callback;
    public Bitmap resultBitmap;
    public List<FirebaseVisionPoint> targetPoints;
    public List<int[]> triangles;

    /**
     * The triangles hold index triples into contour point lists, so every index must be valid for
     * both the detected contour and targetPoints.
     */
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
     * The callback is kept in a field, so a second call before the first finishes also redirects
     * the first call's later events to the new callback.
     */
    public void retouch(Bitmap originBitmap, FaceLandmarker.ProcessCallback callback) {
        this.callback = callback;
        // onStart and the detection request run on this new thread, not on the caller's.
        Runnable run = () -> detectFace(originBitmap);
        Thread thread = new Thread(run);
        thread.start();
    }

    /**
     * Outcomes: no faces or no bounding box inside the bitmap gives onComplete, a contour point on
     * or past the edge gives onCancel, and detection failure gives onError2.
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
                // The contour that is checked and warped comes from findFaceWithContour over all
                // faces; detectedFace only decides whether to go on.
                FirebaseVisionFace largestNoBordered = FaceLandmarker.findFaceWithContour(faces);
                FirebaseVisionFaceContour faceContour = largestNoBordered.getContour(FirebaseVisionFaceContour.ALL_POINTS);
                boolean isBorderedFace = false;
                // Rect.contains excludes the right and bottom edges, so for a 640-wide bitmap a
                // point counts as inside only for x from 0 to 638.
                for (FirebaseVisionPoint point : faceContour.getPoints()) {
                    if (!bound.contains(point.getX().intValue(), point.getY().intValue())) {
                        isBorderedFace = true;
                        break;
                    }
                }
                if (isBorderedFace) {
                    callback.onCancel();
                } else {
                    // Task success listeners run on the main thread by default, so the retouch is
                    // moved to its own thread.
                    Runnable run = () -> runRetouch(originBitmap, largestNoBordered);
                    Thread thread = new Thread(run);
                    thread.start();
                }
            }
        }).addOnFailureListener(e -> callback.onError2("Error when detect face!"));
    }

    private void runRetouch(Bitmap targetFaceBitmap, FirebaseVisionFace face) {
        warpFace(targetFaceBitmap, face, resultBitmap);
    }

    /* ----------> warping target face to Dest Face <--------- */
    private void warpFace(Bitmap inputBitmap, FirebaseVisionFace face, Bitmap destinationBitmap) {
        // Any exception, such as a triangle index past the end of either point list, is only
        // printed, and the callback then gets no further event.
        try {
            List<FirebaseVisionPoint> points = face.getContour(FirebaseVisionFaceContour.ALL_POINTS).getPoints();
            applyRetouch(inputBitmap, points, destinationBitmap, targetPoints);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyRetouch(
            Bitmap originBitmap,
            List<FirebaseVisionPoint> originPoints,
            Bitmap destBitmap,
            List<FirebaseVisionPoint> destPoints) {
        Mat image = new Mat(originBitmap.getHeight(), originBitmap.getWidth(), a_2.F);
        Mat imgWarped_new = new Mat(destBitmap.getHeight(), destBitmap.getWidth(), a_2.F);
        Utils.a(originBitmap, image);
        Utils.a(destBitmap, imgWarped_new);

        image.m(image, a_2.F);
        imgWarped_new.m(imgWarped_new, a_2.F);
        Mat imgWarped = Mat.B0(image.q0(), a_2.F);

        // Holds three entries per triangle, shared corners included, so 100 triangles give 300
        // entries.
        List<u> singleDimesionPoint = new ArrayList<>();
        // Collect the corner points of every triangle
        for (int[] triangle : triangles) {
            int index0 = triangle[0];
            int index1 = triangle[1];
            int index2 = triangle[2];
            u point = FaceLandmarker.toPointF(originPoints.get(index0));
            singleDimesionPoint.add(point);
            point = FaceLandmarker.toPointF(originPoints.get(index1));
            singleDimesionPoint.add(point);
            point = FaceLandmarker.toPointF(originPoints.get(index2));
            singleDimesionPoint.add(point);

        }
        p singleres = new p();
        singleres.E0(singleDimesionPoint);
        // Convex hull of the collected points
        k_2 hull = new k_2();
        Imgproc.M0(singleres, hull);
        singleres.f0();
        List<u> hullPoints = new ArrayList<>();

        // Hull indices point into singleDimesionPoint, so that list must stay unchanged until the
        // hull points are copied out.
        for (Integer dt : hull.H0()) {
            u p = singleDimesionPoint.get(dt);
            hullPoints.add(p);
        }
        hull.f0();
        singleres = new p();
        singleres.E0(hullPoints);

        // Get mask by filling the hull
        Mat mask1 = Mat.B0(image.q0(), a_2.F);
        Imgproc.X1(mask1, singleres, new z(255, 255, 255));

        x rect = Imgproc.l0(singleres);
        // center of the hull's bounding box, used as clone position
        u center = new u(rect.a + rect.c / 2.0F,
                rect.b + rect.d / 2.0F);
        singleres.f0();

        // Apply affine transformation to Delaunay triangles
        for (int[] triangle : triangles) {
            int index0 = triangle[0];
            int index1 = triangle[1];
            int index2 = triangle[2];
            // t1 and t2 use the same index triple, which pairs each origin triangle with the
            // matching destination triangle.
            p t1 = new p(FaceLandmarker.toPointF(originPoints.get(index0)),
                    FaceLandmarker.toPointF(originPoints.get(index1)),
                    FaceLandmarker.toPointF(originPoints.get(index2)));
            p t2 = new p(FaceLandmarker.toPointF(destPoints.get(index0)),
                    FaceLandmarker.toPointF(destPoints.get(index1)),
                    FaceLandmarker.toPointF(destPoints.get(index2)));
            // Warp coordinates of Delaunay triangle from input image to output image.
            warpTriangle(image, imgWarped_new, imgWarped, t1, t2, 0.5f);
            t1.f0();
            t2.f0();
        }

        imgWarped.m(imgWarped, a_2.l);
        image.m(image, a_2.l);
        mask1.m(mask1, a_2.l);
        // color conversion code 1 drops the alpha channel
        Imgproc.k1(imgWarped, imgWarped, 1);
        Imgproc.k1(image, image, 1);
        Imgproc.k1(mask1, mask1, 1);
        Mat imgCloned = Mat.B0(image.q0(), a_2.l);
        Imgproc.k1(imgCloned, imgCloned, 1);

        // seamless clone of the warped face into the original image
        Photo.J0(imgWarped, image, mask1, center, imgCloned, 1);
        mask1.f0();
        imgWarped_new.f0();
        imgWarped.f0();
        Mat result = new Mat();
        imgCloned.m(result, 0);
        imgCloned.f0();
        // The result is built as RGB_565, and the desaturated copy below reuses this config.
        Bitmap finalResult = Bitmap.createBitmap(result.z0(), result.O(), Bitmap.Config.RGB_565);
        Utils.g(result, finalResult);
        result.f0();
        image.f0();
        imgWarped.f0();

        // ColorMatrix.setSaturation(0.5f) sits halfway between grayscale at 0 and unchanged colour
        // at 1.
        Bitmap bmp = Bitmap.createBitmap(finalResult.getWidth(), finalResult.getHeight(), finalResult.getConfig());
        Canvas c = new Canvas(bmp);
        float saturation = 0.5f;
        Paint paint = new Paint();
        ColorMatrix colorMatrix1 = new ColorMatrix();
        colorMatrix1.setSaturation(saturation);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix1);
        paint.setColorFilter(colorFilter);
        c.drawBitmap(finalResult, 0, 0, paint);
        // Only the desaturated copy is handed on, so the intermediate bitmap can be recycled here.
        finalResult.recycle();
        finalResult = bmp;

        // onResult is called on the worker thread, not the main thread.
        callback.onResult(finalResult);
    }

    /**
     * Fills triangle t1's area in imgWarp with img1 burn-blended with img2's t2 region, which is
     * warped into t1's shape. r1 must lie inside img1 and imgWarp, and r2 inside img2.
     */
    private void warpTriangle(Mat img1, Mat img2, Mat imgWarp,
                              p t1,
                              p t2,
                              float alpha) {
        // Find bounding rectangle for each triangle
        x r1 = Imgproc.l0(t1);
        x r2 = Imgproc.l0(t2);

        // Offset points by left top corner of the respective rectangles
        // and use for mask
        u[] t1Offset = new u[3];
        u[] t2Offset = new u[3];
        // Offset points by left top corner of the respective rectangles
        // and use for mask
        for (int i = 0; i < 3; i++) {
            t1Offset[i] = new u(t1.H0().get(i).a - r1.a,
                    t1.H0().get(i).b - r1.b);
            t2Offset[i] = new u(t2.H0().get(i).a - r2.a,
                    t2.H0().get(i).b - r2.b);
        }
        p t1Rect = new p(t1Offset);
        p t2Rect = new p(t2Offset);
        // Get mask by filling triangle
        Mat mask = Mat.B0(new a0(r1.c, r1.d), a_2.F);
        Imgproc.Z1(mask, t1Rect, new z(1, 1, 1), 16, 0);
        // Apply warpImage to small rectangular patches
        Mat img1Rect = img1.v0(r1);
        Mat img2Rect = img2.v0(r2);
        // The warp maps the destination patch onto the origin triangle, so the output has r1's
        // size and origin geometry.
        Mat warpImage1 = FaceLandmarker.warpByPoints(img2Rect, t2Rect, t1Rect, new a0(r1.c, r1.d));
        Mat output = Mat.A0(warpImage1.l0(), warpImage1.l(), warpImage1.y0());
        Core.I1(warpImage1, new z(alpha, alpha, alpha, alpha), output);
        warpImage1.f0();
        Bitmap mBimg1Rect = Bitmap.createBitmap(img1Rect.z0(), img1Rect.O(), Bitmap.Config.ARGB_8888);
        FaceLandmarker.matToBitmap(img1Rect, mBimg1Rect);
        Bitmap warpImageBmp = Bitmap.createBitmap(output.z0(), output.O(), Bitmap.Config.ARGB_8888);
        FaceLandmarker.matToBitmap(output, warpImageBmp);
        output.f0();
        // The blended bitmap is turned back into a Mat, so both inputs can be recycled right away.
        Bitmap mBitmap = BitmapUtils2.getInstance().linearBurnBlend(mBimg1Rect, warpImageBmp);
        mBimg1Rect.recycle();
        warpImageBmp.recycle();

        Mat imgRect = new Mat();
        Utils.a(mBitmap, imgRect);
        imgRect.m(imgRect, a_2.F);
        mBitmap.recycle();
        Mat mMask = imgWarp.v0(r1);
        Mat maskClone = new Mat();
        mask.m(maskClone, 0);
        // Copy triangular region of the rectangular patch to the output image
        imgRect.q(mMask, maskClone);
        imgRect.f0();
        t1Rect.f0();
        t2Rect.f0();
        mask.f0();
        maskClone.f0();
    }
}
