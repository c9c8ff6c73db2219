/*
 * Binds GenerateActivity's views and click handlers from a view tree and undoes this on unbind.
 * The four view fields are found by id and type-checked, and the back and close icons get
 * debounced listeners that call onBackClick and onCloseClick. The icon views are kept so that
 * unbind can detach those listeners.
 */
package com.obvalia.faceaging.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.wiget.PathView;
import com.obvalia.faceaging.wiget.ScanView;

public class GenerateActivity_ViewBinding implements Unbinder {
  public GenerateActivity target;

  public View imgBackView;
  public View imgCloseView;

  @UiThread
  public GenerateActivity_ViewBinding(GenerateActivity target) {
    // The one-argument form searches the activity window's decor view, which contains the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GenerateActivity_ViewBinding(final GenerateActivity target, View source) {
    this.target = target;

    View view;
    target.mTvReportGenerating = Utils.findRequiredViewAsType(source, R.id.tvReportGenerating, "field 'mTvReportGenerating'", TextView.class);
    target.mImgFace = Utils.findRequiredViewAsType(source, R.id.imgFace, "field 'mImgFace'", ImageView.class);
    target.mPathView = Utils.findRequiredViewAsType(source, R.id.pathView, "field 'mPathView'", PathView.class);
    target.mScanView = Utils.findRequiredViewAsType(source, R.id.scanView, "field 'mScanView'", ScanView.class);
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onBackClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgClose, "method 'onCloseClick'");
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GenerateActivity target = this.target;
    // target doubles as the bound flag: it is cleared first, so a second unbind throws instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvReportGenerating = null;
    target.mImgFace = null;
    target.mPathView = null;
    target.mScanView = null;

    // Listeners are removed so the views no longer call back into the released activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
  }
}
