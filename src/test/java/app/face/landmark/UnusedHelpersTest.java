/*
 * Checks small helpers: geometry on integer points, whole-file reads, a timestamp fit for file
 * names, and a preference wrapper with the settings built on it. The preference helper is a
 * singleton that needs a context through init before use, so every test starts by clearing its
 * instance. The settings calls go through that helper, so they need init too.
 */
package app.face.landmark;

import static org.junit.Assert.*;

import android.graphics.Point;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnusedHelpersTest {

    @Before
    public void resetPrefs() {
        // Resetting the singleton makes each test start uninitialised, which the first preference
        // test relies on.
        PreferenceHelper.instance = null;
    }

    @Test
    public void geometryFollowsItsComments() {
        Point o = new Point(0, 0);
        // Angles are whole degrees from the first point to the second and turn negative below the
        // x axis: (0,-10) gives -90.
        assertEquals(45, GeometryUtils.angleBetween(o, new Point(10, 10)));
        assertEquals(180, GeometryUtils.angleBetween(o, new Point(-10, 0)));
        assertEquals(-90, GeometryUtils.angleBetween(o, new Point(0, -10)));
        assertEquals(5, GeometryUtils.distance(o, new Point(3, 4)));
        // alignPoints returns the foot of the perpendicular from the third point to the line
        // through the first two: (5,7) dropped onto the x axis gives (5,0), and (0,10) dropped
        // onto y=x gives (5,5).
        assertEquals(new Point(5, 0), GeometryUtils.alignPoints(o, new Point(10, 0), new Point(5, 7)));
        // Truncation may cost a pixel.
        Point foot = GeometryUtils.alignPoints(o, new Point(10, 10), new Point(0, 10));
        assertEquals(5, foot.x, 1);
        assertEquals(5, foot.y, 1);
    }

    @Test
    public void readFileBytesReadsAllOrNull() throws Exception {
        byte[] data = new byte[3000];
        new Random(1).nextBytes(data);
        File f = File.createTempFile("bytes", ".bin");
        Files.write(f.toPath(), data);
        assertArrayEquals(data, BitmapUtils.readFileBytes(f.getPath()));
        // A missing file gives null instead of an exception.
        assertNull(BitmapUtils.readFileBytes(new File(f.getParent(), "missing.bin").getPath()));
    }

    @Test
    public void timestampFitsFileNames() {
        String s = TimestampFormatter.getInstance().formatTimestamp();
        // The prefix has no underscore, space, colon or slash; after it come a field of 1 or 2
        // digits, a 2-digit field, a 4-digit year and three 2-digit fields, all joined by
        // underscores.
        assertTrue(s, s.matches("[^_\\s:/]+_\\d{1,2}_\\d{2}_\\d{4}_\\d{2}_\\d{2}_\\d{2}"));
        assertTrue(s, s.contains("_" + Calendar.getInstance().get(Calendar.YEAR) + "_"));
    }

    @Test
    public void preferencesNeedInitAndDefaultMissingKeys() {
        PreferenceHelper p = PreferenceHelper.getInstance();
        // Before init, get, put, clear and AppSettings.getRate all throw with this same message;
        // contains fails with a NullPointerException instead.
        for (Runnable call : new Runnable[] {() -> p.get("k", String.class), () -> p.put("k", 1), p::clear,
                AppSettings::getRate}) {
            try {
                call.run();
                fail();
            } catch (RuntimeException expected) {
                assertEquals("Please int Shared Preferences first!", expected.getMessage());
            }
        }
        assertThrows(NullPointerException.class, () -> p.contains("k"));

        p.init(RuntimeEnvironment.getApplication());
        // Missing keys default by type: an empty string, false, and 0 for the numeric types;
        // Double has no default and gives null, and putting a Double stores nothing.
        assertEquals("", p.get("s", String.class));
        assertEquals(false, p.get("b", Boolean.class));
        assertEquals(0f, p.get("f", Float.class), 0f);
        assertEquals(Integer.valueOf(0), p.get("i", Integer.class));
        assertEquals(Long.valueOf(0), p.get("l", Long.class));
        assertNull(p.get("d", Double.class));
        p.put("s", "x");
        p.put("l", 7L);
        p.put("d", 1.5);
        assertEquals("x", p.get("s", String.class));
        assertEquals(Long.valueOf(7), p.get("l", Long.class));
        assertFalse(p.contains("d"));
        p.clear();
        assertFalse(p.contains("s"));
    }

    @Test
    public void appSettingsRoundTrip() {
        PreferenceHelper.getInstance().init(RuntimeEnvironment.getApplication());
        // Fresh preferences give data version 0 and a not-rated state.
        assertEquals(0, AppSettings.getDataVersion());
        assertFalse(AppSettings.isRated());
        AppSettings.setRate(4);
        AppSettings.setRated(true);
        AppSettings.setDataVersion(3);
        assertEquals(4, AppSettings.getRate());
        assertTrue(AppSettings.isRated());
        assertEquals(3, AppSettings.getDataVersion());
    }
}
