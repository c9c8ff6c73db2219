/*
 * Loads OpenCV and then the face landmarker, and reports each stage through four empty hook
 * methods that subclasses override. onCreate first tries the native libraries packaged with the
 * app; if that fails it asks the OpenCV manager to load them asynchronously and waits for
 * loaderCallback. On success onOpenCVLoaded runs and FaceLandmarker is initialised; on failure
 * onOpenCVLoadFailed runs before the library's default failure handling.
 */
package com.obvalia.faceaging.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.obvalia.faceaging.commom.BaseActivity;

import app.face.landmark.FaceLandmarker;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

public class BaseOpenCVActivity extends BaseActivity {

    public BaseLoaderCallback loaderCallback = new BaseLoaderCallback(this) {

        @Override
        public void onManagerConnected(int status) {
            if (status != SUCCESS) {
                onOpenCVLoadFailed(status);
                super.onManagerConnected(status);
            } else {
                // now that opencv is loaded, then load the face landmarker
                onOpenCVLoaded();
                // The landmarker initialises only after OpenCV succeeds; onReady maps to
                // onDataLoaded and onError maps to onDataLoadFailed.
                FaceLandmarker.getInstance(BaseOpenCVActivity.this).init(new FaceLandmarker.InitCallback() {
                    @Override
                    public void onReady() {
                        onDataLoaded();
                    }

                    @Override
                    public void onError(String error) {
                        onDataLoadFailed(error);
                    }
                });
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync("3.0.0", this, loaderCallback);
        } else {
            // The callback is called synchronously here, so onOpenCVLoaded and the landmarker
            // start run inside this onCreate, before any code a subclass places after
            // super.onCreate.
            loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    public void onDataLoadFailed(String error) {

    }

    public void onDataLoaded() {

    }

    public void onOpenCVLoadFailed(int errorCode) {

    }

    public void onOpenCVLoaded() {

    }
}
