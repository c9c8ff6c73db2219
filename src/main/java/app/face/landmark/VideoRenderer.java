/*
 * Renders a cross-fade video from a source image to an aged image into a file, using jcodec's
 * AndroidSequenceEncoder. render stores the listener on the singleton and runs renderVideo on a
 * new thread. That thread scales both images, draws each frame onto one reused canvas and encodes
 * it. It reports progress, completion, cancellation or errors to the listener on that same thread.
 * cancel sets a volatile flag that the frame loop checks.
 */
package app.face.landmark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import org.jcodec.api.android.AndroidSequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Rational;

public class VideoRenderer {

    public static final int TARGET_HEIGHT = 1024;
    public static final String TAG = VideoRenderer.class.getName();
    public static final int FRAME_DIVISOR = 4;
    public static VideoRenderer instance;
    /**
     * cancel writes this from another thread and the frame loop reads it, hence volatile.
     * renderVideo resets it at the start, so a cancel made before the render thread begins is
     * cleared.
     */
    public volatile boolean cancelled = false;
    public RenderListener listener;

    public static VideoRenderer getInstance(){
        if(instance==null)
            instance = new VideoRenderer();
        return instance;
    }

    private void renderVideo(String out, Bitmap sourceBitmap,Bitmap agedBitmap,int frameCount) {
        cancelled = false;
        SeekableByteChannel mediaContainer = null;
        try {
            mediaContainer = NIOUtils.writableFileChannel(out);

            // Width follows the source's aspect ratio at a fixed height of 1024 and is made even.
            // A 4000x3000 source gives 1365.3, which is truncated to 1365 and then decremented to
            // 1364.
            float ratio = 1*sourceBitmap.getWidth()/(float) sourceBitmap.getHeight();

            int targetHeight = TARGET_HEIGHT;
            int targetWidth = (int)(targetHeight*ratio);
            if(targetWidth%2!=0){
                targetWidth--;
            }

            sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, targetWidth, targetHeight, true);
            // Both images are forced to the same size so the overlay lines up. agedBitmap is
            // stretched if its ratio differs.
            agedBitmap = Bitmap.createScaledBitmap(agedBitmap, targetWidth, targetHeight, true);

            Bitmap result = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            Canvas canvas = new Canvas(result);

            Paint paint = new Paint();
            Paint textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setShadowLayer(4, 0, 0, Color.BLACK);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(40);
            textPaint.setFilterBitmap(true);

            paint.setAlpha(255);
            Matrix matrix = new Matrix();
            canvas.drawBitmap(sourceBitmap,matrix, paint);
            // Integer division means 40 frames play at 10 fps, so any frameCount lasts about 4
            // seconds. With fewer than 4 frames the rate is 0.
            int frameRate = frameCount/FRAME_DIVISOR;
            AndroidSequenceEncoder encoder = new AndroidSequenceEncoder(mediaContainer, Rational.R(frameRate,1));
            // Each frame fades the second bitmap in over the first and labels it with the frame number.
            for (int i = 1; i <= frameCount; i++) {
                if(cancelled) break;
                if(listener!=null)
                    listener.onProgress((int) (i*1.0f/frameCount*100));
                canvas.drawColor(Color.BLACK);
                paint.setAlpha(255);
                canvas.drawBitmap(sourceBitmap,matrix,paint);
                // The aged image's alpha grows by about 1.8 per frame, so frame 70 draws it at 127
                // and frame 140 draws it fully opaque.
                paint.setAlpha((int)(i/140.0f*255));
                canvas.drawBitmap(agedBitmap,matrix,paint);
                // The caption is centred horizontally with its baseline 50 px above the bottom
                // edge, at y = 974.
                canvas.drawText(String.format(Locale.US,"%d year later",i),targetWidth/2f,-50+TARGET_HEIGHT , textPaint);
                encoder.encodeImage(result);
            }
            result.recycle();
            // finish also runs after a cancelled loop, before onCanceled is reported.
            encoder.finish();
            if(cancelled ){
                if(listener!=null)
                    listener.onCanceled();
            } else {
                if(listener!=null)
                    listener.onComplete(out);
            }
        } catch (FileNotFoundException e) {
            if(listener!=null)
                listener.onError(e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            if(listener!=null)
                listener.onError(e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including when writableFileChannel threw and mediaContainer is still
            // null.
            NIOUtils.closeQuietly(mediaContainer);
        }
    }

    public void cancel(){
        cancelled = true;
    }

    public void render(final String outPath, final Bitmap sourceBitmap,final Bitmap agedBitmap, final int frameCount, RenderListener listener){
        // The listener is a field of the shared instance, so a second render replaces the listener
        // of one still running.
        this.listener = listener;
        new Thread(() -> renderVideo(outPath,sourceBitmap,agedBitmap,frameCount)).start();
    }

    public interface RenderListener {

        void onProgress(int progress);

        void onComplete(String path);

        void onCanceled();

        void onError(String message);
    }

}
