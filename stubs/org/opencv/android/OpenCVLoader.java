// Stand-in for OpenCV Android SDK's org.opencv.android.OpenCVLoader: loads bytedeco's OpenCV (org.opencv.* Java API natives).
package org.opencv.android;

import android.content.Context;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;

public class OpenCVLoader {
    public static boolean initDebug() {
        try {
            Loader.load(opencv_java.class);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** There is no OpenCV Manager to ask: reports success straight away. */
    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        // Calls back before returning, whereas the SDK waits for its Manager service.
        callback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        return true;
    }
}
