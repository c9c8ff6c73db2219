// Stand-in for OpenCV Android SDK's org.opencv.android.BaseLoaderCallback (the SDK's natives are Android's; OpenCV here is bytedeco's).
package org.opencv.android;

import android.app.Activity;
import android.content.Context;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    protected Context mAppContext;

    public BaseLoaderCallback(Context AppContext) {
        mAppContext = AppContext;
    }

    /** A failed load ends the activity, as the SDK's callback does once its error dialog is closed. */
    @Override
    public void onManagerConnected(int status) {
        // Ends the activity at once, with no dialog, unlike the SDK.
        if (status != SUCCESS && mAppContext instanceof Activity) {
            ((Activity) mAppContext).finish();
        }
    }
}
