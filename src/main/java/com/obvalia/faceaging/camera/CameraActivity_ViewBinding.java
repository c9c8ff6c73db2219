/*
 * Connects CameraActivity's fields and click methods to the views in its layout, and undoes the
 * connection in unbind. The constructor looks up each id under the source view, which defaults to
 * the activity's decor view. It assigns the typed views to the activity's fields and keeps every
 * clickable view so its listener can be removed later. Click listeners are
 * DebouncingOnClickListener instances, which suppress a click that follows another too quickly.
 */
package com.obvalia.faceaging.camera;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facestudio.facereading.facereader.R;
import com.otaliastudios.cameraview.CameraView;

import de.hdodenhof.circleimageview.CircleImageView;

public class CameraActivity_ViewBinding implements Unbinder {
  public CameraActivity target;

  public View flashView;

  public View captureView;

  public View pickImageView;

  public View closeView;

  public View switchCameraView;

  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException with the description string when the id is
    // missing, so a layout that lacks any of these ids fails here instead of leaving a null field.
    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera, "field 'mCameraView'", CameraView.class);
    view = Utils.findRequiredView(source, R.id.btnFlash, "field 'btnFlash' and method 'onFlash'");
    target.btnFlash = Utils.castView(view, R.id.btnFlash, "field 'btnFlash'", Button.class);
    flashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlash();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCapture, "field 'btnCapture' and method 'onCaptureClick'");
    target.btnCapture = Utils.castView(view, R.id.btnCapture, "field 'btnCapture'", Button.class);
    captureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCaptureClick();
      }
    });
    target.tvFaceArea = Utils.findRequiredViewAsType(source, R.id.tvFaceArea, "field 'tvFaceArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgPickImage, "field 'mImgPickImage' and method 'onPickImageClick'");
    target.mImgPickImage = Utils.castView(view, R.id.imgPickImage, "field 'mImgPickImage'", CircleImageView.class);
    pickImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickImageClick();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    // btnClose and btnSwitchCamera carry only click methods, so their views are kept for unbinding
    // but assigned to no field.
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSwitchCamera, "method 'onSwitchCameraClick'");
    switchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchCameraClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraActivity target = this.target;
    // A second unbind finds target already null and throws, because the fields it would clear
    // belong to an activity that is no longer tracked.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraView = null;
    target.btnFlash = null;
    target.btnCapture = null;
    target.tvFaceArea = null;
    target.mImgPickImage = null;
    target.mTvTitle = null;

    // Removing the listeners means these views no longer hold references back to the activity's
    // methods.
    flashView.setOnClickListener(null);
    flashView = null;
    captureView.setOnClickListener(null);
    captureView = null;
    pickImageView.setOnClickListener(null);
    pickImageView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
  }
}
