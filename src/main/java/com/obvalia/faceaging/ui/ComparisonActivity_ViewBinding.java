/*
 * Wires a ComparisonActivity to its layout. The constructor looks up nine views by id and stores
 * them in the activity's fields. It then attaches click listeners to the home, save and share
 * views, and those listeners call the activity's handlers. The three clickable views are also kept
 * in fields of this object, so that unbind can detach their listeners later. Binding must come
 * before the activity uses those fields. unbind may run only once, and after it the activity's
 * view fields are null.
 */
package com.obvalia.faceaging.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.wiget.AvatarView;
import com.obvalia.faceaging.wiget.CircularProgressBar;
import com.obvalia.faceaging.wiget.PathView;
import com.obvalia.faceaging.wiget.ScanView;

public class ComparisonActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  public ComparisonActivity target;

  public View viewImgHome;

  public View viewTvSave;

  public View viewTvShare;

  @UiThread
  public ComparisonActivity_ViewBinding(ComparisonActivity target) {
    // Uses the window's decor view as the root to search, so every id must be somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComparisonActivity_ViewBinding(final ComparisonActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted text names the field in that error.
    target.circularProgressBar = Utils.findRequiredViewAsType(source, R.id.circularProgressBar, "field 'circularProgressBar'", CircularProgressBar.class);
    target.mAvatar1 = Utils.findRequiredViewAsType(source, R.id.avatar1, "field 'mAvatar1'", AvatarView.class);
    target.mAvatar2 = Utils.findRequiredViewAsType(source, R.id.avatar2, "field 'mAvatar2'", AvatarView.class);
    target.mClMain = Utils.findRequiredViewAsType(source, R.id.clMain, "field 'mClMain'", ConstraintLayout.class);
    target.mTvPercent = Utils.findRequiredViewAsType(source, R.id.tvPercent, "field 'mTvPercent'", TextView.class);
    target.mScanView1 = Utils.findRequiredViewAsType(source, R.id.scanView1, "field 'mScanView1'", ScanView.class);
    target.mScanView2 = Utils.findRequiredViewAsType(source, R.id.scanView2, "field 'mScanView2'", ScanView.class);
    target.mPathView1 = Utils.findRequiredViewAsType(source, R.id.pathView1, "field 'mPathView1'", PathView.class);
    target.mPathView2 = Utils.findRequiredViewAsType(source, R.id.pathView2, "field 'mPathView2'", PathView.class);
    view = Utils.findRequiredView(source, R.id.imgHome, "method 'onHomeClick'");
    viewImgHome = view;
    // The debouncing listener drops a click that arrives right after another, so a quick double
    // tap calls onHomeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSave, "method 'onSaveClick'");
    viewTvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvShare, "method 'onShareClick'");
    viewTvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ComparisonActivity target = this.target;
    // A second unbind fails here rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circularProgressBar = null;
    target.mAvatar1 = null;
    target.mAvatar2 = null;
    target.mClMain = null;
    target.mTvPercent = null;
    target.mScanView1 = null;
    target.mScanView2 = null;
    target.mPathView1 = null;
    target.mPathView2 = null;

    // Detaching the listeners drops the anonymous classes that hold the activity, so the views no
    // longer reference it.
    viewImgHome.setOnClickListener(null);
    viewImgHome = null;
    viewTvSave.setOnClickListener(null);
    viewTvSave = null;
    viewTvShare.setOnClickListener(null);
    viewTvShare = null;
  }
}
