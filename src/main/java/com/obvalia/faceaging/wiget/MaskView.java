/*
 * Covers the whole view with translucent black and clears a centered rectangle of fixed
 * dimension-resource size, so content beneath shows through a face-sized window. onMeasure
 * computes the rectangle from the measured size. onDraw fills the view, then punches out the
 * rectangle. Before the first measure maskRect is null and only the dark fill is drawn.
 */
package com.obvalia.faceaging.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.facestudio.facereading.facereader.R;

public class MaskView extends View {
    public Rect maskRect;
    public int maskWidth;
    public int maskHeight;
    public Paint paint;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMask();
    }

    public final void initMask() {
        maskWidth = getResources().getDimensionPixelSize(R.dimen.face_area_width);
        maskHeight = getResources().getDimensionPixelSize(R.dimen.face_area_height);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.TRANSPARENT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.parseColor("#99000000"));

        // With SRC_OUT the result is the source times one minus the destination alpha. The source
        // here is fully transparent, so every pixel under the rectangle becomes transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        if (maskRect != null)
            canvas.drawRect(maskRect, paint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The rectangle is centered in the measured size. Example: width 1080 and maskWidth 600
        // give left 240 and right 840.
        int l = (width - maskWidth) / 2;
        int t = (height - maskHeight) / 2;
        maskRect = new Rect(l, t, l + maskWidth, t + maskHeight);
    }
}
