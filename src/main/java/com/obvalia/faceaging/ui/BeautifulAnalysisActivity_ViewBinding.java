/*
 * Binds the views of BeautifulAnalysisActivity's layout into its fields, wires its home, save and
 * share image buttons to its click methods, and undoes both in unbind. The two-argument
 * constructor does every lookup against a root view, and the one-argument form passes the window's
 * decor view as that root. Each lookup uses ButterKnife's required-view helpers, so a missing id
 * or a view of the wrong type fails while binding, with the quoted field or method name in the
 * error. unbind may run only once; it clears every field it set and detaches the three listeners.
 */
package com.obvalia.faceaging.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.wiget.CircularProgressBar;
import com.obvalia.faceaging.wiget.ControlLayout;
import com.obvalia.faceaging.wiget.IndexView;
import com.obvalia.faceaging.wiget.LandmarkView;
import com.obvalia.faceaging.wiget.ScanView;

import de.hdodenhof.circleimageview.CircleImageView;

public class BeautifulAnalysisActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled. unbind sets it to null, and that is how a second unbind
   * call is detected.
   */
  public BeautifulAnalysisActivity target;

  /**
   * Kept so that unbind can remove the click listener later; imgSaveView and imgShareView serve
   * the same purpose for the other two buttons.
   */
  public View imgHomeView;

  public View imgSaveView;

  public View imgShareView;

  @UiThread
  public BeautifulAnalysisActivity_ViewBinding(BeautifulAnalysisActivity target) {
    // The decor view is the root of the whole window, so each id below is searched across the full
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BeautifulAnalysisActivity_ViewBinding(final BeautifulAnalysisActivity target,
      View source) {
    this.target = target;

    View view;
    // Each call throws if the id is absent under source or the view is not of the given class; the
    // quoted string only names the field in that error.
    target.mCircularProgressBar = Utils.findRequiredViewAsType(source, R.id.circularProgressBar, "field 'mCircularProgressBar'", CircularProgressBar.class);
    target.clMain = Utils.findRequiredViewAsType(source, R.id.clMain, "field 'clMain'", ConstraintLayout.class);
    target.ln_control = Utils.findRequiredViewAsType(source, R.id.ln_control, "field 'ln_control'", ControlLayout.class);
    target.mTvBeautyIndex = Utils.findRequiredViewAsType(source, R.id.tvBeautyIndex, "field 'mTvBeautyIndex'", TextView.class);
    target.mTvIndex = Utils.findRequiredViewAsType(source, R.id.tvIndex, "field 'mTvIndex'", TextView.class);
    target.mLandmarkView = Utils.findRequiredViewAsType(source, R.id.landmarkView, "field 'mLandmarkView'", LandmarkView.class);
    target.mScanView = Utils.findRequiredViewAsType(source, R.id.scanView, "field 'mScanView'", ScanView.class);
    target.mTvSkinPercent = Utils.findRequiredViewAsType(source, R.id.tvSkinPercent, "field 'mTvSkinPercent'", TextView.class);
    target.mIndexSkin = Utils.findRequiredViewAsType(source, R.id.indexSkin, "field 'mIndexSkin'", IndexView.class);
    target.mTvExpressionPercent = Utils.findRequiredViewAsType(source, R.id.tvExpressionPercent, "field 'mTvExpressionPercent'", TextView.class);
    target.mIndexExpression = Utils.findRequiredViewAsType(source, R.id.indexExpression, "field 'mIndexExpression'", IndexView.class);
    target.mIndexHealth = Utils.findRequiredViewAsType(source, R.id.indexHealth, "field 'mIndexHealth'", IndexView.class);
    target.mIndexLove = Utils.findRequiredViewAsType(source, R.id.indexLove, "field 'mIndexLove'", IndexView.class);
    target.mIndexWork = Utils.findRequiredViewAsType(source, R.id.indexWork, "field 'mIndexWork'", IndexView.class);
    target.mIndexFortune = Utils.findRequiredViewAsType(source, R.id.indexFortune, "field 'mIndexFortune'", IndexView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'mRatingBar'", RatingBar.class);
    target.mTvExpression = Utils.findRequiredViewAsType(source, R.id.tvExpression, "field 'mTvExpression'", TextView.class);
    target.mImgExpressionIcon = Utils.findRequiredViewAsType(source, R.id.imgExpressionIcon, "field 'mImgExpressionIcon'", ImageView.class);
    target.mCircleAvatar = Utils.findRequiredViewAsType(source, R.id.circleAvatar, "field 'mCircleAvatar'", CircleImageView.class);
    target.mImgCircle = Utils.findRequiredViewAsType(source, R.id.imgCircle, "field 'mImgCircle'", ImageView.class);
    target.mImgBg = Utils.findRequiredViewAsType(source, R.id.imgBg, "field 'mImgBg'", ImageView.class);
    // The buttons are looked up as plain View because they only get a click listener, not a typed
    // field on the activity.
    view = Utils.findRequiredView(source, R.id.imgHome, "method 'onHomeClick'");
    imgHomeView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // quick double tap normally reaches onHomeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgSave, "method 'onSaveClick'");
    imgSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgShare, "method 'onShareClick'");
    imgShareView = view;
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
    BeautifulAnalysisActivity target = this.target;
    // A second call lands here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding stops holding the activity before its fields are reset.
    this.target = null;

    target.mCircularProgressBar = null;
    target.clMain = null;
    target.ln_control = null;
    target.mTvBeautyIndex = null;
    target.mTvIndex = null;
    target.mLandmarkView = null;
    target.mScanView = null;
    target.mTvSkinPercent = null;
    target.mIndexSkin = null;
    target.mTvExpressionPercent = null;
    target.mIndexExpression = null;
    target.mIndexHealth = null;
    target.mIndexLove = null;
    target.mIndexWork = null;
    target.mIndexFortune = null;
    target.mRatingBar = null;
    target.mTvExpression = null;
    target.mImgExpressionIcon = null;
    target.mCircleAvatar = null;
    target.mImgCircle = null;
    target.mImgBg = null;

    // The anonymous listeners capture target, so removing them stops the buttons from referencing
    // the activity.
    imgHomeView.setOnClickListener(null);
    imgHomeView = null;
    imgSaveView.setOnClickListener(null);
    imgSaveView = null;
    imgShareView.setOnClickListener(null);
    imgShareView = null;
  }
}
