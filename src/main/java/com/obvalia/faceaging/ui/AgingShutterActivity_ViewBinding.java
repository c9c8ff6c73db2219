/*
 * Connects the activity's btnCamera and btnGallery views to onCameraClick and onGalleryClick, and
 * keeps the views so unbind can detach them later. The one-argument constructor searches the
 * activity's decor view. unbind clears the listeners and references, and throws
 * IllegalStateException on a second call.
 */
package com.obvalia.faceaging.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.facestudio.facereading.facereader.R;

public class AgingShutterActivity_ViewBinding implements Unbinder {
  public AgingShutterActivity target;

  public View cameraButton;

  public View galleryButton;

  @UiThread
  public AgingShutterActivity_ViewBinding(AgingShutterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgingShutterActivity_ViewBinding(final AgingShutterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from source, and names the method from this
    // description string in that error.
    view = Utils.findRequiredView(source, R.id.btnCamera, "method 'onCameraClick'");
    cameraButton = view;
    // DebouncingOnClickListener drops taps that follow in quick succession, so a burst of taps
    // starts one permission request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGallery, "method 'onGalleryClick'");
    galleryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGalleryClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AgingShutterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    cameraButton.setOnClickListener(null);
    cameraButton = null;
    galleryButton.setOnClickListener(null);
    galleryButton = null;
  }
}
