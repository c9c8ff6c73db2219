/*
 * Shows a face photo fitted and centered in the view, with dashed guide lines drawn over it from
 * face landmark points. setBitmap keeps two copies: a full-size source that is scaled for display,
 * and a working copy halved until it is under 2 MB, whose width or height sets `scale`. On each
 * onDraw the view reads the canvas size, draws the fitted image, shifts the canvas to the image's
 * corner and sets `scale`. When a landmark is set, it then draws the guides, multiplying every
 * landmark coordinate by `scale`. Landmark coordinates must therefore be in the pixel space of the
 * working copy.
 */
package com.obvalia.faceaging.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.models.Landmark;
import com.obvalia.faceaging.models.Point;

import java.util.ArrayList;
import java.util.List;

public class LandmarkView extends View {
    public static final String TAG = LandmarkView.class.getSimpleName();
    public Paint paint;
    public Landmark landmark = null;
    /**
     * Full-resolution copy that drawBitmap scales to the view on every draw.
     */
    public Bitmap sourceBitmap;
    /**
     * Possibly reduced copy. Only its width, height and aspect ratio are used, and they set
     * `scale`.
     */
    public Bitmap bitmap;
    public float viewWidth;
    public float viewHeight;
    /**
     * Factor from working-copy pixels to view pixels. It is set by drawBitmap just before the
     * overlay is drawn.
     */
    public float scale;

    public LandmarkView(Context context) {
        this(context, null);
    }

    public LandmarkView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandmarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Draws green dashed guides 2 px wide. If the eyes are level, it draws axis-aligned lines.
     * Otherwise it draws lines parallel and perpendicular to the eye line, using projections onto
     * two perpendicular lines that bound the guides on each side.
     */
    private void drawGuides(Canvas canvas) {
        paint.setStrokeWidth(2);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.green_a700));
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        Point leftEye = landmark.getLeft_eye_center();
        Point rightEye = landmark.getRight_eye_center();
        if (leftEye != null && rightEye != null) {
            float xl = leftEye.getX();
            float yl = leftEye.getY();
            float xr = rightEye.getX();
            float yr = rightEye.getY();
            // The eye line is extended by 1.5 eye distances past each eye. Example: eyes at x 100
            // and 200 give a span from -50 to 350.
            float xcl = xl - 1.5f * (xr - xl);
            float xcr = xr + 1.5f * (xr - xl);
            // Level eyes: horizontal lines at the eye, eyebrow, nose-middle and lower-lip heights,
            // plus one line above the eyes.
            if (yl == yr) {
                canvas.drawLine(scale * xcl, scale * yl, scale * xcr, scale * yl, paint);
                canvas.drawLine(scale * xcl, scale * landmark.getLeft_eyebrow_upper_left_quarter().getY(), scale * xcr, scale * landmark.getLeft_eyebrow_upper_left_quarter().getY(), paint);
                canvas.drawLine(scale * xcl, scale * landmark.getNose_middle_contour().getY(), scale * xcr, scale * landmark.getNose_middle_contour().getY(), paint);
                canvas.drawLine(scale * xcl, scale * landmark.getMouth_lower_lip_left_contour2().getY(), scale * xcr, scale * landmark.getMouth_lower_lip_left_contour2().getY(), paint);

                // The top line sits above the eyes by a fixed multiple of the eye-to-nose
                // distance. Example: eye y 100 and nose y 170 give 100 - 70 * 1.7142857, about
                // -20.
                float yVerticalLeft = landmark.getLeft_eye_center().getY() -
                        (landmark.getNose_middle_contour().getY() - landmark.getLeft_eye_center().getY()) * 1.7142857f;
                canvas.drawLine(scale * xcl, scale * yVerticalLeft, scale * xcr, scale * yVerticalLeft, paint);

                // Vertical lines at six landmark x positions run from the top line down to the
                // lower-lip height.
                canvas.drawLine(scale * landmark.getLeft_eyebrow_upper_left_quarter().getX(), scale * yVerticalLeft,
                        scale * landmark.getLeft_eyebrow_upper_left_quarter().getX(), scale * landmark.getMouth_lower_lip_left_contour2().getY(), paint);
                canvas.drawLine(scale * landmark.getMouth_left_corner().getX(), scale * yVerticalLeft,
                        scale * landmark.getMouth_left_corner().getX(), scale * landmark.getMouth_lower_lip_left_contour2().getY(), paint);

                canvas.drawLine(scale * landmark.getNose_left_contour3().getX(), scale * yVerticalLeft,
                        scale * landmark.getNose_left_contour3().getX(), scale * landmark.getMouth_lower_lip_left_contour2().getY(), paint);

                canvas.drawLine(scale * landmark.getNose_right_contour3().getX(), scale * yVerticalLeft,
                        scale * landmark.getNose_right_contour3().getX(), scale * landmark.getMouth_lower_lip_left_contour2().getY(), paint);

                canvas.drawLine(scale * landmark.getMouth_right_corner().getX(), scale * yVerticalLeft,
                        scale * landmark.getMouth_right_corner().getX(), scale * landmark.getMouth_lower_lip_left_contour2().getY(), paint);

                canvas.drawLine(scale * landmark.getRight_eyebrow_upper_right_quarter().getX(), scale * yVerticalLeft,
                        scale * landmark.getRight_eyebrow_upper_right_quarter().getX(), scale * landmark.getMouth_lower_lip_left_contour2().getY(), paint);

            } else {
                // (xcl, ycl) and (xcr, ycr) are the ends of the extended eye line. k is the slope
                // perpendicular to the eye line, the negative reciprocal of (yr - yl) / (xr - xl).
                // Lines y = k x + c1 and y = k x + c2 cross the eye line at those two ends.
                float ycl = yl + 1.5f * (yl - yr);
                float ycr = yr - 1.5f * (yl - yr);
                float k = (xl - xr) / (yr - yl);


                float tanal = (float) Math.atan((yl - yr) / (xr - xl));

                float c1 = ycl - k * xcl;
                float c2 = ycr - k * xcr;
                canvas.drawLine(xcl * scale, ycl * scale, xcr * scale, ycr * scale, paint);

                // Projecting the eyebrow midpoint onto both perpendiculars gives a line through
                // it, parallel to the eye line and as wide as the extended eye span.
                drawMidpointLine(canvas, landmark.getLeft_eyebrow_upper_left_quarter(), landmark.getRight_eyebrow_upper_right_quarter(), k, c1, k, c2);

                Point mouth_left = landmark.getMouth_lower_lip_left_contour2();
                Point mouth_right = landmark.getMouth_lower_lip_right_contour2();

                float k1 = 0;
                float c4 = 0;
                if (mouth_left != null && mouth_right != null) {
                    // The lower-lip midpoint is projected onto both perpendiculars, which gives
                    // the bottom guide parallel to the eye line.
                    Pair<Float, Float> p1 = projectPoint((mouth_left.getX() + mouth_right.getX()) / 2, (mouth_left.getY() + mouth_right.getY()) / 2, k, c1);
                    Pair<Float, Float> p2 = projectPoint((mouth_left.getX() + mouth_right.getX()) / 2, (mouth_left.getY() + mouth_right.getY()) / 2, k, c2);
                    canvas.drawLine(p1.first * scale, p1.second * scale, p2.first * scale, p2.second * scale, paint);

                    // Slope and intercept of the bottom guide through p1 and p2. The intercept is
                    // y1 - k1 * x1 rewritten as (y2 x1 - y1 x2) / (x1 - x2). The vertical segments
                    // end on this line.
                    k1 = (p2.second - p1.second) / (p2.first - p1.first);
                    c4 = (p2.second * p1.first - p1.second * p2.first) / (p1.first - p2.first);

                }


                Point nose_middle = landmark.getNose_middle_contour();
                float x5 = nose_middle.getX();
                float y5 = nose_middle.getY();
                // Same construction through the nose-middle point.
                Pair<Float, Float> p3 = projectPoint(x5, y5, k, c1);
                Pair<Float, Float> p4 = projectPoint(x5, y5, k, c2);
                canvas.drawLine(p3.first * scale, p3.second * scale, p4.first * scale, p4.second * scale, paint);

                Point nose_bridge1 = landmark.getNose_bridge1();
                float x0 = nose_bridge1.getX();
                float y0 = nose_bridge1.getY();
                // A line perpendicular to the eye line through the nose bridge point: slope k2,
                // intercept bNose.
                float k2 = (xl - xr) / (yr - yl);
                float bNose = y0 - k2 * x0;

                // Quadratic coefficients for the intersection of the line through the nose bridge with the circle around it
                float a = 1 + k2 * (xl - xr) / (yr - yl);
                float yMin = bNose - y0;
                float b = (2 * (bNose - y0) * (xl - xr) / (yr - yl) - 2 * x0);

                float xc = x5 - x0;
                float yc = y5 - y0;
                // The circle is centered on the nose bridge. Its squared radius is the squared
                // nose-bridge-to-nose-middle distance times 2.9387755. c is the constant term of
                // the quadratic in x obtained by substituting y = k2 x + bNose into the circle
                // equation.
                float c = yMin * yMin + x0 * x0 - (xc * xc + yc * yc) * 2.9387755f;

                // The line passes through the circle's center, so the quadratic has two roots, one
                // on each side of the nose bridge along the line.
                float x31 = (float) ((-b - Math.sqrt(b * b - 4 * a * c)) / (2 * a));
                float y31 = k2 * x31 + bNose;
                float x32 = (float) ((-b + Math.sqrt(b * b - 4 * a * c)) / (2 * a));
                float y32 = k2 * x32 + bNose;

                Pair<Float, Float> p5;
                Pair<Float, Float> p6;
                // The root with the smaller y lies higher on screen, because canvas y grows
                // downward. The top guide goes through that root.
                if (y31 < y32) {
                    p5 = projectPoint(x31, y31, k, c1);
                    p6 = projectPoint(x31, y31, k, c2);
                } else {
                    p5 = projectPoint(x32, y32, k, c1);
                    p6 = projectPoint(x32, y32, k, c2);
                }
                canvas.drawLine(p5.first * scale, p5.second * scale, p6.first * scale, p6.second * scale, paint);
                // Slope and intercept of the top guide, derived the same way as k1 and c4.
                float kN = (p6.second - p5.second) / (p6.first - p5.first);
                float cN = (p6.second * p5.first - p5.second * p6.first) / (p5.first - p6.first);

                // Each segment runs from the top guide to the bottom guide through the given
                // landmark, perpendicular to the eye line.
                drawSegment( canvas, landmark.getLeft_eyebrow_upper_left_quarter(), kN, cN, k1, c4);
                drawSegment( canvas, landmark.getRight_eyebrow_upper_right_quarter(), kN, cN, k1, c4);
                drawSegment( canvas, landmark.getNose_left_contour3(), kN, cN, k1, c4);
                drawSegment( canvas, landmark.getNose_right_contour3(), kN, cN, k1, c4);
                drawSegment( canvas, landmark.getMouth_left_corner(), kN, cN, k1, c4);
                drawSegment( canvas, landmark.getMouth_right_corner(), kN, cN, k1, c4);

            }
        }
    }

    private void drawPoints(Canvas canvas) {
        paint.setStrokeWidth(5);
        paint.setColor(Color.RED);
        List<Point> list = new ArrayList<>();
        list.add(landmark.getLeft_eye_center());
        list.add(landmark.getRight_eye_center());
        list.add(landmark.getLeft_eyebrow_upper_left_quarter());
        list.add(landmark.getRight_eyebrow_upper_right_quarter());
        list.add(landmark.getMouth_lower_lip_left_contour2());
        list.add(landmark.getMouth_lower_lip_right_contour2());
        list.add(landmark.getNose_middle_contour());
        list.add(landmark.getNose_middle_contour());
        list.add(landmark.getNose_bridge1());
        list.add(landmark.getNose_left_contour3());
        list.add(landmark.getNose_right_contour3());
        list.add(landmark.getMouth_left_corner());
        list.add(landmark.getMouth_right_corner());

        for (Point point : list) {
            canvas.drawPoint(point.getX() * scale, point.getY() * scale, paint);
        }
    }

    /**
     * Fits the source image inside the view, keeping its aspect ratio, and centers it on the other
     * axis. Example: view 1080x1920 with a 1000x500 working copy. The ratio 2 exceeds 0.5625, so
     * the image fills the width, transY = (1920 - 540) / 2 = 690, and scale = 1.08.
     */
    private void drawBitmap(Canvas canvas) {
        if (bitmap != null) {

            Bitmap scaledBitmap;
            float transX = 0, transY = 0;
            float bitmapScale;
            if ((float) bitmap.getWidth() / bitmap.getHeight() > viewWidth / viewHeight) {
                transY = (viewHeight - (viewWidth * bitmap.getHeight() / bitmap.getWidth())) / 2;
                bitmapScale = viewWidth / bitmap.getWidth();
                scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) viewWidth, (int) viewWidth * sourceBitmap.getHeight() / sourceBitmap.getWidth(), false);
            } else {
                transX = (viewWidth - (viewHeight * bitmap.getWidth() / bitmap.getHeight())) / 2;
                bitmapScale = viewHeight / bitmap.getHeight();
                scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) viewHeight * sourceBitmap.getWidth() / sourceBitmap.getHeight(), (int) viewHeight, false);
            }
            // The translation stays in effect for drawOverlay, so guide coordinates are measured
            // from the image's top-left corner rather than the view's.
            canvas.translate(transX, transY);
            canvas.drawBitmap(scaledBitmap, 0, 0, null);
            scale = bitmapScale;

            drawOverlay(canvas);
        }
    }

    /**
     * Projects p onto both lines and joins the two feet, which gives the segment through p
     * perpendicular to the two lines when they are parallel. A null point draws nothing.
     */
    private void drawSegment(Canvas canvas, Point p, float ka, float ca, float kb, float cb) {
        if (p == null)
            return;
        Pair<Float, Float> p1 = projectPoint(p.getX(), p.getY(), ka, ca);
        Pair<Float, Float> p2 = projectPoint(p.getX(), p.getY(), kb, cb);
        canvas.drawLine(p1.first * scale, p1.second * scale, p2.first * scale, p2.second * scale, paint);
    }

    private void drawOverlay(Canvas canvas) {
        if (landmark == null)
            return;
        drawGuides(canvas);
    }

    private void drawHalfLine(Canvas canvas, Point p, float ka, float ca, float kb, float cb) {
        if (p == null)
            return;
        Pair<Float, Float> p1 = projectPoint(p.getX(), p.getY(), ka, ca);
        Pair<Float, Float> p2 = projectPoint(p.getX(), p.getY(), kb, cb);
        canvas.drawLine(p1.first * scale, p1.second * scale, p2.first * scale, p2.second * scale, paint);
    }

    /**
     * Like drawSegment, but it projects the midpoint of p1 and p2. It draws nothing if either
     * point is null.
     */
    private void drawMidpointLine(Canvas canvas, Point p1, Point p2, float ka, float ca, float kb, float cb) {
        if (p1 == null || p2 == null)
            return;
        Pair<Float, Float> p3 = projectPoint((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2, ka, ca);
        Pair<Float, Float> p4 = projectPoint((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2, kb, cb);
        canvas.drawLine(p3.first * scale, p3.second * scale, p4.first * scale, p4.second * scale, paint);
    }


    /**
     * Returns the foot of the perpendicular from (xc, yc) to the line y = ka x + ca. This is the
     * usual (xc + ka (yc - ca)) / (1 + ka²) form divided through by ka, so ka must be non-zero.
     * Example: ka 1, ca 0 and the point (2, 0) give (1, 1).
     */
    private Pair<Float, Float> projectPoint(float xc, float yc, float ka, float ca) {
        float x;
        float y;
        x = (yc + xc / ka - ca) / (1 / ka + ka);
        y = (ka * yc + xc + ca / ka) / (1 / ka + ka);
        return new Pair<>(x, y);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setDrawingCacheEnabled(true);
    }

    private void updateSize(Canvas canvas) {
        // The size is taken from the canvas each frame instead of from the measured size.
        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateSize(canvas);
        // drawBitmap must run first because it sets scale and the canvas translation that the
        // overlay depends on.
        drawBitmap(canvas);
    }

    public void setBitmap(Bitmap bitmap) {
        Bitmap oldBitmap = this.bitmap;
        Bitmap oldSourceBitmap = this.sourceBitmap;
        // Both copies are mutable and are owned by this view, so the caller's bitmap is never
        // recycled here.
        this.bitmap = bitmap.copy(bitmap.getConfig(), true);
        this.sourceBitmap = bitmap.copy(bitmap.getConfig(), true);
        // Halve the working copy until it fits in 2 MB
        while (this.bitmap.getByteCount() > 2 * 1024 * 1024) {
            // Each halving cuts the byte count about fourfold. Example: a 4000x3000 ARGB_8888
            // image (48,000,000 bytes) becomes 2000x1500, then 1000x750, then 500x375 (750,000
            // bytes), where the loop stops.
            this.bitmap = Bitmap.createScaledBitmap(this.bitmap, this.bitmap.getWidth() / 2, this.bitmap.getHeight() / 2, false);
        }
        invalidate();
        // The old bitmaps are recycled only after the fields point at the new copies.
        if (oldBitmap != null && !oldBitmap.isRecycled())
            oldBitmap.recycle();
        if (oldSourceBitmap != null && !oldSourceBitmap.isRecycled())
            oldSourceBitmap.recycle();
    }

    public void setLandmark(Landmark landmark) {
        // Passing null turns the overlay off, because drawOverlay returns early when landmark is
        // null.
        this.landmark = landmark;
        invalidate();
    }
}
