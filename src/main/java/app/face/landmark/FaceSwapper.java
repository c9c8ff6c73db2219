/*
 * Swaps a face from one bitmap onto the face in another bitmap. Contour points come from the
 * Firebase ML Kit face detector or from landmark text assets. Both faces are split into the shared
 * index triangles, and each left triangle is warped onto its right counterpart with OpenCV. The
 * result is then seamless-cloned into the right image. Public entry points store the callback in a
 * field and start a background thread; detection listeners start further threads before swapFaces
 * and blendFaces run, and blendFaces hands the finished bitmap to callback.onResult.
 */
package app.face.landmark;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceContour;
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
import org.opencv.core.Scalar;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

public class FaceSwapper
{
    /**
     * Image file names under the male_model asset folder, with any name containing "txt" removed;
     * null until loadModels runs.
     */
    public String[] maleModels;
    public String[] femaleModels;
    /**
     * Maps each model image file name to the points read from its matching .txt asset; the
     * random-model methods look models up here by that same name.
     */
    public HashMap<String,List<FirebaseVisionPoint>> maleLandmarks=new HashMap<>();
    public HashMap<String,List<FirebaseVisionPoint>> femaleLandmarks=new HashMap<>();
    public Context context;
    public FirebaseVisionFaceDetector detector;
    /**
     * Each entry holds three indices into a face's point list; both point lists given to
     * blendFaces must have an entry at every index used here.
     */
    public List<int[]> triangles;

    /**
     * Every run shares this field: entry points overwrite it, and the detection listeners and
     * blendFaces read it later, so it holds whichever callback the latest entry point stored.
     */
    public FaceLandmarker.ProcessCallback callback;

    public FaceSwapper(Context context, FirebaseVisionFaceDetector detector, List<int[]> triangles)
    {
        this.detector = detector;
        this.triangles = triangles;
        this.context = context;
    }

    /**
     * Fills maleModels first, then reads one landmark file per listed image; an unreadable
     * landmark asset throws IOException and stops loading of the rest.
     */
    private void loadMaleModels() throws IOException
    {
        maleModels = listAssetModels("male_model");
        for (int i=0;i<maleModels.length;i++)
        {
            loadLandmarks(maleModels[i],"male_model",maleLandmarks);
        }
    }
    private void loadFemaleModels() throws IOException
    {
        femaleModels = listAssetModels("female_model");
        for (int i=0;i<femaleModels.length;i++)
        {
            loadLandmarks(femaleModels[i],"female_model",femaleLandmarks);
        }
    }

    /**
     * Cuts the name at its first dot, so "face.v2.png" looks for "face.txt". A name with no dot
     * makes indexOf return -1, and substring then throws StringIndexOutOfBoundsException. The list
     * is stored under the full image name.
     */
    private void loadLandmarks(String filename, String subDir, HashMap<String,List<FirebaseVisionPoint>> landmarks) throws IOException {
        // The landmarks of a model image live in a .txt file with the same base name
        String landmarksFilename=filename.substring(0,filename.indexOf('.'))+".txt";

        List<FirebaseVisionPoint> points = readAssetLandmarks(context.getAssets(),subDir+File.separator+landmarksFilename);
        landmarks.put(filename,points);
    }

    /**
     * Both point lists are in the pixel coordinates of their own bitmap; the left image supplies
     * the face and the right image supplies everything else. The result is reported only through
     * callback.onResult, never returned.
     */
    private void blendFaces(Bitmap leftBitmap, List<Point> leftPoints, Bitmap rightBitmap, List<Point> rightPoints)
    {
        Mat leftImg = new Mat();
        Mat rightImg = new Mat();
        Mat blendedImg;
        // Float copies let blendTriangle multiply by fractional weights, with values brought back
        // to 8-bit only after all triangles are drawn.
        Utils.bitmapToMat(leftBitmap,leftImg);
        Utils.bitmapToMat(rightBitmap,rightImg);
        leftImg.convertTo(leftImg, CvType.CV_32FC4);
        rightImg.convertTo(rightImg, CvType.CV_32FC4);



        Imgproc.cvtColor(leftImg,leftImg,Imgproc.COLOR_RGB2RGBA);

        // blendedImg starts as a full copy of the right image, so any pixel that no triangle
        // covers keeps the target's value.
        blendedImg = Mat.zeros(rightImg.size(),CvType.CV_32FC4);
        rightImg.copyTo(blendedImg);
        // Collects every vertex of every triangle on the right face; a vertex shared by several
        // triangles is added more than once, which does not change the hull.
        List<Point> convexHullPoints = new ArrayList<>();
        for (int[] v : triangles)
        {
            int p1 = v[0];
            int p2 = v[1];
            int p3 = v[2];

            convexHullPoints.add(rightPoints.get(p1));
            convexHullPoints.add(rightPoints.get(p2));
            convexHullPoints.add(rightPoints.get(p3));
        }

        MatOfPoint points = new MatOfPoint();
        points.fromList(convexHullPoints);

        MatOfInt hullIndex = new MatOfInt();
        // hullIndex holds positions into convexHullPoints, which the loop below turns back into
        // points.
        Imgproc.convexHull(points,hullIndex);
        points.release();

        List<Point> pHull = new ArrayList<>();
        for (Integer i : hullIndex.toList())
        {
            pHull.add(convexHullPoints.get(i));
        }
        hullIndex.release();
        points = new MatOfPoint();
        points.fromList(pHull);

        // Marks the whole hull area with 255; seamlessClone later uses this mask to choose which
        // pixels of blendedImg are carried over.
        Mat maskWhiteImage = Mat.zeros(rightImg.size(),CvType.CV_32FC4);

        Imgproc.fillConvexPoly(maskWhiteImage, points,new Scalar(255,255,255));
        org.opencv.core.Rect boundRect = Imgproc.boundingRect(points);
        // For x=100, y=50, width=200, height=240 the centre is (200, 170).
        Point center =  new Point(boundRect.x + boundRect.width / 2.0f, boundRect.y+ boundRect.height / 2.0f);
        points.release();


        // Warp and blend every triangle of the left face onto the right face
        for (int[] v : triangles)
        {
            int p1 = v[0];
            int p2 = v[1];
            int p3 = v[2];

            MatOfPoint leftPoly = new MatOfPoint(leftPoints.get(p1),leftPoints.get(p2),leftPoints.get(p3));

            MatOfPoint rightPoly = new MatOfPoint(rightPoints.get(p1),rightPoints.get(p2),rightPoints.get(p3));

            blendTriangle(leftImg,rightImg,blendedImg,leftPoly,rightPoly,0.3f);

            leftPoly.release();
            rightPoly.release();

        }

        // release runs on leftImg only after the loop, because every triangle reads its source patch
        // from it.
        leftImg.release();

        // seamlessClone works on 8-bit three-channel images, so the blended image, the target and
        // the mask are all brought down to CV_8U and stripped of alpha before the call.
        blendedImg.convertTo(blendedImg, CvType.CV_8UC4);
        rightImg.convertTo(rightImg, CvType.CV_8UC4);
        maskWhiteImage.convertTo(maskWhiteImage, CvType.CV_8UC4);


        Imgproc.cvtColor(blendedImg,blendedImg,Imgproc.COLOR_RGBA2RGB);
        Imgproc.cvtColor(rightImg,rightImg,Imgproc.COLOR_RGBA2RGB);
        Imgproc.cvtColor(maskWhiteImage,maskWhiteImage,Imgproc.COLOR_RGBA2RGB);
        // Created with four channels and converted to three so its type matches the other inputs;
        // seamlessClone fills it.
        Mat output = Mat.zeros(rightImg.size(),CvType.CV_8UC4);
        Imgproc.cvtColor(output,output,Imgproc.COLOR_RGBA2RGB);

        // Clone the blended face into the right image around the hull centre
        Photo.seamlessClone(blendedImg,rightImg,maskWhiteImage,center,output,Photo.NORMAL_CLONE);
        blendedImg.release();
        rightImg.release();
        maskWhiteImage.release();

        Mat outputImg = new Mat();
        output.convertTo(outputImg,CvType.CV_8U);
        output.release();

        // Utils.matToBitmap accepts an RGB_565 bitmap, so the three-channel output is written
        // without alpha.
        Bitmap bitmap = Bitmap.createBitmap(outputImg.width(),outputImg.height(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(outputImg,bitmap);
        outputImg.release();
        callback.onResult(bitmap);

    }


    /**
     * Warps one left triangle into the bounding box of the matching right triangle, mixes it with
     * the right pixels, and writes the mix into blendedImg through a triangle-shaped mask. The
     * corners are moved relative to their boxes, e.g. a corner at 120 in a box starting at 100
     * becomes 20.
     */
    private void blendTriangle(Mat leftImg, Mat rightImg, Mat blendedImg, MatOfPoint leftPoly, MatOfPoint rightPoly, float alpha)
    {
        org.opencv.core.Rect leftRect = Imgproc.boundingRect(leftPoly);
        org.opencv.core.Rect rightRect = Imgproc.boundingRect(rightPoly);

        Point[] leftTrianglePoint = new Point[3];
        Point[] rightTrianglePoint = new Point[3];

        // Triangle corners relative to their bounding rectangles
        for (int i=0;i<3;i++)
        {
            double leftX = leftPoly.toList().get(i).x - leftRect.x;
            double leftY = leftPoly.toList().get(i).y - leftRect.y;
            leftTrianglePoint[i] = new Point(leftX,leftY);

            double rightX = rightPoly.toList().get(i).x - rightRect.x;
            double rightY = rightPoly.toList().get(i).y - rightRect.y;
            rightTrianglePoint[i] = new Point(rightX,rightY);
        }


        MatOfPoint leftPolyMask = new MatOfPoint(leftTrianglePoint);
        MatOfPoint rightPolyMask = new MatOfPoint(rightTrianglePoint);

        // Sized to the right triangle's box, this mask holds 1.0 inside the triangle with
        // anti-aliased edges. When converted to 8-bit at mask2, edge pixels below 0.5 round to 0.
        Mat tempMaskImg = Mat.zeros(new Size(rightRect.width, rightRect.height),CvType.CV_32FC4);

        Imgproc.fillConvexPoly(tempMaskImg, rightPolyMask,new Scalar(1.0, 1.0, 1.0),Imgproc.LINE_AA,0);


        // submat returns views that share data with the full images, so no pixels are copied here,
        // and writes into blendedRect below land in blendedImg.
        Mat leftImg1 = leftImg.submat(leftRect);
        Mat rightImg1 = rightImg.submat(rightRect);

        // The warped patch has the right box's size, so it lines up pixel for pixel with rightImg1
        // and the mask.
        Mat warpImage1 = FaceLandmarker.warpByPoints(leftImg1,leftPolyMask,rightPolyMask,
                new Size(rightRect.width, rightRect.height));

        // Converted to the float four-channel type so the multiply and add below combine Mats of
        // one type.
        warpImage1.convertTo(warpImage1,CvType.CV_32FC4);

        // Weighted sum: warped left patch * (1 - alpha) + right patch * alpha
        Mat img1Temp = new Mat(warpImage1.rows(), warpImage1.cols(), warpImage1.type());
        // With the 0.3 alpha that blendFaces passes, a warped pixel of 200 over a right pixel of
        // 100 becomes 200*0.7 + 100*0.3 = 170.
        Core.multiply(warpImage1, new Scalar((1.0f - alpha), (1.0f - alpha), (1.0f - alpha), (1.0f - alpha)), img1Temp);
        warpImage1.release();

        Mat img2Temp = new Mat(rightImg1.rows(), rightImg1.cols(), rightImg1.type());
        Core.multiply(rightImg1, new Scalar(alpha, alpha, alpha, alpha), img2Temp);

        Mat imageBlend = new Mat(img1Temp.rows(), img1Temp.cols(), img1Temp.type());
        Core.add(img1Temp, img2Temp, imageBlend);

        img1Temp.release();
        img2Temp.release();

        Mat blendedRect =blendedImg.submat(rightRect);

        Mat mask2 = Mat.zeros(tempMaskImg.size(),CvType.CV_8U);
        tempMaskImg.convertTo(mask2,CvType.CV_8U);
        tempMaskImg.release();

        // Only the pixels under mask2 are written into blendedImg's region, so neighbouring
        // triangles keep what was already drawn.
        imageBlend.copyTo(blendedRect,mask2);

        imageBlend.release();
        mask2.release();


    }

    /**
     * Detects the face in the left bitmap, then hands its contour to detectAndSwapTarget on a new
     * thread, which detects the right face. Every early exit reports onComplete, and a detector
     * failure reports onError.
     */
    private void detectFaces(final Bitmap leftBitmap, Bitmap rightBitmap)
    {
        // onStart is sent only on this path; the other entry points begin without it.
        callback.onStart();
        FirebaseVisionImage visionImage = FirebaseVisionImage.fromBitmap(leftBitmap);
        detector.detectInImage(visionImage)
                .addOnSuccessListener(firebaseVisionFaces ->{
                    // No face ends the call with onComplete, not onError, which is reserved for
                    // a failed detection.
                    if (firebaseVisionFaces.size()==0)
                    {
                        callback.onComplete();
                        return;
                    }
                    FirebaseVisionFace leftFace = null;

                    // A face counts only if FaceLandmarker.rectContains finds its bounding box
                    // inside the bitmap's bounds; if none passes, the call ends with onComplete.
                    Rect screenRect = new Rect(0,0,leftBitmap.getWidth(),leftBitmap.getHeight());
                    for (FirebaseVisionFace face : firebaseVisionFaces)
                    {
                        if (FaceLandmarker.rectContains(screenRect,face.getBoundingBox()))
                        {
                            leftFace = face;
                            break;
                        }
                    }
                    if (leftFace==null)
                    {
                        callback.onComplete();
                        return;
                    }


                    // The face passed on is the one FaceLandmarker.findFaceWithContour picks from
                    // the full list, not leftFace; leftFace only decides whether the swap goes
                    // ahead.
                    FirebaseVisionFace finalLeftFace = FaceLandmarker.findFaceWithContour(firebaseVisionFaces);

                    // A new thread keeps the second detection and the pixel work off the thread
                    // the success listener runs on.
                    new Thread(()->
                    {
                        detectAndSwapTarget(leftBitmap, finalLeftFace.getContour(FirebaseVisionFaceContour
                                .ALL_POINTS).getPoints(),rightBitmap);
                    }).start();
                })
                .addOnFailureListener(e -> callback.onError("Error when detect face!"));
    }

    /**
     * Used when both point lists are already known, so no detection runs; the callback is stored
     * before the worker starts so blendFaces reports to it.
     */
    private void swapAsync(Bitmap leftBitmap, List<FirebaseVisionPoint> leftPoints,
                             Bitmap rightBitmap, List<FirebaseVisionPoint> rightPoints,FaceLandmarker.ProcessCallback callback)
    {
        this.callback=callback;
        new Thread(()->{
            swapFaces(leftBitmap, leftPoints,rightBitmap, rightPoints);
        }).start();
    }

    /**
     * Detects the face in the left bitmap and swaps it onto the right bitmap, whose points were
     * given. As in detectFaces, a contained face gates the swap, but the contour used comes from
     * FaceLandmarker.findLargestFace over all faces.
     */
    private void detectAndSwapSource(Bitmap leftBitmap,Bitmap rightBitmap,List<FirebaseVisionPoint> rightPoints)
    {
        FirebaseVisionImage visionImage = FirebaseVisionImage.fromBitmap(leftBitmap);
        detector.detectInImage(visionImage)
                .addOnSuccessListener(firebaseVisionFaces ->{
                    if (firebaseVisionFaces.size()==0)
                    {
                        callback.onComplete();
                        return;
                    }

                    FirebaseVisionFace leftFace = null;

                    Rect screenRect = new Rect(0,0,leftBitmap.getWidth(),leftBitmap.getHeight());
                    for (FirebaseVisionFace face : firebaseVisionFaces)
                    {
                        if (FaceLandmarker.rectContains(screenRect,face.getBoundingBox()))
                        {
                            leftFace = face;
                            break;
                        }
                    }
                    if (leftFace==null)
                    {
                        callback.onComplete();
                        return;
                    }
                    FirebaseVisionFace finalLeftFace = FaceLandmarker.findLargestFace(firebaseVisionFaces);
                    new Thread(()->
                    {
                        swapFaces(leftBitmap,finalLeftFace.getContour(FirebaseVisionFaceContour.ALL_POINTS).getPoints(),
                                rightBitmap,rightPoints);

                    }).start();

                })
                .addOnFailureListener(e -> callback.onError("Error when detect face!"));


    }

    /**
     * Mirrors detectAndSwapSource: the left points are given and the right bitmap is searched,
     * with the largest face's contour used as the target.
     */
    private void detectAndSwapTarget(Bitmap leftBitmap,List<FirebaseVisionPoint> leftPoints, Bitmap rightBitmap)
    {

        FirebaseVisionImage visionImage = FirebaseVisionImage.fromBitmap(rightBitmap);
        detector.detectInImage(visionImage)
                .addOnSuccessListener(firebaseVisionFaces ->
                {
                    if (firebaseVisionFaces.size()==0)
                    {
                        callback.onComplete();
                        return;
                    }
                    FirebaseVisionFace rightFace = null;

                    Rect screenRect = new Rect(0,0,rightBitmap.getWidth(),rightBitmap.getHeight());
                    for (FirebaseVisionFace face : firebaseVisionFaces)
                    {
                        if (FaceLandmarker.rectContains(screenRect,face.getBoundingBox()))
                        {
                            rightFace = face;
                            break;
                        }
                    }

                    if (rightFace==null)
                    {
                        callback.onComplete();
                        return;
                    }

                    FirebaseVisionFace finalRightFace = FaceLandmarker.findLargestFace(firebaseVisionFaces);
                    new Thread(()-> {
                        swapFaces(leftBitmap, leftPoints, rightBitmap, finalRightFace.getContour(
                                FirebaseVisionFaceContour.ALL_POINTS).getPoints());
                    }).start();
                })
                .addOnFailureListener(e -> callback.onError("Error when detect face!"));
    }

    private void swapFaces(Bitmap leftBitmap,List<FirebaseVisionPoint> leftPoints, Bitmap rightBitmap,List<FirebaseVisionPoint> rightPoints)
    {

        // The indices used below, up to 127, must exist in leftPoints, and blendFaces needs every
        // triangle index in both lists.
        List<Point> leftFacePoints= FaceLandmarker.toCvPointList(leftPoints);
        List<Point> rightFacePoints= FaceLandmarker.toCvPointList(rightPoints);

        // Adjust contour points 6-12 and 24-30 relative to point 127
        for (int j = 6; j <= 12 ; j++)
        {
            Point p1 = leftFacePoints.get(j);
            Point p2 = leftFacePoints.get(127);


            // blendPoint's return value is discarded, so any change reaches blendFaces only
            // through the Point objects held in leftFacePoints.
            FaceLandmarker.blendPoint(p1,p2,0.1f);
        }
        for (int j = 24; j <= 30 ; j++)
        {
            Point p1 = leftFacePoints.get(j);
            Point p2 = leftFacePoints.get(127);


            FaceLandmarker.blendPoint(p1,p2,0.1f);
        }
        blendFaces(leftBitmap, leftFacePoints,rightBitmap,rightFacePoints);
    }

    /**
     * Reads lines of "x y" from a file under the FileUtils subdirectory named by rootStorage; a
     * missing file yields an empty list rather than an exception. For example, "12.5 40" becomes
     * (12.5, 40, 0). A blank line throws NumberFormatException, and a line with one number throws
     * ArrayIndexOutOfBoundsException.
     */
    private List<FirebaseVisionPoint> readFileLandmarks(String rootStorage,String path) throws IOException {
        File rootPath = FileUtils.getSubDirectory(context,rootStorage);
        File modelPath = new File(rootPath, path);
        String line = "";
        List<FirebaseVisionPoint> firebaseVisionPoints = new ArrayList<>();
        if (modelPath.exists())
        {
            FileInputStream fileInputStream = new FileInputStream(modelPath);
            InputStreamReader inputStreamReader =
                    new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader =
                    new BufferedReader(inputStreamReader);
            while ((line = bufferedReader.readLine()) != null)
            {
                String[] point = line.split(" ");

                Float x = Float.valueOf(point[0]);
                Float y = Float.valueOf(point[1]);
                firebaseVisionPoints.add(new FirebaseVisionPoint(x, y, 0.0f));
            }
            bufferedReader.close();
        }
        return firebaseVisionPoints;
    }

    /**
     * Uses the same line format as readFileLandmarks but reads from the app's assets. A missing
     * asset makes assetManager.open throw IOException, which propagates up to loadModels.
     */
    private List<FirebaseVisionPoint> readAssetLandmarks(AssetManager assetManager,String path) throws IOException {
        List<FirebaseVisionPoint> firebaseVisionPoints = new ArrayList<>();

        InputStreamReader inputStreamReader =
                new InputStreamReader(assetManager.open(path));
        BufferedReader bufferedReader =
                new BufferedReader(inputStreamReader);

        String line;
        while ((line = bufferedReader.readLine()) != null)
        {
            String[] point = line.split(" ");

            Float x = Float.valueOf(point[0]);
            Float y = Float.valueOf(point[1]);
            firebaseVisionPoints.add(new FirebaseVisionPoint(x, y, 0.0f));
        }
        bufferedReader.close();
        return firebaseVisionPoints;
    }
    /**
     * Filters on any occurrence of "txt" in a name, not only the extension, so landmark files are
     * dropped along with any image whose name contains those letters.
     */
    private String[] listModelFiles(String rootPath)
    {
        File rootStorage = FileUtils.getSubDirectory(context,rootPath);
        String[] fileList = rootStorage.list();
        List<String> modelList = new ArrayList<>();
        for (String file : fileList)
        {
            if (!file.contains("txt"))
                modelList.add(file);
        }

        return modelList.toArray(new String[0]);
    }
    /**
     * Returns an empty array when the asset folder is missing, empty or unreadable; the
     * IOException is printed and not passed on.
     */
    private String[] listAssetModels(String rootPath)
    {
        String[] fileList = null;
        try
        {
            fileList = context.getAssets().list(rootPath);
            if (fileList==null || fileList.length<=0)
                return new String[0];
            List<String> modelList = new ArrayList<>();
            for (String file : fileList)
            {
                if (!file.contains("txt"))
                    modelList.add(file);
            }

            fileList = modelList.toArray(new String[0]);
        } catch (IOException e)
        {
            e.printStackTrace();
            return new String[0];
        }
        return fileList;
    }

    /**
     * Must finish before swapWithRandomModel or swapWithRandomModelDetected run, since those index
     * maleModels and femaleModels and read the landmark maps.
     */
    public void loadModels() throws IOException
    {
        loadMaleModels();
        loadFemaleModels();
    }

    /**
     * The left bitmap's face is the source and the right bitmap's face the target; both are found
     * by detection.
     */
    public void swapDetectedFaces(Bitmap leftBitmap, Bitmap rightBitmap, FaceLandmarker.ProcessCallback callback)
    {
        this.callback=callback;
        new Thread(() -> {
            detectFaces(leftBitmap,rightBitmap);
        }).start();
    }
    /**
     * rightPoints give the target face directly, so only the left bitmap is searched.
     */
    public void swapWithLandmarks(Bitmap leftBitmap,Bitmap rightBitmap,List<FirebaseVisionPoint> rightPoints, FaceLandmarker.ProcessCallback callback)
    {

        this.callback=callback;
        new Thread(() -> {
            detectAndSwapSource(leftBitmap,rightBitmap,rightPoints);
        }).start();
    }

    /**
     * leftPoints give the source face directly, so only the right bitmap is searched.
     */
    public void swapOntoTarget(Bitmap leftBitmap,List<FirebaseVisionPoint> leftPoints,Bitmap rightBitmap, FaceLandmarker.ProcessCallback callback)
    {

        this.callback=callback;
        new Thread(() -> {
            detectAndSwapTarget(leftBitmap,leftPoints,rightBitmap);
        }).start();
    }





    /**
     * The input face becomes the source and a randomly chosen asset model the target. As written,
     * fromMale false draws from maleModels and true from femaleModels. An empty model array makes
     * Random.nextInt throw IllegalArgumentException.
     */
    public void swapWithRandomModel(Bitmap inputBitmap, List<FirebaseVisionPoint> inputPoints,
                                          boolean fromMale, FaceLandmarker.ProcessCallback resultCallback) throws IOException {

        // Every input point must pass OpenCV's Rect.contains, which excludes the right and bottom
        // edges. In a 640x480 bitmap, a point at x=640 or y=480 cancels the swap through onCancel,
        // without touching the callback field.
        org.opencv.core.Rect screenRect = new org.opencv.core.Rect(0,0,inputBitmap.getWidth(),inputBitmap.getHeight());
        for (FirebaseVisionPoint p : inputPoints)
        {
            if (!screenRect.contains(new Point(p.getX(),p.getY())))
            {
                resultCallback.onCancel();
                return;
            }
        }
        Random generator = new Random();

        if (!fromMale)
        {
            int modelIndex = generator.nextInt(maleModels.length);
            String fileModelName = maleModels[modelIndex];
            String modelPath = "male_model"+File.separator+fileModelName;

            Bitmap modelBitmap = FileUtils.loadAssetBitmap(context.getAssets(),modelPath);
            // Uses the same file name that loadLandmarks used as the key; if loadModels has not
            // filled the map, this returns null.
            List<FirebaseVisionPoint> modelPoints = maleLandmarks.get(fileModelName);
            swapAsync(inputBitmap,inputPoints,modelBitmap,modelPoints,resultCallback);
        }
        else
        {
            int modelIndex = generator.nextInt(femaleModels.length);
            String fileModelName = femaleModels[modelIndex];
            String modelPath = "female_model"+File.separator+fileModelName;

            Bitmap modelBitmap = FileUtils.loadAssetBitmap(context.getAssets(),modelPath);
            List<FirebaseVisionPoint> modelPoints = femaleLandmarks.get(fileModelName);
            swapAsync(inputBitmap,inputPoints,modelBitmap,modelPoints,resultCallback);
        }
    }

    /**
     * Here fromMale true draws from maleModels. The model's stored points are the target, and the
     * input bitmap's face is found by detection in detectAndSwapSource.
     */
    public void swapWithRandomModelDetected(Bitmap inputBitmap,
                                                  boolean fromMale, FaceLandmarker.ProcessCallback resultCallback) throws IOException {

        Random generator = new Random();

        if (fromMale)
        {
            int modelIndex = generator.nextInt(maleModels.length);
            String fileModelName = maleModels[modelIndex];
            String modelPath = "male_model"+File.separator+fileModelName;

            Bitmap modelBitmap = FileUtils.loadAssetBitmap(context.getAssets(),modelPath);
            List<FirebaseVisionPoint> modelPoints = maleLandmarks.get(fileModelName);
            swapWithLandmarks(inputBitmap,modelBitmap,modelPoints,resultCallback);
        }
        else
        {
            int modelIndex = generator.nextInt(femaleModels.length);
            String fileModelName = femaleModels[modelIndex];
            String modelPath = "female_model"+File.separator+fileModelName;

            Bitmap modelBitmap = FileUtils.loadAssetBitmap(context.getAssets(),modelPath);
            List<FirebaseVisionPoint> modelPoints = femaleLandmarks.get(fileModelName);

            swapWithLandmarks(inputBitmap,modelBitmap,modelPoints,resultCallback);
        }
    }
}
