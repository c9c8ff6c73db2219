/*
 * Connects a MainActivity to its layout. The two-argument constructor looks up eight image views
 * by id and stores them in the activity's fields. It then finds seven clickable containers, keeps
 * each in a field of this binder, and gives each a debouncing listener that calls one handler on
 * the activity. unbind() undoes all of this in the same groups, and a second call fails because
 * target is already null.
 */
package com.obvalia.faceaging.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.facestudio.facereading.facereader.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind(); unbind() uses it as the guard
   * against running twice.
   */
  public MainActivity target;

  /**
   * The clickable views are held here only so unbind() can detach their listeners; the activity
   * never receives them.
   */
  public View settingsView;

  public View agingView;

  public View babyView;

  public View ethnicityView;

  public View genderView;

  public View beautyView;

  public View comparisonView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no explicit root, the whole window's decor view is searched, so the activity's content
    // view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type throws at once, and the quoted description names the
    // field in the message; every image field is therefore non-null once the constructor returns.
    target.mImgAging = Utils.findRequiredViewAsType(source, R.id.imgAging, "field 'mImgAging'", ImageView.class);
    target.mImgBaby = Utils.findRequiredViewAsType(source, R.id.imgBaby, "field 'mImgBaby'", ImageView.class);
    target.mImgEthnicity = Utils.findRequiredViewAsType(source, R.id.imgEthnicity, "field 'mImgEthnicity'", ImageView.class);
    target.mImgGender = Utils.findRequiredViewAsType(source, R.id.imgGender, "field 'mImgGender'", ImageView.class);
    target.mImgComparison = Utils.findRequiredViewAsType(source, R.id.imgComparison, "field 'mImgComparison'", ImageView.class);
    target.mImgBeauty = Utils.findRequiredViewAsType(source, R.id.imgBeauty, "field 'mImgBeauty'", ImageView.class);
    target.mImgBg = Utils.findRequiredViewAsType(source, R.id.imgBg, "field 'mImgBg'", ImageView.class);
    target.mImgFg = Utils.findRequiredViewAsType(source, R.id.imgFg, "field 'mImgFg'", ImageView.class);
    // One local is reused for each clickable lookup; the binder field assigned right after each
    // lookup is what keeps the reference.
    View view;
    view = Utils.findRequiredView(source, R.id.imgSettings, "method 'onSettingsClick'");
    settingsView = view;
    // The debouncing listener stops a quick double tap from running the handler twice, for example
    // opening the same screen two times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clViewAging, "method 'onAgingClick'");
    agingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAgingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clViewBaby, "method 'onBabyClick'");
    babyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBabyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clViewEthnicity, "method 'onEthnicityClick'");
    ethnicityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEthnicityClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clViewGender, "method 'onGenderClick'");
    genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGenderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clViewBeautyAnalysis, "method 'onBeautyClick'");
    beautyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBeautyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.clViewComparison, "method 'onComparisonClick'");
    comparisonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onComparisonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the activity's fields be cleared after the guard field is nulled, so a
    // repeated call throws before touching anything.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgAging = null;
    target.mImgBaby = null;
    target.mImgEthnicity = null;
    target.mImgGender = null;
    target.mImgComparison = null;
    target.mImgBeauty = null;
    target.mImgBg = null;
    target.mImgFg = null;

    // Each listener is removed before its reference is dropped, so a view that outlives the
    // binding no longer calls into the activity.
    settingsView.setOnClickListener(null);
    settingsView = null;
    agingView.setOnClickListener(null);
    agingView = null;
    babyView.setOnClickListener(null);
    babyView = null;
    ethnicityView.setOnClickListener(null);
    ethnicityView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    beautyView.setOnClickListener(null);
    beautyView = null;
    comparisonView.setOnClickListener(null);
    comparisonView = null;
  }
}
