/*
 * Connects an ImageOrVideoDialog to its inflated layout. The constructor looks up the image and
 * video rows in source, stores them in the dialog's fields and attaches listeners that call
 * onImageClick or onVideoClick. unbind clears those fields and listeners and throws if run twice.
 */
package com.obvalia.faceaging.wiget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.facestudio.facereading.facereader.R;

public class ImageOrVideoDialog_ViewBinding implements Unbinder {
    public ImageOrVideoDialog target;

    public View viewLnImage;
    public View viewLnVideo;

    @UiThread
    public ImageOrVideoDialog_ViewBinding(final ImageOrVideoDialog target, View source) {
        this.target = target;

        View view;
        // The description names the field and method in the error raised when the id is absent
        // from source.
        view = Utils.findRequiredView(source, R.id.ln_image, "field 'ln_image' and method 'onImageClick'");
        target.ln_image = Utils.castView(view, R.id.ln_image, "field 'ln_image'", LinearLayout.class);
        viewLnImage = view;
        // Debouncing drops rapid repeat clicks, so the handler, which dismisses the dialog, runs
        // once per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ln_video, "field 'ln_video' and method 'onVideoClick'");
        target.ln_video = Utils.castView(view, R.id.ln_video, "field 'ln_video'", LinearLayout.class);
        viewLnVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVideoClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageOrVideoDialog target = this.target;
        // target is nulled right after this check, so only the first unbind passes it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ln_image = null;
        target.ln_video = null;

        viewLnImage.setOnClickListener(null);
        viewLnImage = null;
        viewLnVideo.setOnClickListener(null);
        viewLnVideo = null;
    }
}
