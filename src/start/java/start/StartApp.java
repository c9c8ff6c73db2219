package start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user would: launches the manifest's launcher activity under Robolectric with
 * the app's own Application and manifest, lets each screen run its course and writes a PNG of every
 * screen it reaches to target/screens/. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity screen = AppDriver.launch();
        for (int i = 1; screen != null; i++) {
            AppDriver.run(1000); // images load in the background
            System.out.println("screen " + i + ": " + screen.getClass().getSimpleName() + " -> "
                    + AppDriver.screenshot(screen, i + "-" + screen.getClass().getSimpleName()));
            screen = AppDriver.follow(10000);
        }
    }
}
