package com.obvalia.faceaging.wiget;

import a.b.i_2;
import a.b.w0;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import b.c.g_2;

import butterknife.Unbinder;

import com.facestudio.facereading.facereader.R;

public class ScanView_ViewBinding implements Unbinder {
  public ScanView target;

  @w0
  public ScanView_ViewBinding(ScanView target) {
    // This form uses the view itself as the root where the bound ids are looked up.
    this(target, target);
  }

  @w0
  public ScanView_ViewBinding(ScanView target, View source) {
    this.target = target;

    target.layout_effect = g_2.f(source, R.id.layout_effect, "field 'layout_effect'", ConstraintLayout.class);
    target.imgScanEffect = g_2.f(source, R.id.imgScanEffect, "field 'imgScanEffect'", ImageView.class);
  }

  @Override
  @i_2
  public void unbind() {
    ScanView target = this.target;
    // unbind() may run only once. A second call throws instead of clearing fields that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_effect = null;
    target.imgScanEffect = null;
  }
}
