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
 * Picks a random bundled model image for each gender, maps the user's two faces onto them on a
 * background thread, and reports both results through MorphListener.
 */
public class FaceMorpher {

    public Context context;
    public FirebaseVisionFaceDetector detector;
    public List<int[]> triangles;
    public MorphListener listener;
    public Random random = new Random();

    public String[] boyModels;
    public String[] girlModels;
    public HashMap<String, List<FirebaseVisionPoint>> boyLandmarks = new HashMap<>();
    public HashMap<String, List<FirebaseVisionPoint>> girlLandmarks = new HashMap<>();

    public interface MorphListener {
        void onStart();

        /**
         * Both bitmaps are delivered on the worker thread started by startMorph, not the caller's
         * thread.
         */
        void onResult(Bitmap male, Bitmap female);

        void onSaved(String path);
    }

    /**
     * Only the model file lists are read here. Landmarks stay empty until loadAllLandmarks runs,
     * and a folder that cannot be listed gives an empty array.
     */
    public FaceMorpher(Context context, FirebaseVisionFaceDetector detector, List<int[]> triangles) {
        this.context = context;
        this.detector = detector;
        this.triangles = triangles;
        this.boyModels = listAssetModels("model_bbboy");
        this.girlModels = listAssetModels("model_bbgirl");
    }

    /**
     * Needs non-empty model arrays, because nextInt(0) throws IllegalArgumentException. It also
     * needs landmarks already loaded, or get returns null, and point lists of at least 128
     * entries, since index 127 is read. Only IOException is caught, so any other exception ends
     * the thread without onResult.
     */
    private void blendFaces(Bitmap bmp_male, List<FirebaseVisionPoint> malePoints, Bitmap bmp_female, List<FirebaseVisionPoint> femalePoints) {

        try {

            int girlIndex = random.nextInt(girlModels.length);
            int boyIndex = random.nextInt(boyModels.length);

            String fileName = "model_bbboy" + "/" + boyModels[boyIndex];
            Bitmap android = FileUtils.loadAssetBitmap(context.getAssets(), fileName);
            // Landmark maps are keyed by the full image file name, the same key loadLandmarks
            // stores under.
            List<FirebaseVisionPoint> androidPoints = boyLandmarks.get(boyModels[boyIndex]);
            List<u> malePointsArr = FaceLandmarker.toCvPointList(malePoints);
            // Despite its name, this holds the chosen boy model's points on this path.
            List<u> girlPointsArr = FaceLandmarker.toCvPointList(androidPoints);

            // pull points 6..12 slightly towards point 127
            for (int i = 6; i <= 12; i++) {
                u _new_point = malePointsArr.get(127);
                u _old_point = malePointsArr.get(i);
                FaceLandmarker.blendPoint(_old_point, _new_point, 0.1f);
            }

            // pull points 24..30 slightly towards point 127
            for (int i = 24; i <= 30; i++) {
                u _new_point = malePointsArr.get(127);
                u _old_point = malePointsArr.get(i);
                FaceLandmarker.blendPoint(_old_point, _new_point, 0.1f);
            }

            // get result
            Bitmap res_male = seamlessMorph(bmp_male, malePointsArr, android, girlPointsArr);


            // process female
            fileName = "model_bbgirl" + "/" + girlModels[girlIndex];
            android = FileUtils.loadAssetBitmap(context.getAssets(), fileName);
            androidPoints = girlLandmarks.get(girlModels[girlIndex]);
            girlPointsArr = FaceLandmarker.toCvPointList(androidPoints);
            List<u> femalePointsArr = FaceLandmarker.toCvPointList(femalePoints);

            // pull points 6..12 slightly towards point 127
            for (int i = 6; i <= 12; i++) {
                u _new_point = femalePointsArr.get(127);
                u _old_point = femalePointsArr.get(i);
                FaceLandmarker.blendPoint(_old_point, _new_point, 0.1f);
            }

            // pull points 24..30 slightly towards point 127
            for (int i = 24; i <= 30; i++) {
                u _new_point = femalePointsArr.get(127);
                u _old_point = femalePointsArr.get(i);
                FaceLandmarker.blendPoint(_old_point, _new_point, 0.1f);
            }

            // get result
            Bitmap res_female = seamlessMorph(bmp_female, femalePointsArr, android, girlPointsArr);

            // The listener is read from the field at this moment, so a later startMorph call can
            // redirect this result.
            listener.onResult(res_male, res_female);

        } catch (IOException e) {
            // Failure is only printed. A listener that got onStart receives no further call.
            e.printStackTrace();
        }
    }


    /**
     * Each line is "x y" split on a single space, and extra fields are ignored. A missing file
     * yields an empty list, not an error. A line with one field throws
     * ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
     */
    private List<FirebaseVisionPoint> loadLandmarksFromFile(String parentDir, String filename) throws IOException {

        List<FirebaseVisionPoint> landmarks = new ArrayList<>();
        File mydir = FileUtils.getSubDirectory(context, parentDir);
        File file = new File(mydir, filename);

        if (file.exists()) {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line;
            while ((line = br.readLine()) != null) {
                String[] coord = line.split(" ");
                float x = Float.valueOf(coord[0]);
                float y = Float.valueOf(coord[1]);
                landmarks.add(new FirebaseVisionPoint(x, y, 0f));
            }
            br.close();
        }

        return landmarks;
    }

    /**
     * Same line format as loadLandmarksFromFile, but a missing asset throws IOException instead of
     * returning an empty list.
     */
    private List<FirebaseVisionPoint> readLandmarksFromAsset(AssetManager assetManager, String filename) throws IOException {

        List<FirebaseVisionPoint> landmarks = new ArrayList<>();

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

    /**
     * Any entry whose name contains "txt" anywhere is treated as a landmark file and skipped.
     * list() returns null for a missing directory, which the loop does not handle.
     */
    private String[] listDirectoryModels(String modelName) {

        File directory = FileUtils.getSubDirectory(context, modelName);
        String[] childs = directory.list();
        List<String> models = new ArrayList<>();

        for (String s : childs) {
            if (!s.contains("txt")) {
                models.add(s);
            }
        }

        return models.toArray(new String[0]);
    }

    /**
     * Same "txt" filter as listDirectoryModels. An IOException gives an empty array, which later
     * makes blendFaces throw.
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
     * The landmark file is the image name cut at its first dot plus ".txt", so "girl_1.jpg" reads
     * "girl_1.txt". A name without a dot makes substring throw StringIndexOutOfBoundsException.
     */
    private void loadLandmarks(String fileName, String for_gender, HashMap<String, List<FirebaseVisionPoint>> allPoints) throws IOException {
        AssetManager assetManager = context.getAssets();
        String filename = fileName.substring(0, fileName.indexOf('.'));
        List<FirebaseVisionPoint> points = readLandmarksFromAsset(assetManager, for_gender + File.separator + filename + ".txt");
        allPoints.put(fileName, points);
    }

    /**
     * Both point lists must be index-aligned and equal in length. Each output point is the
     * midpoint, so (100,40) and (120,60) give (110,50).
     */
    private Bitmap averageFaces(Bitmap bmp_male, List<FirebaseVisionPoint> malePoints, Bitmap bmp_female, List<FirebaseVisionPoint> femalePoints) {

        p srcTriangle, dstTriangle, outTriangle;

        List<u> avgPoints = new ArrayList<>();
        for (int i = 0; i < malePoints.size(); i++) {
            float x = 0.5f * malePoints.get(i).getX() + 0.5f * femalePoints.get(i).getX();
            float y = 0.5f * malePoints.get(i).getY() + 0.5f * femalePoints.get(i).getY();
            avgPoints.add(new u(x, y));
        }

        // prepare images
        Mat m_male = new Mat(bmp_male.getHeight(), bmp_male.getWidth(), a_2.F);
        Mat m_female = new Mat(bmp_female.getHeight(), bmp_female.getWidth(), a_2.F);

        Utils.a(bmp_male, m_male);
        Utils.a(bmp_female, m_female);

        m_male.m(m_male, a_2.F);
        m_female.m(m_female, a_2.F);

        double max_rows = Math.max(m_male.q0().a, m_female.q0().a);
        double max_cols = Math.max(m_male.q0().b, m_female.q0().b);
        a0 maxSize = new a0(max_rows, max_cols);
        Mat srcImg = Mat.B0(maxSize, a_2.F);

        for (int[] triangle : triangles) {
            int p1 = triangle[0];
            int p2 = triangle[1];
            int p3 = triangle[2];
            srcTriangle = new p(FaceLandmarker.toPointF(malePoints.get(p1)),
                    FaceLandmarker.toPointF(malePoints.get(p2)),
                    FaceLandmarker.toPointF(malePoints.get(p3)));
            dstTriangle = new p(FaceLandmarker.toPointF(femalePoints.get(p1)),
                    FaceLandmarker.toPointF(femalePoints.get(p2)),
                    FaceLandmarker.toPointF(femalePoints.get(p3)));

            outTriangle = new p(avgPoints.get(p1), avgPoints.get(p2), avgPoints.get(p3));

            // m_male is passed as the first image, so it is paired with 1 - alpha. At 0.5 the two
            // weights are equal anyway.
            blendTriangle(m_male, m_female, srcImg, srcTriangle, dstTriangle, outTriangle, 0.5f);
        }

        Bitmap output = null;
        {
            Mat out = new Mat();
            srcImg.m(out, 0);
            // RGB_565 drops any alpha channel.
            output = Bitmap.createBitmap(out.z0(), out.O(), Bitmap.Config.RGB_565);
            Utils.g(out, output);
        }

        return output;
    }

    /**
     * Warps the first image's triangles into the second image's layout and blends them onto a copy
     * of the second image. The result has the second image's size. Every index in triangles must
     * be valid in both point lists.
     */
    private Bitmap seamlessMorph(Bitmap bmp_male, List<u> malePoints, Bitmap bmp_female, List<u> femalePoints) {

        // prepare images
        Mat m_male = new Mat();
        Mat m_female = new Mat();

        Utils.a(bmp_male, m_male);
        Utils.a(bmp_female, m_female);

        m_male.m(m_male, a_2.F);
        m_female.m(m_female, a_2.F);

        Mat srcImg = Mat.B0(m_female.q0(), a_2.F);
        m_female.p(srcImg);


        List<u> _hullFemalePts = new ArrayList<>();
        // A vertex shared by several triangles is added once per triangle. Duplicates are
        // expected, and hull indices point into this list.
        for (int[] triangle : triangles) {
            _hullFemalePts.add(femalePoints.get(triangle[0]));
            _hullFemalePts.add(femalePoints.get(triangle[1]));
            _hullFemalePts.add(femalePoints.get(triangle[2]));
        }

        // Find convex hull
        p _hull = new p();
        _hull.E0(_hullFemalePts);
        k_2 _hullIndex = new k_2();
        Imgproc.M0(_hull, _hullIndex);
        _hull.f0();

        List<u> _resultHull = new ArrayList<>();
        for (int i : _hullIndex.H0()) {
            _resultHull.add(_hullFemalePts.get(i));
        }
        _hullIndex.f0();
        _hull = new p();
        _hull.E0(_resultHull);

        Mat mask = Mat.B0(m_female.q0(), a_2.F);
        Imgproc.X1(mask, _hull, new z(255, 255, 255));

        // center of the hull's bounding box
        x _r = Imgproc.l0(_hull);
        // With a=100, b=50, c=80, d=60 this gives (140, 80).
        u center = new u((_r.a + (_r.c / 2.0f)), (_r.b + (_r.d / 2.0f)));

        _hull.f0();

        p srcTriangle, dstTriangle;
        for (int[] triangle : triangles) {
            int p1 = triangle[0];
            int p2 = triangle[1];
            int p3 = triangle[2];
            srcTriangle = new p(malePoints.get(p1), malePoints.get(p2), malePoints.get(p3));
            dstTriangle = new p(femalePoints.get(p1), femalePoints.get(p2), femalePoints.get(p3));

            // alpha 0.4 pairs 0.6 with the user's warped patch and 0.4 with the model.
            warpAndBlendTriangle(m_male, m_female, srcImg, srcTriangle, dstTriangle, 0.4f);

            srcTriangle.f0();
            dstTriangle.f0();
        }

        srcImg.m(srcImg, a_2.l);
        m_female.m(m_female, a_2.l);
        mask.m(mask, a_2.l);

        Imgproc.k1(srcImg, srcImg, 1);
        Imgproc.k1(m_female, m_female, 1);
        Imgproc.k1(mask, mask, 1);

        Mat output = Mat.B0(m_female.q0(), a_2.l);
        Imgproc.k1(output, output, 1);

        Photo.J0(srcImg, m_female, mask, center, output, 1);

        mask.f0();
        srcImg.f0();
        m_female.f0();

        Bitmap bmp_result = null;
        {
            Mat out = new Mat();
            output.m(out, 0);
            output.f0();
            bmp_result = Bitmap.createBitmap(out.z0(), out.O(), Bitmap.Config.RGB_565);
            Utils.g(out, bmp_result);
            out.f0();
        }

        m_male.f0();
        m_female.f0();
        srcImg.f0();

        return bmp_result;
    }

    /**
     * Vertices are made relative to each rectangle's corner so warping touches only that patch.
     * The result is copied only into rectangle r of outImg and only where the mask was filled.
     */
    private void blendTriangle(Mat femaleImg, Mat maleImg, Mat outImg, p t1, p t2, p t, float alpha) {

        x r1 = Imgproc.l0(t1);
        x r2 = Imgproc.l0(t2);
        x r = Imgproc.l0(t);

        u t1Rect[] = new u[3];
        u t2Rect[] = new u[3];
        u tRect[] = new u[3];

        for (int i = 0; i < 3; ++i) {
            tRect[i] = new u(t.H0().get(i).a - r.a, t.H0().get(i).b - r.b);
            t1Rect[i] = new u(t1.H0().get(i).a - r1.a, t1.H0().get(i).b - r1.b);
            t2Rect[i] = new u(t2.H0().get(i).a - r2.a, t2.H0().get(i).b - r2.b);
        }

        p t1R = new p(t1Rect);
        p t2R = new p(t2Rect);
        p tR = new p(tRect);

        Mat mask = Mat.A0(r.d, r.c, a_2.F);
        Imgproc.Z1(mask, tR, new z(1.0, 1.0, 1.0), 16, 0);

        Mat img1Rect = femaleImg.v0(r1);
        Mat img2Rect = maleImg.v0(r2);

        a0 size = new a0(r.c, r.d);
        Mat imgRect1 = FaceLandmarker.warpByPoints(img1Rect, t1R, tR, size);
        Mat imgRect2 = FaceLandmarker.warpByPoints(img2Rect, t2R, tR, size);

        Mat imgRect11 = new Mat(imgRect1.l0(), imgRect1.l(), imgRect1.y0());
        Core.I1(imgRect1, new z(1 - alpha, 1 - alpha, 1 - alpha, 1 - alpha), imgRect11);
        Mat imgRect22 = new Mat(imgRect2.l0(), imgRect2.l(), imgRect2.y0());
        Core.I1(imgRect2, new z(alpha, alpha, alpha, alpha), imgRect22);
        Mat imgRect = new Mat(imgRect11.l0(), imgRect11.l(), imgRect11.y0());
        Core.q(imgRect11, imgRect22, imgRect);

        Mat outImgRect = outImg.v0(r);

        Mat m = new Mat();
        mask.m(m, 0);
        imgRect.q(outImgRect, m);
    }


    /**
     * Only the first image is warped. The second is read in place at r2 because the target
     * triangle is already in its frame, so outImg must share maleImg's coordinates.
     */
    private void warpAndBlendTriangle(Mat femaleImg, Mat maleImg, Mat outImg, p t1, p t2, float alpha) {

        x r1 = Imgproc.l0(t1);
        x r2 = Imgproc.l0(t2);

        u[] t1Rect = new u[3];
        u[] t2Rect = new u[3];

        for (int i = 0; i < 3; ++i) {
            t1Rect[i] = new u(t1.H0().get(i).a - r1.a, t1.H0().get(i).b - r1.b);
            t2Rect[i] = new u(t2.H0().get(i).a - r2.a, t2.H0().get(i).b - r2.b);
        }

        p t1R = new p(t1Rect);
        p t2R = new p(t2Rect);

        Mat mask = Mat.B0(new a0(r2.c, r2.d), a_2.F);
        Imgproc.Z1(mask, t2R, new z(255.0, 255.0, 255.0, 255.0), 16, 0);

        Mat img1Rect = femaleImg.v0(r1);
        Mat img2Rect = maleImg.v0(r2);

        Mat imgRect1 = FaceLandmarker.warpByPoints(img1Rect, t1R, t2R, new a0(r2.c, r2.d));
        imgRect1.m(imgRect1, a_2.F);
        Mat imgRect11 = new Mat(imgRect1.l0(), imgRect1.l(), imgRect1.y0());
        Core.I1(imgRect1, new z(1 - alpha, 1 - alpha, 1 - alpha, 1 - alpha), imgRect11);
        Mat imgRect22 = new Mat(img2Rect.l0(), img2Rect.l(), img2Rect.y0());
        Core.I1(img2Rect, new z(alpha, alpha, alpha, alpha), imgRect22);
        Mat imgRect = new Mat(imgRect11.l0(), imgRect11.l(), imgRect11.y0());
        Core.q(imgRect11, imgRect22, imgRect);

        Mat outImgRect = outImg.v0(r2);

        Mat m = Mat.B0(mask.q0(), 0);
        mask.m(m, 0);
        imgRect.q(outImgRect, m);

        t1R.f0();
        t2R.f0();
        imgRect1.f0();
        imgRect11.f0();
        imgRect22.f0();
        imgRect.f0();
        m.f0();
        mask.f0();
    }


    /**
     * The listener is stored in a field. onStart runs on the caller's thread, and each call starts
     * a new Thread. loadAllLandmarks must have completed first.
     */
    public void startMorph(Bitmap malePic, List<FirebaseVisionPoint> malePoints, Bitmap femalePic, List<FirebaseVisionPoint> femalePoints, MorphListener morphListener) {
        this.listener = morphListener;
        listener.onStart();
        Runnable morpher = () -> {
            blendFaces(malePic, malePoints, femalePic, femalePoints);
        };
        new Thread(morpher).start();
    }

    /**
     * Blocking asset reads. The first failing file aborts the rest, leaving later models without
     * landmarks.
     */
    public void loadAllLandmarks() throws IOException {
        loadBoyLandmarks();
        loadGirlLandmarks();
    }


}
