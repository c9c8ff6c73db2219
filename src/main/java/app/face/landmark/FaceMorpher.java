/*
 * Morphs two face photos, each onto a model image picked at random from the asset folders
 * "model_bbboy" and "model_bbgirl", and hands both results to a MorphListener. The constructor
 * lists the model images, and loadAllLandmarks reads one ".txt" landmark file per image; it must
 * finish before startMorph, which calls onStart and runs blendFaces on a new thread. blendFaces
 * nudges some face landmarks, then seamlessMorph warps each triangle from the face onto the model,
 * mixes it with the model's pixels and Poisson-clones the result into the model. averageFaces uses
 * the same triangles to cross-dissolve two faces.
 */
package app.face.landmark;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.opencv.core.Size;
import org.opencv.core.CvType;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

public class FaceMorpher {

    public Context context;
    public FirebaseVisionFaceDetector detector;
    /**
     * Each entry holds three landmark indices. The same indices address the face list and the
     * model list, so every index must exist in both.
     */
    public List<int[]> triangles;
    public MorphListener listener;
    public Random random = new Random();

    public String[] boyModels;
    public String[] girlModels;
    /**
     * Keyed by the full model image file name as listed in boyModels, and girlLandmarks likewise
     * by girlModels. Both stay empty until loadAllLandmarks runs.
     */
    public HashMap<String, List<FirebaseVisionPoint>> boyLandmarks = new HashMap<>();
    public HashMap<String, List<FirebaseVisionPoint>> girlLandmarks = new HashMap<>();

    /**
     * onStart runs on the thread that calls startMorph, while onResult runs on the morph's worker
     * thread, so UI work there has to be posted to the main thread.
     */
    public interface MorphListener {
        void onStart();

        void onResult(Bitmap male, Bitmap female);

        void onSaved(String path);
    }

    public FaceMorpher(Context context, FirebaseVisionFaceDetector detector, List<int[]> triangles) {
        this.context = context;
        this.detector = detector;
        this.triangles = triangles;
        this.boyModels = listAssetModels("model_bbboy");
        this.girlModels = listAssetModels("model_bbgirl");
    }

    /**
     * Runs on the worker thread: morphs the first face onto a random "model_bbboy" image and the
     * second onto a random "model_bbgirl" image, then reports both in one call.
     */
    private void blendFaces(Bitmap bmp_male, List<FirebaseVisionPoint> malePoints, Bitmap bmp_female, List<FirebaseVisionPoint> femalePoints, MorphListener listener) {

        try {

            // nextInt throws IllegalArgumentException when a folder listed no images, which is
            // what happens when listAssetModels fell back to an empty array.
            int girlIndex = random.nextInt(girlModels.length);
            int boyIndex = random.nextInt(boyModels.length);

            String fileName = "model_bbboy" + "/" + boyModels[boyIndex];
            Bitmap modelBitmap = FileUtils.loadAssetBitmap(context.getAssets(), fileName);
            // This is null unless loadAllLandmarks has already filled the map.
            List<FirebaseVisionPoint> modelPoints = boyLandmarks.get(boyModels[boyIndex]);
            // Each converted face list must reach index 127 for the loops below and must cover
            // every index used in triangles.
            List<Point> malePointsArr = FaceLandmarker.toCvPointList(malePoints);
            List<Point> modelPointsArr = FaceLandmarker.toCvPointList(modelPoints);

            // pull points 6..12 slightly towards point 127
            for (int i = 6; i <= 12; i++) {
                Point _new_point = malePointsArr.get(127);
                Point _old_point = malePointsArr.get(i);
                FaceLandmarker.blendPoint(_old_point, _new_point, 0.1f);
            }

            // pull points 24..30 slightly towards point 127
            for (int i = 24; i <= 30; i++) {
                Point _new_point = malePointsArr.get(127);
                Point _old_point = malePointsArr.get(i);
                FaceLandmarker.blendPoint(_old_point, _new_point, 0.1f);
            }

            // get result
            Bitmap res_male = seamlessMorph(bmp_male, malePointsArr, modelBitmap, modelPointsArr);


            // process female
            fileName = "model_bbgirl" + "/" + girlModels[girlIndex];
            // The variables are reused for the second face, which goes through the same steps
            // against a "model_bbgirl" image.
            modelBitmap = FileUtils.loadAssetBitmap(context.getAssets(), fileName);
            modelPoints = girlLandmarks.get(girlModels[girlIndex]);
            modelPointsArr = FaceLandmarker.toCvPointList(modelPoints);
            List<Point> femalePointsArr = FaceLandmarker.toCvPointList(femalePoints);

            // pull points 6..12 slightly towards point 127
            for (int i = 6; i <= 12; i++) {
                Point _new_point = femalePointsArr.get(127);
                Point _old_point = femalePointsArr.get(i);
                FaceLandmarker.blendPoint(_old_point, _new_point, 0.1f);
            }

            // pull points 24..30 slightly towards point 127
            for (int i = 24; i <= 30; i++) {
                Point _new_point = femalePointsArr.get(127);
                Point _old_point = femalePointsArr.get(i);
                FaceLandmarker.blendPoint(_old_point, _new_point, 0.1f);
            }

            // get result
            Bitmap res_female = seamlessMorph(bmp_female, femalePointsArr, modelBitmap, modelPointsArr);

            // The listener is the one this morph's startMorph call was given, so a later call
            // does not redirect this result.
            listener.onResult(res_male, res_female);

        } catch (IOException e) {
            // An IOException from the steps above ends the morph here, and onResult is never
            // called, so the listener has seen onStart with no result.
            e.printStackTrace();
        }
    }


    /**
     * Reads landmarks from a file in the directory FileUtils.getSubDirectory gives for parentDir.
     * Each line is "x y" separated by one space, and z is set to 0.
     */
    private List<FirebaseVisionPoint> loadLandmarksFromFile(String parentDir, String filename) throws IOException {

        List<FirebaseVisionPoint> landmarks = new ArrayList<>();
        File mydir = FileUtils.getSubDirectory(context, parentDir);
        File file = new File(mydir, filename);

        // A missing file yields an empty list rather than an exception.
        if (file.exists()) {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line;
            while ((line = br.readLine()) != null) {
                // Both coordinates are parsed without checks, so a blank line throws
                // NumberFormatException and a line with only one token throws
                // ArrayIndexOutOfBoundsException; tokens after the second are ignored.
                String[] coord = line.split(" ");
                float x = Float.valueOf(coord[0]);
                float y = Float.valueOf(coord[1]);
                landmarks.add(new FirebaseVisionPoint(x, y, 0f));
            }
            br.close();
        }

        return landmarks;
    }

    private List<FirebaseVisionPoint> readLandmarksFromAsset(AssetManager assetManager, String filename) throws IOException {

        List<FirebaseVisionPoint> landmarks = new ArrayList<>();

        // Uses the same "x y" line format as loadLandmarksFromFile but reads from the APK assets.
        // A missing asset makes open throw instead of returning an empty list.
        BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open(filename)));
        String line;

        while ((line = br.readLine()) != null) {
            String[] coord = line.split(" ");
            float x = Float.valueOf(coord[0]);
            float y = Float.valueOf(coord[1]);
            landmarks.add(new FirebaseVisionPoint(x, y, 0f));
        }
        br.close();

        return landmarks;
    }

    private String[] listDirectoryModels(String modelName) {

        File directory = FileUtils.getSubDirectory(context, modelName);
        String[] childs = directory.list();
        List<String> models = new ArrayList<>();

        for (String s : childs) {
            // Any name containing "txt" anywhere is dropped, which skips the landmark files and
            // would also skip an image named "txtface.jpg".
            if (!s.contains("txt")) {
                models.add(s);
            }
        }

        return models.toArray(new String[0]);
    }

    /**
     * Lists the image names in an asset folder, dropping landmark text files the same way as
     * listDirectoryModels.
     */
    private String[] listAssetModels(String modelName) {

        AssetManager assetManager = context.getAssets();
        String[] childs = null;
        try {
            childs = assetManager.list(modelName);
            List<String> models = new ArrayList<>();
            for (String s : childs) {
                if (!s.contains("txt")) {
                    models.add(s);
                }
            }
            return models.toArray(new String[0]);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after an IOException. With this empty array, blendFaces cannot pick a model
        // from this folder.
        return new String[0];
    }

    private void loadBoyLandmarks() throws IOException {
        for (String fileName : boyModels) {
            loadLandmarks(fileName, "model_bbboy", boyLandmarks);
        }
    }

    private void loadGirlLandmarks() throws IOException {
        for (String fileName : girlModels) {
            loadLandmarks(fileName, "model_bbgirl", girlLandmarks);
        }
    }

    /**
     * Loads the landmark file whose base name matches the image: "a.jpg" in "model_bbboy" reads
     * "model_bbboy/a.txt" and is stored under "a.jpg", the key blendFaces looks up.
     */
    private void loadLandmarks(String fileName, String for_gender, HashMap<String, List<FirebaseVisionPoint>> allPoints) throws IOException {
        AssetManager assetManager = context.getAssets();
        // Cuts at the first dot, so "a.b.jpg" looks for "a.txt", and a name with no dot makes
        // substring throw StringIndexOutOfBoundsException.
        String filename = fileName.substring(0, fileName.indexOf('.'));
        List<FirebaseVisionPoint> points = readLandmarksFromAsset(assetManager, for_gender + File.separator + filename + ".txt");
        allPoints.put(fileName, points);
    }

    /**
     * Cross-dissolves two faces. Each landmark moves to the midpoint of its two positions, so
     * (100,40) and (120,60) give (110,50), and each triangle of both images is warped there and
     * mixed half and half.
     */
    private Bitmap averageFaces(Bitmap bmp_male, List<FirebaseVisionPoint> malePoints, Bitmap bmp_female, List<FirebaseVisionPoint> femalePoints) {

        MatOfPoint srcTriangle, dstTriangle, outTriangle;

        List<Point> avgPoints = new ArrayList<>();
        // The loop runs over the first list's size, so the second list must be at least as long.
        for (int i = 0; i < malePoints.size(); i++) {
            float x = 0.5f * malePoints.get(i).getX() + 0.5f * femalePoints.get(i).getX();
            float y = 0.5f * malePoints.get(i).getY() + 0.5f * femalePoints.get(i).getY();
            avgPoints.add(new Point(x, y));
        }

        // prepare images
        Mat m_male = new Mat(bmp_male.getHeight(), bmp_male.getWidth(), CvType.CV_32FC4);
        Mat m_female = new Mat(bmp_female.getHeight(), bmp_female.getWidth(), CvType.CV_32FC4);

        Utils.bitmapToMat(bmp_male, m_male);
        Utils.bitmapToMat(bmp_female, m_female);

        m_male.convertTo(m_male, CvType.CV_32FC4);
        m_female.convertTo(m_female, CvType.CV_32FC4);

        // The canvas takes the larger width and the larger height so that triangles from either
        // image fit, and pixels no triangle covers stay zero.
        double max_rows = Math.max(m_male.size().width, m_female.size().width);
        double max_cols = Math.max(m_male.size().height, m_female.size().height);
        Size maxSize = new Size(max_rows, max_cols);
        Mat srcImg = Mat.zeros(maxSize, CvType.CV_32FC4);

        for (int[] triangle : triangles) {
            int p1 = triangle[0];
            int p2 = triangle[1];
            int p3 = triangle[2];
            srcTriangle = new MatOfPoint(FaceLandmarker.toCvPoint(malePoints.get(p1)),
                    FaceLandmarker.toCvPoint(malePoints.get(p2)),
                    FaceLandmarker.toCvPoint(malePoints.get(p3)));
            dstTriangle = new MatOfPoint(FaceLandmarker.toCvPoint(femalePoints.get(p1)),
                    FaceLandmarker.toCvPoint(femalePoints.get(p2)),
                    FaceLandmarker.toCvPoint(femalePoints.get(p3)));

            outTriangle = new MatOfPoint(avgPoints.get(p1), avgPoints.get(p2), avgPoints.get(p3));

            blendTriangle(m_male, m_female, srcImg, srcTriangle, dstTriangle, outTriangle, 0.5f);
        }

        Bitmap output = null;
        {
            Mat out = new Mat();
            // Only the depth changes, so the four channels remain; copying into an RGB_565 bitmap
            // then drops the alpha channel.
            srcImg.convertTo(out, CvType.CV_8U);
            output = Bitmap.createBitmap(out.width(), out.height(), Bitmap.Config.RGB_565);
            Utils.matToBitmap(out, output);
        }

        return output;
    }

    /**
     * Returns a bitmap the size of the model image, with the face warped into the model's landmark
     * layout and blended into it.
     */
    private Bitmap seamlessMorph(Bitmap bmp_face, List<Point> facePoints, Bitmap bmp_model, List<Point> modelPoints) {

        // prepare images
        Mat m_face = new Mat();
        Mat m_model = new Mat();

        Utils.bitmapToMat(bmp_face, m_face);
        Utils.bitmapToMat(bmp_model, m_model);

        m_face.convertTo(m_face, CvType.CV_32FC4);
        m_model.convertTo(m_model, CvType.CV_32FC4);

        Mat srcImg = Mat.zeros(m_model.size(), CvType.CV_32FC4);
        // srcImg starts as the model, so pixels outside every triangle keep the model's values.
        m_model.copyTo(srcImg);


        // Every triangle vertex is collected, repeats included. Repeats do not change a convex
        // hull, so only the outline of the triangulated area matters.
        List<Point> _hullModelPts = new ArrayList<>();
        for (int[] triangle : triangles) {
            _hullModelPts.add(modelPoints.get(triangle[0]));
            _hullModelPts.add(modelPoints.get(triangle[1]));
            _hullModelPts.add(modelPoints.get(triangle[2]));
        }

        // Find convex hull
        MatOfPoint _hull = new MatOfPoint();
        _hull.fromList(_hullModelPts);
        MatOfInt _hullIndex = new MatOfInt();
        Imgproc.convexHull(_hull, _hullIndex);
        _hull.release();

        List<Point> _resultHull = new ArrayList<>();
        for (int i : _hullIndex.toList()) {
            _resultHull.add(_hullModelPts.get(i));
        }
        _hullIndex.release();
        _hull = new MatOfPoint();
        _hull.fromList(_resultHull);

        Mat mask = Mat.zeros(m_model.size(), CvType.CV_32FC4);
        // The mask is white inside the hull and zero outside, and seamlessClone takes its source
        // region from the nonzero part.
        Imgproc.fillConvexPoly(mask, _hull, new Scalar(255, 255, 255));

        // center of the hull's bounding box
        Rect _r = Imgproc.boundingRect(_hull);
        // With x=100, y=50, width=80, height=60 this gives (140, 80).
        Point center = new Point((_r.x + (_r.width / 2.0f)), (_r.y + (_r.height / 2.0f)));

        _hull.release();

        MatOfPoint srcTriangle, dstTriangle;
        for (int[] triangle : triangles) {
            int p1 = triangle[0];
            int p2 = triangle[1];
            int p3 = triangle[2];
            srcTriangle = new MatOfPoint(facePoints.get(p1), facePoints.get(p2), facePoints.get(p3));
            dstTriangle = new MatOfPoint(modelPoints.get(p1), modelPoints.get(p2), modelPoints.get(p3));

            // With alpha 0.4 each covered pixel is 60% warped face and 40% model: a face value of
            // 200 over a model value of 100 gives 0.6*200 + 0.4*100 = 160.
            warpAndBlendTriangle(m_face, m_model, srcImg, srcTriangle, dstTriangle, 0.4f);

            srcTriangle.release();
            dstTriangle.release();
        }

        // seamlessClone works on 8-bit three-channel images, so all three inputs are converted to
        // 8 bits and then lose their alpha channel.
        srcImg.convertTo(srcImg, CvType.CV_8UC4);
        m_model.convertTo(m_model, CvType.CV_8UC4);
        mask.convertTo(mask, CvType.CV_8UC4);

        Imgproc.cvtColor(srcImg, srcImg, Imgproc.COLOR_RGBA2RGB);
        Imgproc.cvtColor(m_model, m_model, Imgproc.COLOR_RGBA2RGB);
        Imgproc.cvtColor(mask, mask, Imgproc.COLOR_RGBA2RGB);

        Mat output = Mat.zeros(m_model.size(), CvType.CV_8UC4);
        Imgproc.cvtColor(output, output, Imgproc.COLOR_RGBA2RGB);

        // seamlessClone centres the mask's region on center in the destination. center is the
        // hull's own bounding-box centre and srcImg shares the model's frame, so the blended face
        // stays where it was warped.
        Photo.seamlessClone(srcImg, m_model, mask, center, output, Photo.NORMAL_CLONE);

        mask.release();
        srcImg.release();
        m_model.release();

        Bitmap bmp_result = null;
        {
            Mat out = new Mat();
            output.convertTo(out, CvType.CV_8U);
            output.release();
            bmp_result = Bitmap.createBitmap(out.width(), out.height(), Bitmap.Config.RGB_565);
            Utils.matToBitmap(out, bmp_result);
            out.release();
        }

        m_face.release();
        m_model.release();
        srcImg.release();

        return bmp_result;
    }

    /**
     * Warps triangle t1 of img1 and triangle t2 of img2 onto triangle t, mixes them as (1 - alpha)
     * times img1 plus alpha times img2, and writes the mix into outImg only inside t.
     */
    private void blendTriangle(Mat img1, Mat img2, Mat outImg, MatOfPoint t1, MatOfPoint t2, MatOfPoint t, float alpha) {

        Rect r1 = Imgproc.boundingRect(t1);
        Rect r2 = Imgproc.boundingRect(t2);
        Rect r = Imgproc.boundingRect(t);

        Point t1Rect[] = new Point[3];
        Point t2Rect[] = new Point[3];
        Point tRect[] = new Point[3];

        for (int i = 0; i < 3; ++i) {
            // Vertices become offsets from the corner of their bounding rectangle, so each warp
            // works on a small patch instead of the whole image.
            tRect[i] = new Point(t.toList().get(i).x - r.x, t.toList().get(i).y - r.y);
            t1Rect[i] = new Point(t1.toList().get(i).x - r1.x, t1.toList().get(i).y - r1.y);
            t2Rect[i] = new Point(t2.toList().get(i).x - r2.x, t2.toList().get(i).y - r2.y);
        }

        MatOfPoint t1R = new MatOfPoint(t1Rect);
        MatOfPoint t2R = new MatOfPoint(t2Rect);
        MatOfPoint tR = new MatOfPoint(tRect);

        Mat mask = Mat.zeros(r.height, r.width, CvType.CV_32FC4);
        // The triangle is filled with 1.0 so that the CV_8U conversion below still leaves nonzero
        // values inside it.
        Imgproc.fillConvexPoly(mask, tR, new Scalar(1.0, 1.0, 1.0), Imgproc.LINE_AA, 0);

        // submat needs each bounding rectangle to lie inside its image; a triangle reaching past
        // the border makes OpenCV throw.
        Mat img1Rect = img1.submat(r1);
        Mat img2Rect = img2.submat(r2);

        Size size = new Size(r.width, r.height);
        Mat imgRect1 = FaceLandmarker.warpByPoints(img1Rect, t1R, tR, size);
        Mat imgRect2 = FaceLandmarker.warpByPoints(img2Rect, t2R, tR, size);

        Mat imgRect11 = new Mat(imgRect1.rows(), imgRect1.cols(), imgRect1.type());
        Core.multiply(imgRect1, new Scalar(1 - alpha, 1 - alpha, 1 - alpha, 1 - alpha), imgRect11);
        Mat imgRect22 = new Mat(imgRect2.rows(), imgRect2.cols(), imgRect2.type());
        Core.multiply(imgRect2, new Scalar(alpha, alpha, alpha, alpha), imgRect22);
        Mat imgRect = new Mat(imgRect11.rows(), imgRect11.cols(), imgRect11.type());
        // With alpha 0.5, pixel values of 80 and 120 give 0.5*80 + 0.5*120 = 100.
        Core.add(imgRect11, imgRect22, imgRect);

        Mat outImgRect = outImg.submat(r);

        Mat m = new Mat();
        mask.convertTo(m, CvType.CV_8U);
        // outImgRect is a view into outImg, so copying through the mask writes the triangle
        // directly into the output.
        imgRect.copyTo(outImgRect, m);
    }


    /**
     * Only the first image is warped. The second is read in place at r2 because the target
     * triangle is already in its frame, so outImg must share img2's coordinates.
     */
    private void warpAndBlendTriangle(Mat img1, Mat img2, Mat outImg, MatOfPoint t1, MatOfPoint t2, float alpha) {

        // Vertices are made relative to their bounding rectangles, so the warp maps t1's patch
        // directly onto a patch the size of r2.
        Rect r1 = Imgproc.boundingRect(t1);
        Rect r2 = Imgproc.boundingRect(t2);

        Point[] t1Rect = new Point[3];
        Point[] t2Rect = new Point[3];

        for (int i = 0; i < 3; ++i) {
            t1Rect[i] = new Point(t1.toList().get(i).x - r1.x, t1.toList().get(i).y - r1.y);
            t2Rect[i] = new Point(t2.toList().get(i).x - r2.x, t2.toList().get(i).y - r2.y);
        }

        MatOfPoint t1R = new MatOfPoint(t1Rect);
        MatOfPoint t2R = new MatOfPoint(t2Rect);

        // Anti-aliased edge pixels get values between 0 and 255, and any that are still nonzero
        // after the CV_8U conversion get copied. A pixel on a shared edge is therefore written by
        // each triangle touching it, and the later triangle's value stays.
        Mat mask = Mat.zeros(new Size(r2.width, r2.height), CvType.CV_32FC4);
        Imgproc.fillConvexPoly(mask, t2R, new Scalar(255.0, 255.0, 255.0, 255.0), Imgproc.LINE_AA, 0);

        Mat img1Rect = img1.submat(r1);
        Mat img2Rect = img2.submat(r2);

        Mat imgRect1 = FaceLandmarker.warpByPoints(img1Rect, t1R, t2R, new Size(r2.width, r2.height));
        // Core.add needs both operands to have one type, and img2Rect is CV_32FC4 because
        // seamlessMorph converts the model before passing it in.
        imgRect1.convertTo(imgRect1, CvType.CV_32FC4);
        Mat imgRect11 = new Mat(imgRect1.rows(), imgRect1.cols(), imgRect1.type());
        Core.multiply(imgRect1, new Scalar(1 - alpha, 1 - alpha, 1 - alpha, 1 - alpha), imgRect11);
        Mat imgRect22 = new Mat(img2Rect.rows(), img2Rect.cols(), img2Rect.type());
        Core.multiply(img2Rect, new Scalar(alpha, alpha, alpha, alpha), imgRect22);
        Mat imgRect = new Mat(imgRect11.rows(), imgRect11.cols(), imgRect11.type());
        Core.add(imgRect11, imgRect22, imgRect);

        Mat outImgRect = outImg.submat(r2);

        Mat m = Mat.zeros(mask.size(), CvType.CV_8U);
        mask.convertTo(m, CvType.CV_8U);
        imgRect.copyTo(outImgRect, m);

        // This runs once per triangle, so the native buffers are released here instead of waiting
        // for garbage collection.
        t1R.release();
        t2R.release();
        imgRect1.release();
        imgRect11.release();
        imgRect22.release();
        imgRect.release();
        m.release();
        mask.release();
    }


    /**
     * Records the listener, calls onStart on the caller's thread, then morphs on a new thread,
     * with each call starting its own thread.
     */
    public void startMorph(Bitmap malePic, List<FirebaseVisionPoint> malePoints, Bitmap femalePic, List<FirebaseVisionPoint> femalePoints, MorphListener morphListener) {
        this.listener = morphListener;
        listener.onStart();
        Runnable morpher = () -> {
            blendFaces(malePic, malePoints, femalePic, femalePoints, morphListener);
        };
        new Thread(morpher).start();
    }

    /**
     * boyLandmarks is filled before girlLandmarks. An IOException from any file stops loading and
     * leaves the later entries missing.
     */
    public void loadAllLandmarks() throws IOException {
        loadBoyLandmarks();
        loadGirlLandmarks();
    }


}
