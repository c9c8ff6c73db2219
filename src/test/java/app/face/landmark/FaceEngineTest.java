/*
 * Exercises the face engine end to end under Robolectric on drawn bitmaps: a skin-coloured oval
 * with eyes and mouth, a blank white image and a lopsided wedge. Each test hands a Rec to an
 * engine, cropper, renderer or API call, and run() pumps the main looper until Rec records the
 * first callback, so asynchronous results are awaited within a bounded time. Every engine job
 * first needs ready(), because cropping, landmarks, checks and warps rely on the face data that
 * init loads. Outputs are compared with distance(), a summed RGB difference, so small resampling
 * noise passes while painted changes fail.
 */
package app.face.landmark;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Pair;

import com.facestudio.facereading.facereader.R;

import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import facepp.FaceApiServer;
import start.AppDriver;

/** The face engine's jobs as the screens call them, on a drawn face and a blank image. */
@RunWith(RobolectricTestRunner.class)
public class FaceEngineTest {
    /**
     * The Android application Robolectric builds for each test; the engine and every asset lookup
     * are bound to it.
     */
    private Application app;
    private FaceLandmarker engine;

    @Before
    public void setUp() {
        // OpenCV's native library must load first, because the image operations below depend on
        // it; if it does not load, the test stops here.
        assertTrue(OpenCVLoader.initDebug());
        app = RuntimeEnvironment.getApplication();
        // Clearing the singleton stops getInstance from handing back an engine bound to an earlier
        // test's application or already initialised by it.
        FaceLandmarker.instance = null;
        engine = FaceLandmarker.getInstance(app);
    }

    @Test
    public void initLoadsFaceDataOrReportsItMissing() {
        // init loads the face data and reports ready; after that the 131 mask points, the aging
        // mask bitmap and both triangle lists must be filled.
        assertEquals("ready", run(rec -> engine.init(rec)).event);
        assertEquals(131, engine.maskPoints.size());
        assertNotNull(engine.oldMask);
        assertFalse(engine.triangles.isEmpty());
        assertFalse(engine.maskTriangles.isEmpty());

        // A context whose assets are the system's, which lack the app's face data, so a new
        // engine's init must end in onError rather than onReady.
        ContextWrapper noData = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        assertEquals("error", run(rec -> new FaceLandmarker(noData).init(rec)).event);
    }

    @Test
    public void cropWidensTheFaceAndRejectsBlankOrCutImages() {
        ready();
        // Worked numbers: a quarter of 120 is 30 and a quarter of 150 is 37.5, so 120+2*30=180 and
        // 150+2*37.5=225; the delta of 3 allows the detected box to differ slightly from the drawn
        // oval.
        Rec crop = run(rec -> engine.processFace(face(240, 260, 120), rec));
        assertEquals("cropped", crop.event);
        Bitmap cropped = (Bitmap) crop.data[0];
        // The 120x150 oval plus a quarter of its size on each side.
        assertEquals(180, cropped.getWidth(), 3);
        assertEquals(225, cropped.getHeight(), 3);

        // BeautifulAnalysis and Ethnicity crop with their own contour-less detector.
        FaceCropper cropper = new FaceCropper(FirebaseVision.getInstance().getVisionFaceDetector(
                new FirebaseVisionFaceDetectorOptions.Builder().setPerformanceMode(1).setLandmarkMode(1)
                        .setClassificationMode(1).setContourMode(1).build()));
        // A blank image gives onNoFace rather than onInvalidFace.
        assertEquals("noFace", run(rec -> cropper.cropFace(blank(), rec)).event);
        // With cx=220 the oval spans x 160..280 in a 240-wide image, so the face is cut at the
        // right edge and both croppers report it invalid.
        assertEquals("invalid", run(rec -> cropper.cropFace(face(240, 260, 220), rec)).event);
        assertEquals("invalid", run(rec -> engine.processFace(face(240, 260, 220), rec)).event);
    }

    @Test
    public void landmarksGiveAllContourPointsAndThePath() {
        ready();
        // detectLandmarks reports two lists: every contour point, and a path subset in its own
        // order that reuses the same point objects.
        Rec found = run(rec -> engine.detectLandmarks(face(240, 260, 120), rec));
        assertEquals("landmarks", found.event);
        List<?> all = (List<?>) found.data[0], path = (List<?>) found.data[1];
        assertEquals(131, all.size());
        assertEquals(23, path.size());
        // FACE 18 is the chin, the path's third point; 127 (lower nose bridge) lies inside the oval.
        FirebaseVisionPoint chin = (FirebaseVisionPoint) all.get(18), nose = (FirebaseVisionPoint) all.get(127);
        // assertSame shows the path holds the very object from the full list; the chin sits at the
        // oval's bottom centre, (120, 200), within 2 pixels.
        assertSame(chin, path.get(2));
        assertEquals(120, chin.getX(), 2);
        assertEquals(199, chin.getY(), 2);
        assertTrue(nose.getY() > 100 && nose.getY() < 160);

        // With no face the landmark job ends in onError, unlike the checks, which report onNoFace.
        assertEquals("error", run(rec -> engine.detectLandmarks(blank(), rec)).event);
    }

    @Test
    public void frontalCheckPassesAFrontalFaceOnly() {
        ready();
        // checkFaceFrontal has three outcomes: valid for the symmetric oval, noFace for white, and
        // invalid for a face that is detected but turned.
        assertEquals("valid", run(rec -> engine.checkFaceFrontal(face(240, 260, 120), rec)).event);
        assertEquals("noFace", run(rec -> engine.checkFaceFrontal(blank(), rec)).event);
        // A lopsided shape: the head turned past 30 degrees.
        Bitmap turned = blank();
        // The tip at (200,125) leaves the left edge 150 pixels tall and the right a single point,
        // so the skin area is far from symmetric.
        Path wedge = new Path();
        wedge.moveTo(40, 50);
        wedge.lineTo(40, 200);
        wedge.lineTo(200, 125);
        new Canvas(turned).drawPath(wedge, paint(Color.rgb(220, 170, 140)));
        assertEquals("invalid", run(rec -> engine.checkFaceFrontal(turned, rec)).event);
    }

    @Test
    public void agingChangesTheFaceAndNothingElse() {
        ready();
        Bitmap input = face(240, 260, 120);
        // warp blends the aging mask over the face; the output keeps the input's 240x260 size.
        Rec aged = run(rec -> engine.warp(input, rec));
        assertEquals("result", aged.event);
        Bitmap out = (Bitmap) aged.data[0];
        assertEquals(240, out.getWidth());
        assertEquals(260, out.getHeight());
        // (120,90) lies in the oval's forehead, so the aged pixel must move by more than 30 in
        // summed RGB.
        assertTrue(distance(input.getPixel(120, 90), out.getPixel(120, 90)) > 30);
        // The texture's nose lands on the face's plain skin: two spots alike before differ after.
        assertEquals(input.getPixel(86, 137), input.getPixel(120, 137));
        assertTrue(distance(out.getPixel(86, 137), out.getPixel(120, 137)) > 30);
        // These points lie outside the oval, which spans x 60..180 and y 50..200: a corner, a
        // point left of the oval at x 30, the bottom right, and a point above its top at y 20;
        // each must stay within 8.
        for (int[] p : new int[][]{{5, 5}, {30, 125}, {220, 240}, {120, 20}}) {
            assertTrue(distance(input.getPixel(p[0], p[1]), out.getPixel(p[0], p[1])) < 8);
        }

        // A blank image has no face to warp, so the job reports onComplete with no bitmap instead
        // of onResult.
        assertEquals("complete", run(rec -> engine.warp(blank(), rec)).event);
    }

    @Test
    public void agingWithoutTheMaskReportsAnError() {
        ready();
        engine.oldMask = null; // as init leaves it when the mask bitmap fails to load
        // With the mask gone, warp must fail through onError instead of throwing.
        assertEquals("error", run(rec -> engine.warp(face(240, 260, 120), rec)).event);
    }

    @Test
    public void genderSwapPaintsTheFaceOnAModelOfTheChosenGender() throws Exception {
        ready();
        Bitmap input = face(240, 260, 120);
        // Landmarks come from the same engine, so the swap receives points in the indexing it
        // expects.
        List<FirebaseVisionPoint> points = landmarks(input);
        Rec female = run(rec -> engine.transformFace(input, points, true, rec));
        assertEquals("result", female.event);
        // The female swap must use a female_model asset and the male swap a male_model one;
        // assertMadeFromModel checks both.
        assertMadeFromModel("female_model", (Bitmap) female.data[0]);
        Rec male = run(rec -> engine.transformFace(input, points, false, rec));
        assertMadeFromModel("male_model", (Bitmap) male.data[0]);

        // Points outside the image cancel the swap.
        Bitmap small = Bitmap.createBitmap(input, 0, 0, 100, 100);
        // In the 100x100 corner the chin at y 199 is out of range, so the swap calls onCancel.
        assertEquals("cancel", run(rec -> engine.transformFace(small, points, true, rec)).event);
    }

    @Test
    public void babyMorphGivesASonAndADaughter() throws Exception {
        ready();
        // The two faces differ in image size and oval position, so morph must use each parent's
        // own 131 points.
        Bitmap dad = face(240, 260, 120), mom = face(220, 250, 110);
        List<FirebaseVisionPoint> dadPoints = landmarks(dad), momPoints = landmarks(mom);
        // morph reports both children in one onResult call, the son first and the daughter second.
        Rec babies = run(rec -> engine.morph(dad, dadPoints, mom, momPoints, rec));
        assertEquals("result", babies.event);
        assertMadeFromModel("model_bbboy", (Bitmap) babies.data[0]);
        assertMadeFromModel("model_bbgirl", (Bitmap) babies.data[1]);
    }

    @Test
    public void videoHasTheAskedFramesAndCanBeCancelled() throws Exception {
        Bitmap young = face(240, 260, 120), old = blank();
        File out = new File(app.getCacheDir(), "aging.mp4");
        // The renderer blends the young image into the old one over the 8 frames asked for and
        // reports the written path.
        Rec done = run(rec -> VideoRenderer.getInstance().render(out.getPath(), young, old, 8, rec));
        assertEquals("complete", done.event);
        assertEquals(out.getPath(), done.data[0]);
        // JCodec reads the file back, and the video track's frame count must equal the frames
        // asked for.
        assertEquals(8, MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(out)).getVideoTrack().getMeta().getTotalFrames());

        Rec cancelled = run(rec -> {
            // This is set before render, so the first onProgress calls cancel on the shared
            // renderer, and the job must end in onCanceled instead of onComplete.
            rec.cancelOnProgress = true;
            VideoRenderer.getInstance().render(out.getPath(), young, old, 8, rec);
        });
        assertEquals("canceled", cancelled.event);
    }

    @Test
    public void faceApiCallsLeaveNoUploadFilesBehind() throws Exception {
        // A local Face API server is started with the app's credentials and is stopped in finally
        // even if an assertion fails.
        FaceApiServer server = AppDriver.startFaceApi(app.getString(R.string.api_key), app.getString(R.string.api_secret));
        try {
            // The number of entries in the files directory before the calls; the uploads write
            // temporary files there.
            int files = app.getFilesDir().list().length;
            Bitmap input = face(240, 260, 120);
            assertEquals("success", run(rec -> FaceApiClient.detectFaceBitmap(app, input,
                    new Pair<>("return_attributes", "ethnicity"), rec)).event);
            assertEquals("success", run(rec -> FaceApiClient.compareBitmaps(app, input, input, rec)).event);
            // Waits up to 5 s for the count to come back, so both calls must remove what they
            // wrote, even if they do so after their callbacks.
            assertTrue(AppDriver.until(() -> app.getFilesDir().list().length == files, 5000));
        } finally {
            AppDriver.stopFaceApi(server);
        }
    }

    // --- helpers ---

    private void ready() {
        // Every engine job needs init's face data, so tests call this first and fail early if
        // loading fails.
        assertEquals("ready", run(rec -> engine.init(rec)).event);
    }

    private List<FirebaseVisionPoint> landmarks(Bitmap face) {
        // Returns the full 131-point list from data[0], for the jobs that take points.
        Rec found = run(rec -> engine.detectLandmarks(face, rec));
        assertEquals("landmarks", found.event);
        @SuppressWarnings("unchecked") List<FirebaseVisionPoint> all = (List<FirebaseVisionPoint>) found.data[0];
        return all;
    }

    /** The result is one of the folder's models (its size and background) with the face painted over its own. */
    private void assertMadeFromModel(String dir, Bitmap result) throws Exception {
        // Counts the models whose top-left pixel matches the result's within 8, so the background
        // shows which model was used; exactly one must match.
        int matches = 0;
        for (String name : app.getAssets().list(dir)) {
            // Names containing txt are skipped, and a model that fails to decode is null and
            // skipped too.
            Bitmap model = name.contains("txt") ? null : BitmapFactory.decodeStream(app.getAssets().open(dir + "/" + name));
            if (model == null || distance(model.getPixel(0, 0), result.getPixel(0, 0)) > 8) continue;
            matches++;
            assertEquals(model.getWidth(), result.getWidth());
            assertEquals(model.getHeight(), result.getHeight());
            int changed = 0;
            for (int y = 0; y < model.getHeight(); y++) {
                for (int x = 0; x < model.getWidth(); x++) {
                    // A difference above 40 in summed RGB marks a painted pixel; more than 200
                    // such pixels shows a face was drawn over the model.
                    if (distance(model.getPixel(x, y), result.getPixel(x, y)) > 40) changed++;
                }
            }
            assertTrue("changed " + changed, changed > 200);
        }
        assertEquals(1, matches);
    }

    /** A face-like shape: a skin-coloured 120x150 oval with eyes and mouth, centred at (cx, 125) on white. */
    private static Bitmap face(int w, int h, int cx) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        // The oval spans x cx-60..cx+60 and y 50..200, giving the centre (cx, 125); the eyes sit
        // 22 pixels to either side at y 114, and the mouth covers y 160..168.
        c.drawOval(cx - 60, 50, cx + 60, 200, paint(Color.rgb(220, 170, 140)));
        Paint dark = paint(Color.rgb(90, 50, 40));
        c.drawCircle(cx - 22, 114, 8, dark);
        c.drawCircle(cx + 22, 114, 8, dark);
        c.drawRect(cx - 18, 160, cx + 18, 168, dark);
        return b;
    }

    private static Bitmap blank() {
        Bitmap b = Bitmap.createBitmap(240, 260, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        return b;
    }

    private static Paint paint(int color) {
        Paint p = new Paint();
        p.setColor(color);
        return p;
    }

    /**
     * Sums the absolute red, green and blue differences, so the result runs from 0 to 765 and
     * alpha is ignored; white against the skin colour gives 35+85+115=235.
     */
    private static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    /** Starts a job and waits for its first outcome, running the main looper where detection results arrive. */
    private static Rec run(java.util.function.Consumer<Rec> job) {
        Rec rec = new Rec();
        job.accept(rec);
        try {
            // Up to 1200 rounds of idling the main looper and then waiting 50 ms, about 60 s in
            // all, stopping once the latch reaches zero.
            for (int i = 0; i < 1200 && rec.done.getCount() > 0; i++) {
                ShadowLooper.idleMainLooper();
                rec.done.await(50, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            // An interruption is turned into a test failure.
            throw new AssertionError(e);
        }
        // A timeout leaves event null, and the test fails here with "no outcome".
        assertNotNull("no outcome", rec.event);
        return rec;
    }

    /** Every callback of the engine; the first outcome and its data are kept. */
    static class Rec implements FaceLandmarker.InitCallback, FaceCropper.CropCallback, FaceLandmarker.LandmarkCallback,
            FaceLandmarker.FaceCheckCallback, FaceLandmarker.ProcessCallback, FaceMorpher.MorphListener,
            VideoRenderer.RenderListener, FaceApiClient.FaceApiCallback {
        /**
         * Counted down on every callback, so the first outcome releases run().
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Written by the callbacks and read by run() on the test thread, hence volatile.
         */
        volatile String event;
        volatile Object[] data;
        volatile boolean cancelOnProgress;

        /**
         * Synchronized so two racing callbacks cannot both see event as null; later outcomes only
         * count the latch down again.
         */
        synchronized void end(String e, Object... d) {
            if (event == null) {
                event = e;
                data = d;
            }
            done.countDown();
        }

        public void onReady() { end("ready"); }
        public void onError(String m) { end("error", m); }
        public void onCropped(Bitmap b) { end("cropped", b); }
        public void onNoFace() { end("noFace"); }
        public void onInvalidFace() { end("invalid"); }
        public void onValid() { end("valid"); }
        public void onLandmarks(List<FirebaseVisionPoint> all, List<FirebaseVisionPoint> path) { end("landmarks", all, path); }
        public void onResult(Bitmap b) { end("result", b); }
        public void onResult(Bitmap son, Bitmap daughter) { end("result", son, daughter); }
        public void onComplete() { end("complete"); }
        public void onComplete(String path) { end("complete", path); }
        public void onCancel() { end("cancel"); }
        public void onCanceled() { end("canceled"); }
        public void onSaved(String m) { end("saved", m); }
        public void onSuccess(String response) { end("success", response); }
        public void onFailure() { end("failure"); }
        /**
         * Start and done notifications are not outcomes, so they neither record anything nor
         * release run().
         */
        public void onStart() {}
        public void onDone() {}
        /**
         * When cancelOnProgress is set, the first progress report cancels the shared renderer.
         */
        public void onProgress(int progress) {
            if (cancelOnProgress) VideoRenderer.getInstance().cancel();
        }
    }
}
