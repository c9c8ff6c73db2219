// Stand-in for OpenCV Android SDK's org.opencv.android.LoaderCallbackInterface (the SDK's natives are Android's; OpenCV here is bytedeco's).
package org.opencv.android;

/**
 * Only SUCCESS here; the SDK also defines failure codes and onPackageInstall.
 */
public interface LoaderCallbackInterface {
    int SUCCESS = 0;

    void onManagerConnected(int status);
}
