/*
 * Animates two white polylines that are traced from the two ends of a point list toward its
 * middle, with a dot at every point. The points are in a source coordinate space that `matrix`
 * maps onto the view. startAnimation builds the paints and paths and measures the path lengths,
 * then starts an animator on the "phase" property, which drives setPhase. setPhase sets dash
 * effects that reveal more of each path as the phase falls from 1 to 0. onDraw draws nothing until
 * startAnimation has built the paths.
 */
package com.obvalia.faceaging.wiget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.List;

public class PathView extends View {

    public Path forwardPath;
    public Path backwardPath;
    public Paint forwardPaint;
    public Paint backwardPaint;
    public Paint pointPaint;
    public float forwardLength;
    public float backwardLength;
    public List<Point> points;

    public int sourceWidth;
    public int sourceHeight;

    public Matrix matrix = new Matrix();

    /**
     * The dash and gap are both as long as the whole path. A phase offset of fraction times length
     * leaves (1 - fraction) of the path visible. Example: length 500 and fraction 0.4 give offset
     * 200, so the first 300 px are drawn.
     */
    public static PathEffect createDashEffect(float length, float phase, float intervalFraction) {
        return new DashPathEffect(new float[]{length, length},
                Math.max(phase * length, intervalFraction));
    }

    public PathView(Context context) {
        super(context);
    }

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation(List<Point> points, Animator.AnimatorListener listener) {
        this.points = points;
        forwardPaint = new Paint();
        forwardPaint.setColor(Color.WHITE);
        forwardPaint.setStrokeWidth(2);
        forwardPaint.setAntiAlias(true);
        forwardPaint.setStyle(Paint.Style.STROKE);

        backwardPaint = new Paint();
        backwardPaint.setColor(Color.WHITE);
        backwardPaint.setStrokeWidth(2);
        backwardPaint.setAntiAlias(true);
        backwardPaint.setStyle(Paint.Style.STROKE);

        pointPaint = new Paint();
        pointPaint.setColor(Color.WHITE);
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);

        forwardPath = new Path();
        backwardPath = new Path();
        forwardPath.moveTo(points.get(0).x, points.get(0).y);
        backwardPath.moveTo(points.get(points.size() - 1).x, points.get(points.size() - 1).y);
        // The forward path takes points 0 through size/2, and the backward path takes them from
        // the last index down to size-1-size/2. Example: 7 points give 0..3 and 6..3, so both
        // paths meet at point 3. The list needs at least one point.
        for (int i = 1; i <= points.size() / 2; i++) {
            Point p = points.get(i);
            forwardPath.lineTo(p.x, p.y);
            Point p1 = points.get(points.size() - 1 - i);
            backwardPath.lineTo(p1.x, p1.y);
        }

        PathMeasure pathMeasure = new PathMeasure(forwardPath, false);
        forwardLength = pathMeasure.getLength();

        pathMeasure = new PathMeasure(backwardPath, false);
        backwardLength = pathMeasure.getLength();

        // ObjectAnimator finds setPhase by the property name, so renaming that method stops the
        // animation. The interpolation runs from 1 (hidden) to 0 (fully drawn) over 2.5 s.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "phase", 1.0f, 0.0f);
        animator.setDuration(2500);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }


    public void setSourceSize(int w, int h) {
        this.sourceWidth = w;
        this.sourceHeight = h;
        matrix = new Matrix();
        // Scales source coordinates to the current view size. This is repeated in onSizeChanged
        // because getWidth and getHeight are zero before layout.
        matrix.postScale((getWidth() * 1.0f) / sourceWidth, (getHeight() * 1.0f) / sourceHeight);
        invalidate();
    }

    private void drawPoints(Canvas canvas) {
        canvas.drawCircle(points.get(0).x, points.get(0).y,4,pointPaint);
        for (int i = 1; i < points.size(); i++) {
            Point p = points.get(i);
            canvas.drawCircle(p.x, p.y,4,pointPaint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (forwardPath == null)
            return;
        super.onDraw(canvas);

        canvas.save();
        // save and restore keep the scaling to these draws. The dot radius of 4 is scaled along
        // with the points.
        canvas.concat(matrix);
        drawPoints(canvas);
        canvas.drawPath(forwardPath, forwardPaint);
        canvas.drawPath(backwardPath, backwardPaint);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        matrix = new Matrix();
        matrix.postScale((getWidth() * 1.0f) / sourceWidth, (getHeight() * 1.0f) / sourceHeight);
    }

    // Called through the "phase" property animator
    public void setPhase(float fraction) {
        // Both paths get the same fraction, so they grow toward each other at the same
        // proportional rate.
        forwardPaint.setPathEffect(createDashEffect(forwardLength, fraction, 0.0f));
        backwardPaint.setPathEffect(createDashEffect(backwardLength, fraction, 0.0f));
        invalidate();
    }
}
