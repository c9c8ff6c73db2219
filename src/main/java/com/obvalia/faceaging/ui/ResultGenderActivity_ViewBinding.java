/*
 * Connects ResultGenderActivity's layout to its fields and click handlers. The constructor looks
 * up three views into the activity's fields and wires four clickable views to onHomeClick,
 * onSaveClick, onShareClick and onSwitchClick. The clickable views are kept in this object so
 * unbind can detach their listeners and drop every reference to the activity and its views.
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
import com.obvalia.faceaging.wiget.AvatarView;

public class ResultGenderActivity_ViewBinding implements Unbinder {
  public ResultGenderActivity target;

  public View homeView;

  public View saveView;

  public View shareView;

  public View switchView;

  @UiThread
  public ResultGenderActivity_ViewBinding(ResultGenderActivity target) {
    // Uses the window's decor view as the search root, so every id must be somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResultGenderActivity_ViewBinding(final ResultGenderActivity target, View source) {
    this.target = target;

    View view;
    // The findRequiredView helpers throw when an id is absent or has the wrong type, putting the
    // quoted description in the message, so a layout change fails at bind time rather than at
    // first use.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", AvatarView.class);
    target.mImgResult = Utils.findRequiredViewAsType(source, R.id.imgResult, "field 'mImgResult'", ImageView.class);
    target.mImgGenderIcon = Utils.findRequiredViewAsType(source, R.id.imgGenderIcon, "field 'mImgGenderIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.imgHome, "method 'onHomeClick'");
    homeView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the current
    // one, so a double tap cannot start two actions.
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
    view = Utils.findRequiredView(source, R.id.tvShare, "method 'onShareClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgSwitch, "method 'onSwitchClick'");
    switchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultGenderActivity target = this.target;
    // A second unbind throws instead of dereferencing views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarView = null;
    target.mImgResult = null;
    target.mImgGenderIcon = null;

    // Removing each listener releases the anonymous class that captures target.
    homeView.setOnClickListener(null);
    homeView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    switchView.setOnClickListener(null);
    switchView = null;
  }
}
