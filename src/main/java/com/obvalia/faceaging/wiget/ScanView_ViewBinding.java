/*
 * ButterKnife uses this binder for ScanView. It puts the two child views into the target's public
 * fields and clears them again on unbind.
 */
package com.obvalia.faceaging.wiget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.facestudio.facereading.facereader.R;

public class ScanView_ViewBinding implements Unbinder {
  public ScanView target;

  @UiThread
  public ScanView_ViewBinding(ScanView target) {
    // The view acts as both the target and the root searched for children, which is how
    // ButterKnife.bind(this) in ScanView reaches it.
    this(target, target);
  }

  @UiThread
  public ScanView_ViewBinding(ScanView target, View source) {
    this.target = target;

    target.layout_effect = Utils.findRequiredViewAsType(source, R.id.layout_effect, "field 'layout_effect'", ConstraintLayout.class);
    target.imgScanEffect = Utils.findRequiredViewAsType(source, R.id.imgScanEffect, "field 'imgScanEffect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanView target = this.target;
    // unbind works once; a second call throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_effect = null;
    target.imgScanEffect = null;
  }
}
