/*
 * Draws a six-axis radar chart: a background image scaled to the view height and centred
 * horizontally, then six values plotted on axes 60 degrees apart as dots and as a filled, outlined
 * polygon. setValue keeps the caller's array and requests a redraw. onDraw needs at least six
 * entries and otherwise shows only the background. The dots are placed by rotating the canvas
 * around the centre, while the polygon uses sin and cos of 60 degrees, and both use the same
 * radius rule.
 */
package com.obvalia.faceaging.wiget;

import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.facestudio.facereading.facereader.R;

public class EthnicityView extends View {

    public final static Float[] defaultValues = {0.9f, 0.1f, 0.6f, 0.4f, 0.5f, 0.35f};
    public Paint paint;
    public Bitmap areaBitmap;
    /**
     * Inner radius in pixels. A value v sits offset + v * (height/2 - offset) from the centre, so
     * in a 400-high view 0.5 lands at 30 + 0.5 * 170 = 115.
     */
    public static final float offset = 30f;
    public float[] values;

    public EthnicityView(Context context) {
        super(context);
        initView();
    }

    public EthnicityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EthnicityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.area);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The bitmap field is replaced by a copy scaled to the view height with its aspect kept,
        // so later draws rescale an already-scaled image.
        areaBitmap = Bitmap.createScaledBitmap(areaBitmap, areaBitmap.getWidth() * height / areaBitmap.getHeight(), height, false);
        canvas.drawBitmap(areaBitmap, width / 2 - areaBitmap.getWidth() / 2, 0, null);
        canvas.save();
        if (values != null && values.length >= 6) {
            // one point per axis, the axes 60 degrees apart
            paint.setColor(Color.parseColor("#48B403"));
            paint.setStyle(Paint.Style.FILL);
            // Axis order runs clockwise from the top: values[2], 3, 4, 5, 0, 1. Each positive
            // rotate turns the canvas clockwise.
            canvas.drawCircle(width / 2, height / 2 - offset - values[2] * (height / 2 - offset), 4, paint);
            canvas.rotate(60, width / 2, height / 2);
            canvas.drawCircle(width / 2, height / 2 - offset - values[3] * (height / 2 - offset), 4, paint);
            canvas.rotate(60, width / 2, height / 2);
            canvas.drawCircle(width / 2, height / 2 - offset - values[4] * (height / 2 - offset), 4, paint);
            canvas.rotate(60, width / 2, height / 2);
            canvas.drawCircle(width / 2, height / 2 - offset - values[5] * (height / 2 - offset), 4, paint);
            canvas.rotate(60, width / 2, height / 2);
            canvas.drawCircle(width / 2, height / 2 - offset - values[0] * (height / 2 - offset), 4, paint);
            canvas.rotate(60, width / 2, height / 2);
            canvas.drawCircle(width / 2, height / 2 - offset - values[1] * (height / 2 - offset), 4, paint);
            // Undoes the rotations so the polygon below is computed in the unrotated frame.
            canvas.restore();

            // The translucent fill comes first, then the same path is stroked in the opaque dot
            // colour.
            paint.setColor(Color.parseColor("#8064DD17"));
            Path path = new Path();
            path.moveTo(width / 2, height / 2 - offset - values[2] * (height / 2 - offset));
            // The upper-right vertex, matching the dot for values[3]: x moves right by r * sin60
            // and y moves up by r * cos60.
            path.lineTo((float) (width / 2 + (offset + values[3] * (height / 2 - offset)) * Math.sin(Math.toRadians(60))),
                    (float) (height / 2 - (offset + values[3] * (height / 2 - offset)) * Math.cos(Math.toRadians(60))));
            path.lineTo((float) (width / 2 + (offset + values[4] * (height / 2 - offset)) * Math.sin(Math.toRadians(60))),
                    (float) (height / 2 + (offset + values[4] * (height / 2 - offset)) * Math.cos(Math.toRadians(60))));
            path.lineTo(width / 2, height / 2 + offset + values[5] * (height / 2 - offset));
            path.lineTo((float) (width / 2 - (offset + values[0] * (height / 2 - offset)) * Math.sin(Math.toRadians(60))),
                    (float) (height / 2 + (offset + values[0] * (height / 2 - offset)) * Math.cos(Math.toRadians(60))));
            path.lineTo((float) (width / 2 - (offset + values[1] * (height / 2 - offset)) * Math.sin(Math.toRadians(60))),
                    (float) (height / 2 - (offset + values[1] * (height / 2 - offset)) * Math.cos(Math.toRadians(60))));
            // Ends on the starting vertex to close the outline.
            path.lineTo(width / 2, height / 2 - offset - (height / 2 - offset) * values[2]);
            canvas.drawPath(path, paint);
            paint.setColor(Color.parseColor("#48B403"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            canvas.drawPath(path, paint);
        }
    }

    public void setValue(float[] values) {
        this.values = values;
        invalidate();
    }
}
