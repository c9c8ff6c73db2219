/*
 * Draws a picture inside a hexagon that spans the view's full width, then lays a frame image,
 * stretched to the view, over it. setImageBitmap stores a private copy and requests a redraw.
 * onDraw rebuilds the hexagon path on the reused path field and crops the stored picture to the
 * measured size with cropToSize. It then fills the hexagon through a BitmapShader, or with white
 * when no picture is set.
 */
package com.obvalia.faceaging.wiget;

import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.facestudio.facereading.facereader.R;

public class AvatarView extends View {

    /**
     * Mutable copy of the last bitmap passed to setImageBitmap; it stays null until then, which
     * makes onDraw fill white.
     */
    public Bitmap image;
    public Path path = new Path();
    public Paint paint;

    public AvatarView(Context context) {
        super(context);
        initPaint();
    }

    public AvatarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public AvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    // Scales the bitmap so it covers width x height and crops the overflow centered.
    private Bitmap cropToSize(int width, int height, Bitmap bitmap) {
        // The output has exactly the target size, so the shader built from it later lines up
        // one-to-one with the view's pixels.
        Bitmap output = Bitmap.createBitmap(width, height, bitmap.getConfig());
        Canvas canvas = new Canvas(output);
        // Sources wider than the target's ratio are scaled to the target height and cropped left
        // and right. For example, 400x200 into 100x100 gives expectedWidth 400*100/200 = 200,
        // drawn at x = -(200-100)/2 = -50. All of this is integer math.
        if (bitmap.getWidth() * height > bitmap.getHeight() * width) {
            int expectedWidth = bitmap.getWidth() * height / bitmap.getHeight();
            Bitmap tmp = Bitmap.createScaledBitmap(bitmap, expectedWidth, height, false);
            canvas.drawBitmap(tmp, (-(tmp.getWidth() - width)) / 2, 0, null);
        } else {
            // Other sources are scaled to the target width and cropped top and bottom by the same
            // centering rule.
            int expectedHeight = width * bitmap.getHeight() / bitmap.getWidth();
            Bitmap tmp = Bitmap.createScaledBitmap(bitmap, width, expectedHeight, false);
            canvas.drawBitmap(tmp, 0, (-(tmp.getHeight() - height)) / 2, null);
        }
        return output;
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);

    }

    public void setImageBitmap(Bitmap image) {
        // The image must be non-null. The copy is a new mutable bitmap, so later changes to the
        // caller's bitmap do not show here.
        this.image = image.copy(image.getConfig(), true);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // hexagon outline
        path.reset();
        path.moveTo(0, height / 2);
        // The top edge sits width * sin60 / 2 above the centre, giving a regular hexagon of side
        // width/2. For a 200x200 view that is 100 - 86.6 = 13.4 from the top.
        path.lineTo(width / 4, (float) (height / 2 - width * Math.sin(Math.toRadians(60)) / 2));
        path.lineTo(width * 3 / 4, (float) (height / 2 - width * Math.sin(Math.toRadians(60)) / 2));
        path.lineTo(width, height / 2);
        path.lineTo(width * 3 / 4, (float) (height / 2 + width * Math.sin(Math.toRadians(60)) / 2));
        path.lineTo(width / 4, (float) (height / 2 + width * Math.sin(Math.toRadians(60)) / 2));
        // A fill treats an open contour as closed, so the sixth edge back to the left vertex is
        // implied.
        path.moveTo(0, height / 2);

        //绘制图片
        if (image != null) {
            Bitmap bitmap = cropToSize(width, height, image);
            // The cropped bitmap already matches the view size, so the repeat mode does not tile
            // visibly.
            Shader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(shader);
        } else {
            paint.setColor(Color.WHITE);
        }
        canvas.drawPath(path, paint);

        // The frame is decoded and scaled again on every draw, and drawn last so it lies on top of
        // the hexagon.
        Bitmap frame = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_frame);
        Bitmap scaledFrame = Bitmap.createScaledBitmap(frame, getMeasuredWidth(), getMeasuredHeight(), false);
        canvas.drawBitmap(scaledFrame, 0, 0, null);

    }
}
