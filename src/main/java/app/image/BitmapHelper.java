/*
 * Bitmap utilities shared through a lazily created singleton that keeps the application context.
 * They decode files and resources at a reduced sample size, transform and overlay bitmaps, read
 * content URIs, make thumbnails and save results. flipBitmap and rotateBitmap90 change the Matrix
 * they are given, so callers should pass a fresh one each time.
 */
package app.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapHelper {

    /**
     * Set on the first getInstance call and reused afterwards, so contexts passed in on later
     * calls are ignored.
     */
    public static BitmapHelper sInstance;
    public Context context;

    public BitmapHelper(Context context) {
        // Keeping the application context rather than an activity stops the singleton from holding
        // a finished screen in memory.
        this.context = context.getApplicationContext();
    }

    /**
     * Picks the largest power of two that keeps both decoded sides at least the requested size.
     * For a 4000x3000 image with 256x256 requested, the halves are 2000x1500. The loop doubles to
     * 2, 4, then 8, and stops when 1500/8 = 187 falls below 256, so it returns 8 and the image
     * decodes at 500x375.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth)
                inSampleSize *= 2;
        }
        return inSampleSize;
    }


    public static BitmapHelper getInstance(Context context) {
        if (sInstance == null) sInstance = new BitmapHelper(context);
        return sInstance;
    }

    public Bitmap decodeSampledFile(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight; inJustDecodeBounds must be switched
        // off again, or the second decode returns no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public Bitmap decodeSampledResource(Resources res, int id, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, id, options);
    }

    public Bitmap flipBitmap(Bitmap src, boolean upsideDown, Matrix mtx) {
        // A y scale of -1 mirrors the image top to bottom and an x scale of -1 mirrors it left to
        // right; preScale applies the flip before whatever the matrix already holds.
        if (upsideDown) mtx.preScale(1.0f, -1.0f);
        else mtx.preScale(-1.0f, 1.0f);

        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), mtx, true);
    }

    public Bitmap getBitmapFromUri(Uri uri) throws IOException {
        return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
    }

    public Point getScreenSize() {
        Point point = new Point();
        //noinspection ConstantConditions
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getSize(point);
        return point;
    }

    public Bitmap extractThumbnail(Bitmap src) {
        return ThumbnailUtils.extractThumbnail(src, AppConstants.THUMBNAIL_SIZE, AppConstants.THUMBNAIL_SIZE);
    }

    public Uri insertImageToMediaStore(Bitmap src) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), src, "tmpBitmap", null));
    }

    public Uri saveBitmapAsPng(Bitmap src) throws IOException {
        String root = Environment.getExternalStorageDirectory().toString();
        // The file name and location are always the same, so each call overwrites the previous
        // PNG.
        File outFile = new File(root, "tempImage.png");
        try (OutputStream outputStream = new FileOutputStream(outFile)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        }
        return Uri.fromFile(outFile);
    }

    public Bitmap overlayCentered(Bitmap src, Bitmap newImg) {
        Bitmap resultImg = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(resultImg);

        // The overlay is fitted by width when src is landscape or square and by height when src is
        // portrait, keeping the overlay's own aspect ratio.
        float imgRatio = src.getWidth() * 1.0f / src.getHeight();
        float newImgRatio = newImg.getWidth() * 1.0f / newImg.getHeight();

        Bitmap scaledNewImg;

        if (imgRatio >= 1.0f)
            scaledNewImg = Bitmap.createScaledBitmap(newImg,
                    src.getWidth(), (int) (src.getWidth() / newImgRatio), false);
        else
            scaledNewImg = Bitmap.createScaledBitmap(newImg,
                    (int) (src.getHeight() * newImgRatio), src.getHeight(), false);


        // Half the leftover space centres the overlay: an 800x600 src with a 400x200 overlay
        // scales it to 800x400 and draws it at (0, 100). A negative difference means the overlay
        // sticks out and the canvas crops it.
        int wDiff = src.getWidth() - scaledNewImg.getWidth();
        int hDiff = src.getHeight() - scaledNewImg.getHeight();

        canvas.drawBitmap(src, new Matrix(), null);
        canvas.drawBitmap(scaledNewImg, wDiff / 2, hDiff / 2, null);

        return resultImg;
    }

    public Bitmap rotateBitmap90(Bitmap src, Matrix matrix) {
        matrix.postRotate(90);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public Bitmap scaleToPixelCount(Bitmap src, int pixelCount) {
        int width = src.getWidth();
        int height = src.getHeight();

        int scaledWidth, scaledHeight;

        // Scales both sides by the same factor so the pixel total approaches pixelCount: 2000x1000
        // scaled to 500000 pixels gives sqrt(0.25) = 0.5, which yields 1000x500. The int casts
        // truncate, so the result can fall slightly short.
        double percentage =
                Math.sqrt(pixelCount * 1.0f / (width * height));
        scaledWidth = (int) (width * percentage);
        scaledHeight = (int) (height * percentage);

        return Bitmap.createScaledBitmap(src, scaledWidth, scaledHeight, false);
    }

}
