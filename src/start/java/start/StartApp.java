/*
 * Runs the whole app once as a JUnit test. storage prepares files and a system property, and
 * HostCamera is set up with a picture. The loop then screenshots each activity and follows to the
 * next, stopping when none starts within 10 seconds.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.obvalia.faceaging.ui.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the app as a user would: launches the manifest's launcher activity under Robolectric with
 * the app's own Application and manifest, lets each screen run its course and writes a PNG of every
 * screen it reaches to target/screens/. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostCamera.class, HostCamera.Display.class})
public class StartApp {
    @Test
    public void start() throws Exception {
        // Runs before launch so the storage.root property and its files already exist when the app
        // starts.
        storage();
        String picture = System.getProperty("camera.picture"); // what a capture gives, else a drawn face
        HostCamera.setup(picture != null ? new File(picture) : AppDriver.photo("camera", true));
        Activity screen = AppDriver.launch();
        for (int i = 1; screen != null; i++) {
            // Robolectric does not run started services itself. Any pending service intent is
            // handed to a new DownloadService, whatever component it names, with flags 0 and start
            // id 1.
            Intent service = shadowOf(AppDriver.app()).getNextStartedService(); // the host runs it
            if (service != null) Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
            AppDriver.run(1000); // images load in the background
            System.out.println("screen " + i + ": " + screen.getClass().getSimpleName() + " -> "
                    + AppDriver.screenshot(screen, i + "-" + screen.getClass().getSimpleName()));
            screen = AppDriver.follow(10000);
        }
    }

    /** Points the storage stand-in at target/storage: future_me/future_me.json lists a small file a model by file: URL. */
    private static void storage() throws Exception {
        File root = new File("target/storage").getAbsoluteFile();
        JsonObject list = new JsonObject();
        // A fresh DownloadService only supplies its modelNames. Each model gets a data file
        // holding its own name, listed under the key "0" with its file: URI.
        for (String model : new DownloadService().modelNames) {
            File data = new File(root, "data/" + model + ".txt");
            data.getParentFile().mkdirs();
            Files.write(data.toPath(), model.getBytes());
            JsonObject object = new JsonObject(), entries = new JsonObject();
            object.addProperty("name", model + ".txt");
            object.addProperty("path", data.toURI().toString());
            entries.add("0", object);
            list.add(model, entries);
        }
        new File(root, "future_me").mkdirs();
        Files.write(new File(root, "future_me/future_me.json").toPath(), list.toString().getBytes());
        // Published as storage.root only after the files are written.
        System.setProperty("storage.root", root.getPath());
    }
}
