/*
 * Connects EthnicityActivity to its layout. The constructor finds each bound view by id, stores it
 * in the matching activity field and attaches debounced click listeners that call the four click
 * methods. unbind undoes all of this once, nulling the fields and removing the listeners.
 */
package com.obvalia.faceaging.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.wiget.EthnicityView;
import com.obvalia.faceaging.wiget.PathView;
import com.obvalia.faceaging.wiget.ScanView;

import de.hdodenhof.circleimageview.CircleImageView;

public class EthnicityActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null marks the bindings as cleared.
   */
  public EthnicityActivity target;

  /**
   * The four clickable views are kept so unbind can remove their listeners.
   */
  public View viewImgCircle;

  public View viewImgHome;

  public View viewTvSave;

  public View viewTvShare;

  @UiThread
  public EthnicityActivity_ViewBinding(EthnicityActivity target) {
    // Uses the window's decor view as the root, so it must run after setContentView, and the ids
    // are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EthnicityActivity_ViewBinding(final EthnicityActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or has another type. The quoted string
    // names the field in that error.
    target.ethnicityView = Utils.findRequiredViewAsType(source, R.id.ethnicityView, "field 'ethnicityView'", EthnicityView.class);
    target.mTvSpanishPercent = Utils.findRequiredViewAsType(source, R.id.tvSpanishPercent, "field 'mTvSpanishPercent'", TextView.class);
    target.mTvAsianPercent = Utils.findRequiredViewAsType(source, R.id.tvAsianPercent, "field 'mTvAsianPercent'", TextView.class);
    target.mTvItalianPercent = Utils.findRequiredViewAsType(source, R.id.tvItalianPercent, "field 'mTvItalianPercent'", TextView.class);
    target.mTvWhitePercent = Utils.findRequiredViewAsType(source, R.id.tvWhitePercent, "field 'mTvWhitePercent'", TextView.class);
    target.mTvBlackPercent = Utils.findRequiredViewAsType(source, R.id.tvBlackPercent, "field 'mTvBlackPercent'", TextView.class);
    target.mTvOtherPercent = Utils.findRequiredViewAsType(source, R.id.tvOtherPercent, "field 'mTvOtherPercent'", TextView.class);
    target.mImgHeader = Utils.findRequiredViewAsType(source, R.id.imgBgHeader, "field 'mImgHeader'", ImageView.class);
    target.mClMain = Utils.findRequiredViewAsType(source, R.id.clMain, "field 'mClMain'", ConstraintLayout.class);
    target.mScanView = Utils.findRequiredViewAsType(source, R.id.scanView, "field 'mScanView'", ScanView.class);
    target.mCircleAvatar = Utils.findRequiredViewAsType(source, R.id.circleAvatar, "field 'mCircleAvatar'", CircleImageView.class);
    target.mPathView = Utils.findRequiredViewAsType(source, R.id.mPathView, "field 'mPathView'", PathView.class);
    view = Utils.findRequiredView(source, R.id.imgCircle, "method 'chooseAnother'");
    viewImgCircle = view;
    // The debouncer ignores a repeat click until the main thread has handled the previous one, so
    // a double tap calls chooseAnother once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseAnother();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgHome, "method 'onHomeClick'");
    viewImgHome = view;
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
    // Reads target into a local so the field can be cleared first. A second unbind finds null and
    // throws.
    EthnicityActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ethnicityView = null;
    target.mTvSpanishPercent = null;
    target.mTvAsianPercent = null;
    target.mTvItalianPercent = null;
    target.mTvWhitePercent = null;
    target.mTvBlackPercent = null;
    target.mTvOtherPercent = null;
    target.mImgHeader = null;
    target.mClMain = null;
    target.mScanView = null;
    target.mCircleAvatar = null;
    target.mPathView = null;

    // Each listener is removed before its view reference is dropped, so the views stop calling
    // back into the activity.
    viewImgCircle.setOnClickListener(null);
    viewImgCircle = null;
    viewImgHome.setOnClickListener(null);
    viewImgHome = null;
    viewTvSave.setOnClickListener(null);
    viewTvSave = null;
    viewTvShare.setOnClickListener(null);
    viewTvShare = null;
  }
}
