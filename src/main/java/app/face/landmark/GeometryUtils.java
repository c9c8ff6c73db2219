/*
 * Integer-pixel 2D helpers on Android Point: an angle in whole degrees, rotation about a reference
 * point, projection onto a line and distance, each truncating its result to int.
 */
package app.face.landmark;

import android.graphics.Point;

public class GeometryUtils {

    public static float toRadians(int degrees) {
        return (float) ((degrees * 1f) * Math.PI / 180.0);
    }

    /**
     * The result is truncated toward zero, so 44.9 degrees becomes 44.
     */
    public static int angleBetween(Point p1, Point p2) {
        return (int) (Math.atan2(p2.y - p1.y, p2.x - p1.x) * (180 / Math.PI));
    }

    public static Point rotatePoint(Point ref, Point pt, int angle) {

        double x = pt.x - ref.x;
        double theta = toRadians(angle);

        double cs = Math.cos(theta);
        double sn = Math.sin(theta);

        double x2 = x * cs - (pt.y - ref.y) * sn;
        int y2 = ref.y + (int) ((pt.x - ref.x) * Math.sin(theta) + (pt.y - ref.y) * Math.cos(theta));

        return new Point((int) x2 + ref.x, y2);
    }

    /**
     * Projects P onto line AB: it rotates by the line's angle so AB is level, keeps P's x at A's
     * y, then rotates back, so A(0,0), B(10,0), P(4,3) gives (4,0).
     */
    public static Point alignPoints(Point A, Point B, Point P) {

        int angle = angleBetween(A, B);
        Point RA = rotatePoint(A, A, -angle);
        Point RB = rotatePoint(A, B, -angle);
        Point RP = rotatePoint(A, P, -angle);

        Point RC = new Point(RP.x, RA.y);

        return rotatePoint(A, RC, angle);
    }

    public static int distance(Point p1, Point p2) {
        int vec_x = Math.abs(p1.x - p2.x);
        int vec_y = Math.abs(p1.y - p2.y);
        return (int) Math.sqrt(vec_x * vec_x + vec_y * vec_y);
    }
}
