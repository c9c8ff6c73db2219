/*
 * Binds the eight views of BabyPredictActivity by id from a root view, and clears them again. The
 * one-argument constructor uses the window's decor view as the root. Each lookup requires the view
 * to exist with the given type. unbind nulls the target and every field, and a second call throws
 * IllegalStateException.
 */
package com.obvalia.faceaging.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.wiget.PathView;
import com.obvalia.faceaging.wiget.ScanView;

public class BabyPredictActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it becomes null after unbind, which is how a second
   * unbind is detected.
   */
  public BabyPredictActivity target;

  @UiThread
  public BabyPredictActivity_ViewBinding(BabyPredictActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BabyPredictActivity_ViewBinding(BabyPredictActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the id is missing or the
    // view has another type.
    target.imgDad = Utils.findRequiredViewAsType(source, R.id.imgDad, "field 'imgDad'", ImageView.class);
    target.imgMom = Utils.findRequiredViewAsType(source, R.id.imgMom, "field 'imgMom'", ImageView.class);
    target.tvMom = Utils.findRequiredViewAsType(source, R.id.tvMomText, "field 'tvMom'", TextView.class);
    target.tvDad = Utils.findRequiredViewAsType(source, R.id.tvDadText, "field 'tvDad'", TextView.class);
    target.mPathDad = Utils.findRequiredViewAsType(source, R.id.pathViewDad, "field 'mPathDad'", PathView.class);
    target.mPathMom = Utils.findRequiredViewAsType(source, R.id.pathViewMom, "field 'mPathMom'", PathView.class);
    target.mScanDad = Utils.findRequiredViewAsType(source, R.id.scanViewDad, "field 'mScanDad'", ScanView.class);
    target.mScanMom = Utils.findRequiredViewAsType(source, R.id.scanViewMom, "field 'mScanMom'", ScanView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyPredictActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call fails the check above.
    this.target = null;

    target.imgDad = null;
    target.imgMom = null;
    target.tvMom = null;
    target.tvDad = null;
    target.mPathDad = null;
    target.mPathMom = null;
    target.mScanDad = null;
    target.mScanMom = null;
  }
}
