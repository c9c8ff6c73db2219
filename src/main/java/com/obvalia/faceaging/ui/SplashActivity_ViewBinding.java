package com.obvalia.faceaging.ui;

import a.b.i_2;
import a.b.w0;

import android.view.View;
import android.widget.ProgressBar;

import b.c.g_2;

import butterknife.Unbinder;

import com.facestudio.facereading.facereader.R;

/**
 * Binds only the progress bar. unbind clears it and throws if called a second time.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  public SplashActivity target;

  @w0
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @w0
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mProgressBar = g_2.f(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @i_2
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
  }
}
