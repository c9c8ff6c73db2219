// Stand-in for OpenCV Android SDK's org.opencv.android.Utils (its natives are Android's): copies pixels in Java, RGBA order.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {
    /** Fills mat as CV_8UC4 RGBA with the bitmap's pixels. */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        byte[] b = new byte[px.length * 4];
        for (int i = 0; i < px.length; i++) {
            // Bitmap.getPixels gives unpremultiplied colours, whereas the SDK copies the bitmap's
            // premultiplied bytes as they are.
            b[4 * i] = (byte) (px[i] >> 16);
            b[4 * i + 1] = (byte) (px[i] >> 8);
            b[4 * i + 2] = (byte) px[i];
            b[4 * i + 3] = (byte) (px[i] >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, b);
    }

    /** Writes an 8-bit gray, RGB or RGBA mat of the bitmap's size into the bitmap. */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        // Unlike the SDK, which throws CvException, nothing here checks the mat's type or that its
        // size matches the bitmap.
        int w = mat.cols(), h = mat.rows(), cn = mat.channels();
        byte[] b = new byte[w * h * cn];
        mat.get(0, 0, b);
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            int r = b[cn * i] & 255;
            int g = cn > 2 ? b[cn * i + 1] & 255 : r;
            int bl = cn > 2 ? b[cn * i + 2] & 255 : r;
            int a = cn == 4 ? b[cn * i + 3] & 255 : 255;
            px[i] = a << 24 | r << 16 | g << 8 | bl;
        }
        bmp.setPixels(px, 0, w, 0, 0, w, h);
    }
}
