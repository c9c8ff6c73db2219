package app.face.landmark;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {
    /**
     * The rotation is applied first and the mirror second, so the flip acts on the rotated image's
     * x-axis. Filtering is off, so pixels are not smoothed.
     */
    public static Bitmap rotateAndMirror(Bitmap srcImage, int rotation, boolean mirror) {
        Matrix matrix = new Matrix();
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

            if(width>height) {
                // The height keeps the aspect ratio, truncated. For example, 2000x1000 at size 512
                // gives 512x256.
                result=Bitmap.createScaledBitmap(bitmap, size, (int) (height * size * 1.0f / width), true);
            } else {
                result=scale(bitmap,width,size,height);
            }
            return result;
        } else {
            return bitmap.copy(bitmap.getConfig(), true);
        }
    }

    /**
     * Returns the width that keeps the aspect ratio at the new height. For example, width 1000,
     * oldHeight 2000 and height 512 give 1000*512/2000 = 256.
     */
    private static Bitmap scale(Bitmap bitmap, int width,int height, int oldHeight) {
        float ratio=1.0f*width*height/oldHeight;
        return Bitmap.createScaledBitmap(bitmap, (int)(ratio),height, true);
    }
}
