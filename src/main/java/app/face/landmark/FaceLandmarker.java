/*
 * Finds faces with the vision library's face detector, picks contour points from them, and passes
 * images and points to helper objects for morphing, cropping, face swapping and retouching. init
 * must run first. It reads triangle index lists, mask points and a mask bitmap from assets, and it
 * builds two detectors: a fast one for the frontal check and a contour one shared with every
 * helper. Results come back through the callback interfaces, mostly from the detector's
 * asynchronous success and failure listeners. Helpers are built lazily on first use and kept in
 * fields. Static methods convert points and matrices between the vision, OpenCV and Android types.
 */
package app.face.landmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceContour;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Size;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.MatOfPoint;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * State lives in public fields filled by init and by the lazy helper builders, and most methods
 * assume init has completed on this same instance.
 */
public class FaceLandmarker {

    public static final String TAG = FaceLandmarker.class.getName();

    public static final String TRIANGLE_LIST_FILE_NAME = "triangle_list.txt";
    public static final String TRI_LIST_FILE_NAME = "tri_list.txt";

    public static final String OLD_MASK_DATA_FILE_NAME = "old_mask_data.txt";


    /**
     * Set by the first getInstance call and reused after that, so it keeps the context from that
     * first call.
     */
    public static FaceLandmarker instance;

    /**
     * Index triples read from tri_list.txt, handed to the morpher and to the swapper used by
     * segment and segmentWithPoints.
     */
    public List<int[]> triangles = new ArrayList<>();

    /**
     * Index triples read from triangle_list.txt, handed to the retoucher and to the swapper used
     * by transformFace.
     */
    public List<int[]> maskTriangles = new ArrayList<>();

    /**
     * Decoded from assets in init, and null if the read failed or the data could not be decoded.
     */
    public Bitmap oldMask;

    public FaceRetoucher retoucher;

    public Context context;

    public InitCallback callback;

    public FaceSwapper swapper;

    public FaceCropper cropper;

    /**
     * Mask points from old_mask_data.txt in file order with z fixed at 0, passed together with
     * maskTriangles to the retoucher.
     */
    public List<FirebaseVisionPoint> maskPoints = new ArrayList<>();

    /**
     * Built in init without landmarks, classification or contours, and used only by
     * checkFaceFrontal.
     */
    public FirebaseVisionFaceDetector fastDetector;

    public FaceMorpher morpher;

    /**
     * Built in init in accurate mode with all contours, and used by every detection method and
     * given to each helper.
     */
    public FirebaseVisionFaceDetector accurateDetector;

    /**
     * contourPoints is the full ALL_POINTS contour, and landmarkPoints holds the 23 points picked
     * in detectLandmarks, in that order.
     */
    public interface LandmarkCallback {
        void onLandmarks(List<FirebaseVisionPoint> contourPoints, List<FirebaseVisionPoint> landmarkPoints);

        void onError(String message);
    }

    /**
     * onError gets the same fixed message for an image without faces and for a detection failure.
     */
    public interface ContourCallback {
        void onSuccess(List<FirebaseVisionPoint> contourPoints);

        void onError(String message);
    }

    public interface InitCallback {
        void onReady();

        void onError(String message);
    }

    /**
     * onStart fires synchronously before detection starts, and then exactly one of onNoFace,
     * onInvalidFace or onValid follows from a listener.
     */
    public interface FaceCheckCallback {

        void onStart();

        void onNoFace();

        void onInvalidFace();

        void onDone();

        void onValid();

    }

    public interface ProcessCallback {
        void onStart();

        void onComplete();

        void onResult(Bitmap result);

        void onError(String message);

        void onCancel();
    }

    public FaceLandmarker(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the cached instance and ignore their context argument.
     */
    public static FaceLandmarker getInstance(Context context) {
        if (instance == null) {
            instance = new FaceLandmarker(context);
        }
        return instance;
    }

    /**
     * Must finish before any other method, because every detection path dereferences the detectors
     * built here. A triangle or mask-data read failure reports onError and returns before any
     * detector exists. A mask bitmap failure also reports onError, but the detectors are still
     * built and onReady still follows, leaving oldMask null.
     */
    public void init(InitCallback callback) {
        this.callback = callback;
        try {
            loadTriangles();
        } catch (IOException e) {
            e.printStackTrace();
            this.callback.onError("Error when read triangle file!");
            return;
        }
        try {
            loadOldMaskData();
        } catch (IOException e) {
            e.printStackTrace();
            this.callback.onError("Error when read old mask data!");
            return;
        }
        try {
            loadOldMask();
        } catch (IOException e) {
            e.printStackTrace();
            this.callback.onError("Error when read old mask bitmap");
        }
        FirebaseVisionFaceDetectorOptions fastOption = new FirebaseVisionFaceDetectorOptions.Builder().setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST).setLandmarkMode(FirebaseVisionFaceDetectorOptions.NO_LANDMARKS).setClassificationMode(FirebaseVisionFaceDetectorOptions.NO_CLASSIFICATIONS).setContourMode(FirebaseVisionFaceDetectorOptions.NO_CONTOURS).build();
        fastDetector = FirebaseVision.getInstance().getVisionFaceDetector(fastOption);
        FirebaseVisionFaceDetectorOptions highOption = new FirebaseVisionFaceDetectorOptions.Builder().setPerformanceMode(FirebaseVisionFaceDetectorOptions.ACCURATE).setLandmarkMode(FirebaseVisionFaceDetectorOptions.NO_LANDMARKS).setClassificationMode(FirebaseVisionFaceDetectorOptions.NO_CLASSIFICATIONS).setContourMode(FirebaseVisionFaceDetectorOptions.ALL_CONTOURS).build();
        accurateDetector = FirebaseVision.getInstance().getVisionFaceDetector(highOption);
        this.callback.onReady();

    }

    /**
     * Each line must hold three integers separated by single spaces, and any extra fields are
     * ignored. Fewer fields, doubled spaces or non-numeric text throw unchecked exceptions that
     * init's IOException handlers do not catch. Both lists are appended to, so running init a
     * second time doubles their entries.
     */
    private void loadTriangles() throws IOException {
        File triangleDir = FileUtils.getSubDirectory(context, "triangle");
        File triFile = new File(triangleDir, TRI_LIST_FILE_NAME);
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("triangle/" + TRI_LIST_FILE_NAME)));
        String line;
        while ((line = reader.readLine()) != null) {
            String[] parts = line.split(" ");
            int firstIndex = Integer.valueOf(parts[0]);
            int secondIndex = Integer.valueOf(parts[1]);
            int thirdIndex = Integer.valueOf(parts[2]);
            triangles.add(new int[]{firstIndex, secondIndex, thirdIndex});
        }
        reader.close();
        File trianglelistFile = new File(triangleDir, TRIANGLE_LIST_FILE_NAME);
        BufferedReader trianglelistReader = new BufferedReader(new InputStreamReader(context.getAssets().open("triangle/" + TRIANGLE_LIST_FILE_NAME)));
        while ((line = trianglelistReader.readLine()) != null) {
            String[] parts = line.split(" ");
            int p1 = Integer.valueOf(parts[0]);
            int p2 = Integer.valueOf(parts[1]);
            int p3 = Integer.valueOf(parts[2]);
            maskTriangles.add(new int[]{p1, p2, p3});
        }
        trianglelistReader.close();
    }

    /**
     * BitmapFactory returns null for undecodable data instead of throwing, so oldMask can be null
     * even without an IOException.
     */
    private void loadOldMask() throws IOException {
        InputStream is = context.getAssets().open("old_mask/old_mask.png");
        oldMask = BitmapFactory.decodeStream(is);
        is.close();
    }

    /**
     * Each line gives x and y as floats separated by one space, and a missing second value throws
     * an unchecked exception.
     */
    private void loadOldMaskData() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("old_mask/" + OLD_MASK_DATA_FILE_NAME)));
        String line;
        while ((line = reader.readLine()) != null) {
            String[] parts = line.split(" ");
            float x = Float.valueOf(parts[0]);
            float y = Float.valueOf(parts[1]);
            maskPoints.add(new FirebaseVisionPoint(Float.valueOf(x), Float.valueOf(y), Float.valueOf(0)));
        }
        reader.close();
    }

    /**
     * Works asynchronously. The callback fires from the detector's listeners, with onError when
     * there are no faces, when no face has contour points, or when detection fails.
     */
    public void detectLandmarks(Bitmap input, LandmarkCallback callback) {
        FirebaseVisionImage firImage = FirebaseVisionImage.fromBitmap(input);
        accurateDetector.detectInImage(firImage).addOnSuccessListener(faces -> {
            if (faces.size() == 0) {
                callback.onError("No face was found!");
                return;
            }
            // The first face with a non-empty ALL_POINTS contour is used, not the largest.
            FirebaseVisionFace firFace = findFaceWithContour(faces);
            if (firFace == null) {
                callback.onError("Error when get landmark points");
                return;
            }
            // fixed selection of contour points used as the landmark set
            List<FirebaseVisionPoint> landmarks = new ArrayList<>();
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.LEFT_EYE, 0));
            // Index 25 of the FACE contour is read, so that contour must hold at least 26 points
            // or get throws inside the listener.
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.FACE, 25));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.FACE, 18));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.FACE, 11));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.RIGHT_EYE, 8));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.RIGHT_EYEBROW_BOTTOM, 0));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.RIGHT_EYEBROW_TOP, 2));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.RIGHT_EYEBROW_BOTTOM, 4));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.NOSE_BOTTOM, 1));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.LEFT_EYEBROW_BOTTOM, 4));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.LEFT_EYEBROW_TOP, 2));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.LEFT_EYEBROW_BOTTOM, 0));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.LEFT_EYE, 0));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.LEFT_EYE, 8));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.NOSE_BOTTOM, 0));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.NOSE_BOTTOM, 1));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.UPPER_LIP_TOP, 10));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.LOWER_LIP_BOTTOM, 4));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.UPPER_LIP_TOP, 0));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.NOSE_BOTTOM, 1));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.NOSE_BOTTOM, 2));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.RIGHT_EYE, 0));
            landmarks.add(getContourPoint(firFace, FirebaseVisionFaceContour.RIGHT_EYE, 8));
            // The full contour goes first and the picked points second, matching the parameter
            // order of LandmarkCallback.
            callback.onLandmarks(firFace.getContour(FirebaseVisionFaceContour.ALL_POINTS).getPoints(), landmarks);
        }).addOnFailureListener(e -> callback.onError("error when get landmark points"));

    }

    /**
     * Takes the first detected face without the non-empty contour check that detectLandmarks
     * makes, and passes on whatever points that face's contour holds.
     */
    public void detectContour(Bitmap input, ContourCallback callback) {
        FirebaseVisionImage firImage = FirebaseVisionImage.fromBitmap(input);
        accurateDetector.detectInImage(firImage).addOnSuccessListener(firebaseVisionFaces -> {
            if (firebaseVisionFaces.isEmpty()) {
                callback.onError("error when get landmark points");
                return;
            }
            FirebaseVisionFaceContour contour = firebaseVisionFaces.get(0).getContour(FirebaseVisionFaceContour.ALL_POINTS);
            List<FirebaseVisionPoint> contourPoints = contour.getPoints();
            callback.onSuccess(contourPoints);
        }).addOnFailureListener(e -> {
            callback.onError("error when get landmark points");
        });
    }

    /**
     * Throws IndexOutOfBoundsException when the contour has no point at pointIndex.
     */
    private FirebaseVisionPoint getContourPoint(FirebaseVisionFace face, int contourType, int pointIndex) {
        FirebaseVisionFaceContour contour = face.getContour(contourType);
        return contour.getPoints().get(pointIndex);
    }

    /**
     * The morpher is built and loaded on the first call, and again after a failed load. Later calls
     * reuse it with the same triangles list.
     */
    public void morph(Bitmap bitmap1, List<FirebaseVisionPoint> points1, Bitmap bitmap2, List<FirebaseVisionPoint> points2, FaceMorpher.MorphListener morphListener) {
        if (morpher == null) {
            morpher = new FaceMorpher(context, accurateDetector, triangles);
            try {
                morpher.loadAllLandmarks();
            } catch (IOException e) {
                e.printStackTrace();
                // On a load failure, onSaved receives the exception message rather than a result.
                morphListener.onSaved(e.getMessage());
                morpher = null;
                return;
            }
        }
        morpher.startMorph(bitmap1, points1, bitmap2, points2, morphListener);
    }

    /**
     * The cropper is built once with the contour detector and reused for every later call.
     */
    public void processFace(Bitmap bitmap, FaceCropper.CropCallback imageCallback) {
        if (cropper == null) {
            cropper = new FaceCropper(accurateDetector);
        }
        cropper.cropFace(bitmap, imageCallback);
    }

    /**
     * segment, segmentWithPoints and transformFace share swapper. It is built again, and its
     * models loaded again, when it is missing, its load failed, or it holds the other triangle
     * list: triangles for the first two, maskTriangles for transformFace.
     */
    public void segment(Bitmap face, Bitmap wall, ProcessCallback imageCallback) {
        // The check compares references, not contents, so a different list with equal entries
        // still counts as a mismatch.
        if (swapper == null || swapper.triangles != triangles) {
            swapper = new FaceSwapper(context, accurateDetector, triangles);
            try {
                swapper.loadModels();
            } catch (IOException e) {
                e.printStackTrace();
                swapper = null;
                imageCallback.onError(e.getMessage());
                return;
            }
        }
        swapper.swapDetectedFaces(face, wall, imageCallback);
    }

    public void segmentWithPoints(Bitmap face, List<FirebaseVisionPoint> contour, Bitmap wall, ProcessCallback imageCallback) {
        if (swapper == null || swapper.triangles != triangles) {
            swapper = new FaceSwapper(context, accurateDetector, triangles);
            try {
                swapper.loadModels();
            } catch (IOException e) {
                e.printStackTrace();
                swapper = null;
                imageCallback.onError(e.getMessage());
                return;
            }
        }
        swapper.swapOntoTarget(face, contour, wall, imageCallback);
    }

    public void transformFace(Bitmap face, final List<FirebaseVisionPoint> faceLandmarks, final boolean isOldModel, ProcessCallback imageCallback) {
        if (swapper == null || swapper.triangles != maskTriangles) {
            swapper = new FaceSwapper(context, accurateDetector, maskTriangles);
            try {
                swapper.loadModels();
            } catch (IOException e) {
                e.printStackTrace();
                swapper = null;
                imageCallback.onError(e.getMessage());
                return;
            }
        }
        try {
            // onStart is sent here, before the swap. An IOException from the swap is reported with
            // a fixed message instead of its own.
            imageCallback.onStart();
            swapper.swapWithRandomModel(face, faceLandmarks, isOldModel, imageCallback);
        } catch (IOException e) {
            e.printStackTrace();
            imageCallback.onError("Error with IO Exception!");
        }
    }


    /**
     * The lock covers only the setup up to the detector call, because the listeners run later,
     * after this method has returned.
     */
    public synchronized void checkFaceFrontal(Bitmap image, FaceCheckCallback callback) {
        callback.onStart();
        Bitmap fixedImage = BitmapUtils.scaleToFit(image, 1024);
        // Boxes come in the scaled copy's coordinates, so they are checked against its frame.
        Rect frame = new Rect(0, 0, fixedImage.getWidth(), fixedImage.getHeight());

        FirebaseVisionImage firebaseVisionImage = FirebaseVisionImage.fromBitmap(fixedImage);
        fastDetector.detectInImage(firebaseVisionImage)
                .addOnSuccessListener(faces -> {
                    // fixedImage is recycled in both listeners, once the detector no longer needs
                    // it.
                    fixedImage.recycle();
                    if (faces.size() == 0) {
                        callback.onNoFace();
                        return;
                    }
                    FirebaseVisionFace firebaseVisionFace = null;
                    // The first face whose box lies wholly inside the frame wins. A face reaching
                    // past any edge is skipped, and if none fit the result is onInvalidFace.
                    for (FirebaseVisionFace face : faces) {
                        Rect boundingBox = face.getBoundingBox();
                        if (rectContains(frame, boundingBox)) {
                            firebaseVisionFace = face;
                            break;
                        }
                    }
                    if (firebaseVisionFace == null) {
                        callback.onInvalidFace();
                        return;
                    }
                    // reject faces turned too far to the side
                    float rotY = firebaseVisionFace.getHeadEulerAngleY();
                    // Yaw is checked in both directions: -35 gives 35 > 30 and is rejected, while
                    // exactly 30 passes.
                    if (Math.abs(rotY) > 30f) {
                        callback.onInvalidFace();
                        return;
                    }
                    callback.onValid();
                })
                .addOnFailureListener(
                        e -> {
                            fixedImage.recycle();
                            // A detector failure is reported as onNoFace, so callers cannot tell
                            // it apart from an image with no faces.
                            callback.onNoFace();
                        });
    }



    /**
     * Returns null for an empty list or when no face has contour points.
     */
    public static FirebaseVisionFace findFaceWithContour(List<FirebaseVisionFace> faces) {
        for (FirebaseVisionFace face : faces) {
            if (face.getContour(FirebaseVisionFaceContour.ALL_POINTS).getPoints().size() != 0) {
                return face;
            }
        }
        return null;
    }

    /**
     * The list must not be empty. Area is width times height, and because the test is strict, ties
     * keep the earlier face: boxes of 100x50 (5000) and 70x70 (4900) keep the first.
     */
    public static FirebaseVisionFace findLargestFace(List<FirebaseVisionFace> faces) {
        FirebaseVisionFace result = faces.get(0);
        for (FirebaseVisionFace f : faces) {
            if (f.getBoundingBox().width() * f.getBoundingBox().height() > result.getBoundingBox().width() * result.getBoundingBox().height()) {
                result = f;
            }
        }
        return result;
    }


    /**
     * Converts input in place to 8-bit four-channel, so the caller's Mat changes type. bitmap must
     * already have the Mat's width and height.
     */
    public static void matToBitmap(Mat input, Bitmap bitmap) {
        input.convertTo(input, org.opencv.core.CvType.CV_8UC4);
        Utils.matToBitmap(input, bitmap);
    }

    /**
     * Converts into a new Mat, so input is left untouched. The returned bitmap is RGB_565, which
     * has no alpha channel.
     */
    public static Bitmap matToNewBitmap(Mat input) {
        Mat res = new Mat();
        input.convertTo(res, org.opencv.core.CvType.CV_8UC4);
        Bitmap bitmap = Bitmap.createBitmap(res.width(), res.height(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(res, bitmap);
        return bitmap;
    }

    /**
     * The z coordinate is dropped, and the float values widen to doubles.
     */
    public static org.opencv.core.Point toCvPoint(FirebaseVisionPoint point) {
        return new org.opencv.core.Point(point.getX(), point.getY());
    }

    public static List<org.opencv.core.Point> toCvPointList(List<FirebaseVisionPoint> pointList) {
        List<org.opencv.core.Point> result = new ArrayList<>();
        for (FirebaseVisionPoint point : pointList) {
            result.add(new org.opencv.core.Point(point.getX(), point.getY()));
        }
        return result;
    }

    /**
     * intValue truncates toward zero, so 3.9 becomes 3 and -0.5 becomes 0.
     */
    public static List<Point> toPointList(List<FirebaseVisionPoint> pointList){
        List<Point> result = new ArrayList<>();
        for(FirebaseVisionPoint point: pointList){
            result.add(new Point(point.getX().intValue(), point.getY().intValue()));
        }
        return result;
    }

    /**
     * Moves p1 toward p2 and leaves p2 unchanged. A ratio of 0 keeps p1 and a ratio of 1 lands on
     * p2. With p1.x = 10, p2.x = 2 and ratio 0.25: x = 0.75 * 8 = 6, so p1.x becomes 8.
     */
    public static void blendPoint(org.opencv.core.Point p1, org.opencv.core.Point p2, float blendRatio) {
        double x = (1 - blendRatio) * (p1.x - p2.x);
        double y = (1 - blendRatio) * (p1.y - p2.y);
        p1.x = p2.x + x;
        p1.y = p2.y + y;
    }

    public static Bitmap drawPoints(Bitmap conversionImage, List<FirebaseVisionPoint> points) {
        // Canvas needs a mutable bitmap, and the input may be immutable. Drawing therefore goes
        // onto a mutable copy, which is returned, and the input bitmap is left untouched.
        Bitmap bitmap = conversionImage.copy(conversionImage.getConfig(), true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // Each point is drawn as a filled green circle of radius 2, so points must be in the
        // bitmap's pixel coordinates.
        paint.setColor(Color.GREEN);
        for (FirebaseVisionPoint point : points) {
            canvas.drawCircle(point.getX(), point.getY(), 2, paint);
        }
        return bitmap;
    }

    /**
     * getAffineTransform takes exactly three point pairs, so source and destination must each hold
     * three points. The output has the given size, and pixels mapped from outside the image are
     * filled by mirroring its border.
     */
    public static Mat warpByPoints(Mat image, MatOfPoint source, MatOfPoint destination, Size size) {
        Mat warpedMat = new Mat();
        Mat transMat = Imgproc.getAffineTransform(new MatOfPoint2f(source.toArray()), new MatOfPoint2f(destination.toArray()));
        Imgproc.warpAffine(image, warpedMat, transMat, size, Imgproc.INTER_LINEAR, Core.BORDER_REFLECT);
        return warpedMat;

    }

    private void drawFaceContour(Bitmap rawImage, FirebaseVisionFace face) {

        Bitmap bitmap = rawImage.copy(rawImage.getConfig(), true);
        Canvas canvas = new Canvas(bitmap);

        Paint facePaint = new Paint();
        facePaint.setStyle(Paint.Style.STROKE);
        facePaint.setColor(Color.GREEN);
        canvas.drawRect(face.getBoundingBox(), facePaint);

        FirebaseVisionFaceContour contour = face.getContour(FirebaseVisionFaceContour.ALL_POINTS);
        List<FirebaseVisionPoint> contourPoints = contour.getPoints();
        for (FirebaseVisionPoint p : contourPoints) {
            canvas.drawCircle(p.getX(), p.getY(), 10, facePaint);
        }
    }

    /**
     * Android's Rect.contains counts an equal rectangle as contained and returns false whenever
     * outerRect is empty.
     */
    public static boolean rectContains(Rect outerRect, Rect rect) {
        return outerRect.contains(rect);
    }

    /**
     * The retoucher is built once with the mask data read in init. oldMask is null there if the
     * mask bitmap failed to load.
     */
    public void warp(Bitmap fakeFace, ProcessCallback callback) {
        if (retoucher == null) {
            retoucher = new FaceRetoucher(accurateDetector, oldMask, maskPoints, maskTriangles);
        }
        retoucher.retouch(fakeFace, callback);
    }

}
