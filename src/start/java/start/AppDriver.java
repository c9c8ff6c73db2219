/*
 * Drives an app under Robolectric from the host side through static helpers that share the main
 * looper and the Robolectric application. launch and start build activities through Robolectric's
 * controller. run, until and follow all advance the looper through step, which moves its clock
 * faster than real time while sleeping so that background threads progress. pickPhoto replays a
 * pick between a caller, the camera screen and a gallery result. startFaceApi and stopFaceApi must
 * be paired, since they change JVM-wide settings.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.facestudio.facereading.facereader.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import app.ads.InterstitialAdManager;
import facepp.FaceApiServer;

/**
 * The host's part of running the app under Robolectric, shared by the start runner and the tests:
 * it starts activities as the system would, runs the main looper in real time so the app's own
 * threads and delays go on, follows the activities the app starts, and saves screens as PNG.
 */
public final class AppDriver {
    private AppDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity. */
    public static Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Creates, starts, resumes and shows the activity an intent names. */
    public static Activity start(Intent intent) {
        try {
            // The intent must name a component, and that class is loaded by name; asSubclass
            // throws ClassCastException if it does not extend Activity.
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until done holds or ms of real time have passed; returns whether it
     * holds.
     */
    public static boolean until(BooleanSupplier done, long ms) {
        // The condition is tested before each 50 ms run and once more after the loop, so one that
        // becomes true during the last run still returns true.
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            run(50);
        }
        return done.getAsBoolean();
    }

    /**
     * Loads the interstitial ads as the splash screen does, with none shown yet, for a test that
     * starts past the splash.
     */
    public static void loadAds() {
        InterstitialAdManager.getInstance().init(app());
        InterstitialAdManager.getInstance().setLastShownTime(0);
    }

    /** Clicks a view of the activity as a tap would, and lets the main looper handle it. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // idle() runs the tasks already due on the main looper, such as those the click handler
        // posted without delay.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper for ms of real time, in steps that let the app's threads go on; the
     * looper's clock moves faster, so delays posted by the app pass too.
     */
    public static void run(long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            step();
        }
    }

    /**
     * Runs the main looper until the app starts an activity, then starts that one and returns it;
     * null when none was started within ms of real time.
     */
    public static Activity follow(long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            step();
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // seen once. An intent with no component, such as an implicit one, is only logged, and
            // the wait goes on.
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return start(next);
            } else if (next != null) {
                System.out.println("not an activity of the app: " + next);
            }
        }
        return null;
    }

    private static void step() {
        // Each step moves the looper clock 20 ms but sleeps only 5 ms of real time. So run(1000)
        // takes at most about 200 steps and lets up to about 4000 ms of posted delays pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers still see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A photo as a user would give one: a face-like shape (skin-coloured oval with eyes and mouth)
     * on a plain white background, or only the background when face is false; saved as a PNG in
     * the app's files and returned.
     */
    public static File photo(String name, boolean face) throws Exception {
        // A 240x260 image: an oval spanning x 60-180 and y 50-200, eyes at y 114 and a mouth bar
        // at y 160-168.
        Bitmap bitmap = Bitmap.createBitmap(240, 260, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (face) {
            Paint paint = new Paint();
            paint.setColor(Color.rgb(220, 170, 140));
            canvas.drawOval(60, 50, 180, 200, paint);
            paint.setColor(Color.rgb(90, 50, 40));
            canvas.drawCircle(98, 114, 8, paint);
            canvas.drawCircle(142, 114, 8, paint);
            canvas.drawRect(102, 160, 138, 168, paint);
        }
        File file = new File(app().getFilesDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Plays the user and the gallery app for the camera screen that the caller started for a
     * result: opens it, taps its gallery thumbnail, picks the file, and hands the camera screen's
     * result back to the caller. Returns the camera screen.
     */
    public static Activity pickPhoto(Activity caller, File image) {
        // The caller must already have started an activity for result; the next such intent is
        // taken off the queue.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        Activity camera = start(asked.intent);
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(camera, R.id.imgPickImage);
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        // The picked file's file: URI is delivered to the camera screen as the gallery's RESULT_OK
        // data.
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(app()).clearNextStartedActivities(); // the camera screen and the gallery, both handled
        // Whatever result code and intent the camera screen has set by now are passed on
        // unchanged.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        return camera;
    }

    /**
     * Read when the class loads, before startFaceApi replaces the default, so stopFaceApi can put
     * it back.
     */
    private static final SSLSocketFactory SYSTEM_SOCKETS = HttpsURLConnection.getDefaultSSLSocketFactory();

    /**
     * Starts the face-analysis stand-in (stubs/facepp) with the key and secret it accepts, points
     * the app's client at it and trusts its certificate; stopFaceApi undoes all three.
     */
    public static FaceApiServer startFaceApi(String key, String secret) throws Exception {
        FaceApiServer server = new FaceApiServer(key, secret);
        // The address that start returns is published as the system property facepp.base.
        System.setProperty("facepp.base", server.start());
        // The default factory applies to every HttpsURLConnection opened afterwards in this JVM,
        // not only the app's, until stopFaceApi runs.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.socketFactory());
        return server;
    }

    public static void stopFaceApi(FaceApiServer server) {
        server.stop();
        HttpsURLConnection.setDefaultSSLSocketFactory(SYSTEM_SOCKETS);
        System.clearProperty("facepp.base");
    }

    /** Draws the activity's window into target/screens/name.png and returns the file. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Width and height are at least 1 because createBitmap rejects zero sizes, as with a
        // window not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target/screens on
        // first use.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
