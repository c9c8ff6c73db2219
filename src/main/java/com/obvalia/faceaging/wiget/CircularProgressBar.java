/*
 * Draws a ring progress indicator: an optional white disc, a grey full-circle track, a coloured
 * arc starting at twelve o'clock and an optional percentage label. The progress field holds the
 * arc's sweep in degrees, not the value. setProgress converts the value with progressToAngle and
 * animates the field toward it, redrawing on each frame. onDraw refreshes the cached size, then
 * draws background, arc and text in that order on one shared Paint, each step setting its own
 * style and colour. XML attributes supply colours, stroke width and the background and track
 * switches.
 */
package com.obvalia.faceaging.wiget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.widget.res.R;

public class CircularProgressBar extends View {

    /**
     * -90 degrees points straight up, and arcs sweep clockwise from there.
     */
    public final float startAngle = -90;
    public final Paint paint; //画笔

    public int viewWidth;

    public int viewHeight;

    /**
     * Sweep angle in degrees, from 0 to totalAngle for values 0 to maxValue; the progress animator
     * writes it.
     */
    public float progress = 0;

    public float totalAngle = 360;

    public int progressWidth = 20; //弧线宽度


    /**
     * In milliseconds. It is read only when setProgress builds an animator, so a change affects
     * the next animation.
     */
    public int animationDuration = 400;

    //最大值
    public int maxValue = 100;

    public boolean showText = false;

    public boolean roundCap = true;

    public int progressColor = Color.BLACK;

    public int textColor = Color.BLACK;

    public boolean showBackground = false;

    public boolean showTrack = true;

    public ValueAnimator progressAnimator;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.CircularProgressBar, 0, 0);
        // An unset width becomes 30, replacing the field default of 20.
        this.textColor = attributes.getColor(R.styleable.CircularProgressBar_textColor, Color.BLACK);
        this.progressColor = attributes.getColor(R.styleable.CircularProgressBar_progressColor, Color.BLACK);
        this.progressWidth = attributes.getInteger(R.styleable.CircularProgressBar_progressWidth, 30);
        this.showBackground = attributes.getBoolean(R.styleable.CircularProgressBar_showBackground, false);
        this.showTrack = attributes.getBoolean(R.styleable.CircularProgressBar_showTrack, true);

        // The TypedArray must be released with recycle once read. showText and roundCap are not
        // read from attributes and keep their field defaults.
        attributes.recycle();
    }


    /**
     * 百分比转角度
     */
    private float progressToAngle(int progress) {
        // This is float division because totalAngle is a float: 360 / 100 * 25 = 90 degrees.
        return totalAngle / maxValue * progress;
    }

    /**
     * 角度转百分比
     */
    private int angleToProgress(float angle) {
        // The cast truncates toward zero: 89.9 degrees gives 89.9 * 100 / 360 = 24.97, shown as
        // 24.
        return (int) (angle * maxValue / totalAngle);
    }


    private void drawBackground(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // Centred in the ring's square of the smaller side, anchored top-left, and inset by half the
        // stroke width, so the disc sits under the centerline of the ring.
        int side = Math.min(viewWidth, viewHeight);
        canvas.drawCircle(side / 2, side / 2, side / 2 - progressWidth / 2, paint);
    }

    private void drawProgress(Canvas canvas) {

        int startSide = Math.min(viewWidth, viewHeight);
        // The ring lives in the top-left square of the smaller side, inset by half the stroke so
        // the stroke stays inside it. A 200x300 view with width 30 gives an oval from 15 to 185.
        RectF oval = new RectF(progressWidth / 2f, progressWidth / 2f, startSide - progressWidth / 2f, startSide - progressWidth / 2f);
        paint.setStrokeWidth(progressWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(roundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setStyle(Paint.Style.STROKE);
        if (showTrack) {
            // A half-transparent grey track covers the full sweep and is drawn before the arc, so
            // the arc lies over it.
            paint.setColor(Color.parseColor("#80BDBDBD"));
            canvas.drawArc(oval, startAngle, totalAngle, false, paint);
        }
        paint.setColor(progressColor);
        canvas.drawArc(oval, startAngle, progress, false, paint);

    }


    private void drawText(Canvas canvas) {
        // Text size is a fifth of the smaller side. Fill style is set again because drawProgress
        // leaves the paint in stroke mode.
        paint.setTextSize(Math.min(viewWidth, viewHeight) / 5f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        int xPos = (canvas.getWidth() / 2);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down to
        // centre the glyphs. With ascent -30 and descent 8, a 200-high canvas gives 100 + 11 =
        // 111.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));
        canvas.drawText(angleToProgress(progress) + "%", xPos, yPos, paint);
    }

    private void updateSize() {
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
    }

    public int getAnimationDuration() {
        return this.animationDuration;
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
        invalidate();
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
        invalidate();
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        invalidate();
    }

    public void setRoundCap(boolean roundCap) {
        this.roundCap = roundCap;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read on every draw rather than kept from layout.
        updateSize();

        if (showBackground) {
            drawBackground(canvas);
        }
        drawProgress(canvas);
        if (showText) {
            drawText(canvas);
        }
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setProgress(int progress) {
        // Each call stops the running animator and starts a new one from the angle currently
        // drawn, so the arc moves on from where it is instead of jumping.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofFloat(this.progress, progressToAngle(progress));
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.setDuration(animationDuration);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the animated angle back into progress, which is also where the
                // next setProgress starts from.
                CircularProgressBar.this.progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        progressAnimator.start();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();

    }

    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();

    }
}
