/*
 * Draws a rounded bar that fills to the fraction in `percent`, either rising from the bottom or
 * growing from the left. All constructors lead to the three-argument one, which calls initView to
 * create the fill paint and read orientation, percent and color from XML. onDraw reads those
 * shared fields on every frame. setOrientation redraws at once, while setPercent animates
 * `percent` toward the new value and redraws on each animation frame.
 */
package com.obvalia.faceaging.wiget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

import com.facestudio.facereading.facereader.R;

public class IndexView extends View {
    public static final String TAG = IndexView.class.getSimpleName();

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    public Orientation orientation;
    public Paint paint;
    public int color;
    public float percent;


    private void initView(Context context, AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        // Attributes absent from XML fall back to VERTICAL, a percent of 0 and the colorAccent
        // resource. recycle releases the TypedArray, so it must come after the last read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndexView, 0, 0);
        // The orientation value indexes Orientation.values(), so only 0 or 1 works; any other
        // value throws ArrayIndexOutOfBoundsException.
        orientation = Orientation.values()[a.getInt(R.styleable.IndexView_orientation, 0)];
        percent = a.getFloat(R.styleable.IndexView_percent, 0);
        color = a.getColor(R.styleable.IndexView_color, context.getResources().getColor(R.color.colorAccent));
        a.recycle();

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        switch (orientation) {
            case VERTICAL:
                // The stroke is as wide as the view and has round caps that reach width/2 past
                // each end, so the top end is pushed down by width/2 to make the cap end exactly
                // at startY. Example: height 200 and percent 0.25 give startY 150, so the bar
                // fills the bottom 50 px.
                float maxHeight = height;
                float startY = height - percent * maxHeight;
                paint.setColor(color);
                paint.setStrokeWidth(width);
                paint.setStrokeCap(Paint.Cap.ROUND);
                canvas.drawLine(width / 2, startY + width / 2, width / 2, maxHeight, paint);
                break;
            case HORIZONTAL:
                // Both lines are inset by height/2 because the round caps add height/2 at each
                // end, so the caps meet the edges exactly. Example: width 300, height 20 and
                // percent 0.5 give indexProgress 150; the fill runs from 10 to 140 and its cap
                // ends at 150, over a fixed-color track that spans the full width.
                float indexProgress = percent * width;
                paint.setStrokeWidth(height);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(Color.parseColor("#F2DE66"));
                canvas.drawLine(height / 2, height / 2, width - height / 2, height / 2, paint);

                paint.setColor(color);
                canvas.drawLine(height / 2, height / 2, indexProgress - height / 2, height / 2, paint);
                break;
        }
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setPercent(float percent) {
        // The animation starts from the current field value, so a call made during a running
        // animation continues from the value reached so far, easing over 300 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(this.percent, percent);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value straight into the field that onDraw reads,
                // then requests a redraw.
                IndexView.this.percent = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        valueAnimator.start();
    }


    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

}
