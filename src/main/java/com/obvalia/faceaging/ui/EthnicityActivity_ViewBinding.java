package com.obvalia.faceaging.ui;

import a.b.i_2;
import a.b.w0;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import b.c.c_2;
import b.c.g_2;

import butterknife.Unbinder;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.wiget.EthnicityView;
import com.obvalia.faceaging.wiget.PathView;
import com.obvalia.faceaging.wiget.ScanView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * ButterKnife.bind(this) in EthnicityActivity uses this class. It holds the four clicked views so
 * unbind can detach their listeners.
 */
public class EthnicityActivity_ViewBinding implements Unbinder {
  public EthnicityActivity target;

  public View viewImgCircle;

  public View viewImgHome;

  public View viewTvSave;

  public View viewTvShare;

  @w0
  public EthnicityActivity_ViewBinding(EthnicityActivity target) {
    // With only the activity given, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @w0
  public EthnicityActivity_ViewBinding(final EthnicityActivity target, View source) {
    this.target = target;

    View view;
    target.ethnicityView = g_2.f(source, R.id.ethnicityView, "field 'ethnicityView'", EthnicityView.class);
    target.mTvSpanishPercent = g_2.f(source, R.id.tvSpanishPercent, "field 'mTvSpanishPercent'", TextView.class);
    target.mTvAsianPercent = g_2.f(source, R.id.tvAsianPercent, "field 'mTvAsianPercent'", TextView.class);
    target.mTvItalianPercent = g_2.f(source, R.id.tvItalianPercent, "field 'mTvItalianPercent'", TextView.class);
    target.mTvWhitePercent = g_2.f(source, R.id.tvWhitePercent, "field 'mTvWhitePercent'", TextView.class);
    target.mtvBlackPercent = g_2.f(source, R.id.tvBlackPercent, "field 'mtvBlackPercent'", TextView.class);
    target.mTvOtherPercent = g_2.f(source, R.id.tvOtherPercent, "field 'mTvOtherPercent'", TextView.class);
    target.mImgHeader = g_2.f(source, R.id.imgBgHeader, "field 'mImgHeader'", ImageView.class);
    target.mClMain = g_2.f(source, R.id.clMain, "field 'mClMain'", ConstraintLayout.class);
    target.mScanView = g_2.f(source, R.id.scanView, "field 'mScanView'", ScanView.class);
    target.mCircleAvatar = g_2.f(source, R.id.circleAvatar, "field 'mCircleAvatar'", CircleImageView.class);
    target.mPathView = g_2.f(source, R.id.mPathView, "field 'mPathView'", PathView.class);
    // Click views are stored in fields only so unbind can reach them again.
    view = g_2.e(source, R.id.imgCircle, "method 'chooseAnother'");
    viewImgCircle = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.chooseAnother();
      }
    });
    view = g_2.e(source, R.id.imgHome, "method 'onHomeClick'");
    viewImgHome = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onHomeClick();
      }
    });
    view = g_2.e(source, R.id.tvSave, "method 'onSaveClick'");
    viewTvSave = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onSaveClick();
      }
    });
    view = g_2.e(source, R.id.tvShare, "method 'onShareClick'");
    viewTvShare = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onShareClick();
      }
    });
  }

  @Override
  @i_2
  public void unbind() {
    // unbind may run only once. A second call throws, because target is already null.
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
    target.mtvBlackPercent = null;
    target.mTvOtherPercent = null;
    target.mImgHeader = null;
    target.mClMain = null;
    target.mScanView = null;
    target.mCircleAvatar = null;
    target.mPathView = null;

    // Clearing the listeners drops their references to the activity.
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
