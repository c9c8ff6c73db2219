/*
 * Keeps bitmaps and landmark point lists in memory by string key, shared through one lazily
 * created static instance. The captured photo lives under the fixed key "capture": saveCapture and
 * setCapture write it, and getCaptureBitmap and getCaptureImage both read it.
 */
package app.face.landmark;

import android.graphics.Bitmap;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.util.HashMap;
import java.util.List;

public class BitmapCache {

    public static final String captureKey = "capture";
    public HashMap<String, Bitmap> bitmaps;
    public HashMap<String,List<FirebaseVisionPoint>> landmarks;
    public static BitmapCache instance = null;

    public BitmapCache (){
        bitmaps = new HashMap<>();
        landmarks = new HashMap<>();
    }

    /**
     * Creates the instance on the first call. Because the constructor is public, caches built
     * separately hold their own maps, and getInstance never returns them.
     */
    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap getCaptureBitmap() {
        return bitmaps.get(captureKey);
    }

    public Bitmap getBitmap(String key) {
        return bitmaps.get(key);
    }

    public List<FirebaseVisionPoint> getLandmarks(String key) {
        return landmarks.get(key);
    }

    public HashMap<String, Bitmap> getBitmaps() {
        // Returns the live map, so a caller's changes show up in the cache.
        return bitmaps;
    }

    public void putLandmarks(String key, List<FirebaseVisionPoint> points) {
        landmarks.put(key, points);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    public void clearAll(){
        bitmaps.clear();
        landmarks.clear();
    }

    public void saveCapture(Bitmap capture) {
        bitmaps.put(captureKey, capture);
    }

    public Bitmap getCaptureImage() {
        return bitmaps.get(captureKey);
    }

    public void setCapture(Bitmap capture) {
        bitmaps.put(captureKey, capture);
    }
}
