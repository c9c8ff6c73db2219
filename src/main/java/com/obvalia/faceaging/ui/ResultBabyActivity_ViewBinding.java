/*
 * Binds ResultBabyActivity to its layout. It fills seven view fields and attaches debouncing click
 * listeners for the two gender toggles, home, save, switch and share. Each gender image is both a
 * field and a click target: it is found once, cast into the activity field, and also kept in a
 * binder field for its listener. unbind clears the activity fields before detaching listeners, and
 * a second call throws.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class ResultBabyActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind(), which uses it as its guard.
   */
  public ResultBabyActivity target;

  public View maleView;

  public View femaleView;

  public View homeView;

  public View saveView;

  public View switchView;

  public View shareView;

  @UiThread
  public ResultBabyActivity_ViewBinding(ResultBabyActivity target) {
    // Uses the window's decor view as the root to search, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResultBabyActivity_ViewBinding(final ResultBabyActivity target, View source) {
    this.target = target;

    target.mImgMom = Utils.findRequiredViewAsType(source, R.id.imgMom, "field 'mImgMom'", CircleImageView.class);
    target.mImgDad = Utils.findRequiredViewAsType(source, R.id.imgDad, "field 'mImgDad'", CircleImageView.class);
    target.mImgChild = Utils.findRequiredViewAsType(source, R.id.imgChild, "field 'mImgChild'", ImageView.class);
    View view;
    // The description names both the field and the handler, so a missing id explains both uses in
    // one error.
    view = Utils.findRequiredView(source, R.id.imgGenderMale, "field 'mImgMale' and method 'onSonClick'");
    // castView checks the found view against ImageView and throws with the field description if it
    // is another type.
    target.mImgMale = Utils.castView(view, R.id.imgGenderMale, "field 'mImgMale'", ImageView.class);
    maleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgGenderFemale, "field 'mImgFemale' and method 'onDaughterClick'");
    target.mImgFemale = Utils.castView(view, R.id.imgGenderFemale, "field 'mImgFemale'", ImageView.class);
    femaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDaughterClick();
      }
    });
    // Each lookup stands alone, so the order of field and listener bindings does not matter.
    target.mTvChild = Utils.findRequiredViewAsType(source, R.id.tvChild, "field 'mTvChild'", TextView.class);
    target.layout_main = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'layout_main'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.imgHome, "method 'onHomeClick'");
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSave, "method 'onSaveClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgSwitch, "method 'onSwitch'");
    switchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitch();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvShare, "method 'onShareClick'");
    shareView = view;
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
    ResultBabyActivity target = this.target;
    // A repeated unbind() throws here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgMom = null;
    target.mImgDad = null;
    target.mImgChild = null;
    target.mImgMale = null;
    target.mImgFemale = null;
    target.mTvChild = null;
    target.layout_main = null;

    // Listeners are removed so that views outliving the binding no longer call handlers on a
    // destroyed activity.
    maleView.setOnClickListener(null);
    maleView = null;
    femaleView.setOnClickListener(null);
    femaleView = null;
    homeView.setOnClickListener(null);
    homeView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    switchView.setOnClickListener(null);
    switchView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
