/*
 * Bitmap helpers: rotate and mirror, downscale by a pixel budget, read a file into bytes, render a
 * view into an ARGB bitmap (optionally over a vertical gradient) and blend two images by linear
 * burn. Only linearBurnBlend and linearBurn need the instance returned by getInstance; the rest
 * are static.
 */
package app.face.landmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtils {
    public static Bitmap rotateAndMirror(Bitmap srcImage, int rotation, boolean mirror) {
        Matrix matrix = new Matrix();
        // Rotation is applied first and the mirror after, so the flip is horizontal in the rotated
        // image. createBitmap sizes the output to the transformed bounds, so a 400x300 source
        // rotated by 90 gives 300x400.
        matrix.postRotate(rotation);
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(srcImage, 0, 0, srcImage.getWidth(), srcImage.getHeight(), matrix, false);
    }

    public static Bitmap scaleToFit(Bitmap bitmap, int size) {
        // Shrink so the longer side equals size when the image holds more than size*size pixels;
        // otherwise return a mutable copy.
        if(bitmap.getWidth()*bitmap.getHeight()>size*size) {
            Bitmap result;
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();

            // With size 1000, a 4000x3000 image becomes 1000x750, while 3000x4000 goes through
            // scale and becomes 750x1000. A square image takes the else branch. The test is on
            // area, so 1500x500 (750000 pixels) comes back unscaled with its long side still 1500.
            if(width>height) {
                result=Bitmap.createScaledBitmap(bitmap, size, (int) (height * size * 1.0f / width), true);
            } else {
                result=scale(bitmap,width,size,height);
            }
            return result;
        } else {
            return bitmap.copy(bitmap.getConfig(), true);
        }
    }

    private static Bitmap scale(Bitmap bitmap, int width,int height, int oldHeight) {
        // The new width keeps the aspect ratio at the given height: 3000*1000/4000 = 750.
        float ratio=1.0f*width*height/oldHeight;
        return Bitmap.createScaledBitmap(bitmap, (int)(ratio),height, true);
    }

    public static BitmapUtils instance = null;
    public static byte[] readFileBytes(String filename) {
        File file = new File(filename);
        try (FileInputStream stream = new FileInputStream(file)) {

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            int nRead;
            byte[] data = new byte[1024];
            // Copies in 1 KB chunks until read returns -1. On an open or read failure the trace is
            // printed and null is returned.
            while ((nRead = stream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }

            buffer.close();
            return buffer.toByteArray();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static BitmapUtils getInstance() {
        if (instance == null) {
            instance = new BitmapUtils();
        }
        return instance;
    }

    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        // A view not yet laid out has zero size, and no zero-sized bitmap can be created, so null
        // is returned.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;

    }

    public static Bitmap drawGradientOverlay(View view, int fromColor, int toColor){
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The gradient runs top to bottom from fromColor to toColor. It fills the bitmap first and
        // the view is drawn over it, so the gradient shows only where the view is transparent.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, view.getHeight(), fromColor, toColor, Shader.TileMode.REPEAT);
        paint.setShader(linearGradient);
        canvas.drawPaint(paint);
        view.draw(canvas);
        return bitmap;
    }

    public Bitmap linearBurnBlend(Bitmap bmp1, Bitmap bmp2) {
        Bitmap out = null;

        int width = bmp1.getWidth();
        int height = bmp1.getHeight();
        int[] img1 = new int[width * height];
        int[] img2 = new int[width * height];
        int[] img3 = new int[width * height];

        // bmp2 is read with bmp1's dimensions, so it must be at least as large as bmp1.
        bmp1.getPixels(img1, 0, width, 0, 0, width, height);
        bmp2.getPixels(img2, 0, width, 0, 0, width, height);

        for (int i = 0; i < img1.length; i++) {
            int r = linearBurn((img1[i] >> 16) & 0xFF, (img2[i] >> 16) & 0xFF);
            int g = linearBurn((img1[i] >> 8) & 0xFF, (img2[i] >> 8) & 0xFF);
            int b = linearBurn(img1[i] & 0xFF, img2[i] & 0xFF);

            // Color.rgb makes every output pixel opaque, so input alpha is dropped. The result
            // goes into an RGB_565 copy of bmp1.
            img3[i] = Color.rgb(r, g, b);
        }

        out = bmp1.copy(Bitmap.Config.RGB_565, true);
        out.setPixels(img3, 0, width, 0, 0, width, height);
        return out;
    }

    public final int linearBurn(int a, int b) {
        // Darkens per channel: 200 and 100 give 45, while 100 and 100 give -55, which is clamped
        // to 0. The sum never exceeds 255 because each input is at most 255.
        int ab = a + b - 255;

        if (ab < 0)
            ab = 0;

        return ab;
    }
}
