package com.obvalia.faceaging.ui;

import a.b.i_2;
import a.b.w0;

import android.view.View;
import android.widget.ImageView;

import b.c.c_2;
import b.c.g_2;

import butterknife.Unbinder;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.wiget.AvatarView;

/**
 * Binds ResultGenderActivity's views and click handlers to a root view. unbind reverses this once.
 */
public class ResultGenderActivity_ViewBinding implements Unbinder {
  public ResultGenderActivity target;

  public View homeView;

  public View saveView;

  public View shareView;

  public View switchView;

  @w0
  public ResultGenderActivity_ViewBinding(ResultGenderActivity target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @w0
  public ResultGenderActivity_ViewBinding(final ResultGenderActivity target, View source) {
    this.target = target;

    View view;
    target.avatarView = g_2.f(source, R.id.avatarView, "field 'avatarView'", AvatarView.class);
    target.mImgResult = g_2.f(source, R.id.imgResult, "field 'mImgResult'", ImageView.class);
    target.mImgGenderIcon = g_2.f(source, R.id.imgGenderIcon, "field 'mImgGenderIcon'", ImageView.class);
    // Each clickable view is kept only so unbind can detach its listener. The anonymous listeners
    // capture target.
    view = g_2.e(source, R.id.imgHome, "method 'onHomeClick'");
    homeView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onHomeClick();
      }
    });
    view = g_2.e(source, R.id.tvSave, "method 'onSaveClick'");
    saveView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onSaveClick();
      }
    });
    view = g_2.e(source, R.id.tvShare, "method 'onShareClick'");
    shareView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onShareClick();
      }
    });
    view = g_2.e(source, R.id.imgSwitch, "method 'onSwitchClick'");
    switchView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onSwitchClick();
      }
    });
  }

  @Override
  @i_2
  public void unbind() {
    ResultGenderActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarView = null;
    target.mImgResult = null;
    target.mImgGenderIcon = null;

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
