/*
 * Checks the bitmap helper's sizing, centred overlay and flipping, and the code-point parser. The
 * bitmaps are split into two colour halves, so a single pixel shows where the content landed.
 */
package app.image;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageHelpersTest {
    private final BitmapHelper helper = new BitmapHelper(RuntimeEnvironment.getApplication());

    /**
     * Builds a w x h bitmap with first in the left or top half and second in the rest; with w=4,
     * columns 0 and 1 get first.
     */
    private static Bitmap halves(int w, int h, int first, int second, boolean leftRight) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                b.setPixel(x, y, (leftRight ? x < w / 2 : y < h / 2) ? first : second);
        return b;
    }

    @Test
    public void sizesFollowTheComments() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.outWidth = 4000;
        o.outHeight = 3000;
        // Asking for 1000x1000 from 4000x3000 gives a sample size of 2, and asking for the full
        // size gives 1.
        assertEquals(2, BitmapHelper.calculateInSampleSize(o, 1000, 1000));
        assertEquals(1, BitmapHelper.calculateInSampleSize(o, 4000, 3000));
        // 2000x1000 scaled to 500000 pixels keeps its 2:1 shape: 1000x500.
        Bitmap scaled = helper.scaleToPixelCount(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888), 500000);
        assertEquals(1000, scaled.getWidth());
        assertEquals(500, scaled.getHeight());
    }

    @Test
    public void overlayIsScaledAndCentred() {
        // 400x400 red over blue becomes 800x800 drawn at y = -100: its middle line lands at y = 300.
        Bitmap out = helper.overlayCentered(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888),
                halves(400, 400, Color.RED, Color.BLUE, false));
        assertEquals(800, out.getWidth());
        assertEquals(600, out.getHeight());
        assertEquals(Color.RED, out.getPixel(400, 299));
        assertEquals(Color.BLUE, out.getPixel(400, 300));
    }

    @Test
    public void flipMirrorsAndChangesTheCallersMatrix() {
        Matrix m = new Matrix();
        // With false the bitmap is mirrored left to right, so the red left half ends up on the
        // right, and the matrix passed in is changed in place.
        Bitmap flipped = helper.flipBitmap(halves(4, 2, Color.RED, Color.BLUE, true), false, m);
        assertEquals(Color.BLUE, flipped.getPixel(0, 0));
        assertEquals(Color.RED, flipped.getPixel(3, 0));
        assertFalse(m.isIdentity());
    }

    @Test
    public void codePointParserReadsHexAfterTwoChars() {
        // The parser skips the first two characters and reads the rest as hex; 1F600 lies above
        // U+FFFF and so becomes a two-char surrogate pair, while non-hex input gives an empty
        // string.
        assertEquals("\uD83D\uDE00", CodePointParser.decodeUnicodeEscape("U+1F600"));
        assertEquals("", CodePointParser.decodeUnicodeEscape("U+XYZ"));
    }
}
