/*
 * A render listener that, once rendering completes with an output path, opens ShareActivity with
 * that path under "image_path".
 */
package app.ui;

import android.content.Intent;

import com.obvalia.faceaging.fragment.DetectFragment;
import com.obvalia.faceaging.ui.ShareActivity;

import app.face.landmark.VideoRenderer;

public class ShareListener implements VideoRenderer.RenderListener {
    public final DetectFragment fragment;

    public ShareListener(DetectFragment f) {
        fragment = f;
    }

    /**
     * Progress is not shown, and the cancel and error callbacks below are empty too, so a failed
     * render opens nothing.
     */
    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onComplete(String path) {
        Intent intent = new Intent(fragment.getActivity(), ShareActivity.class);
        intent.putExtra("image_path", path);
        fragment.startActivity(intent);
    }

    @Override
    public void onCanceled() {
    }

    @Override
    public void onError(String info) {
    }
}
