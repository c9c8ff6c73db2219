/*
 * Wires MenuActivity's layout to its click handlers. For each of seven views it finds the view by
 * id, keeps it in a field and sets a debouncing listener that calls the back, feedback, terms or
 * privacy handler on the activity. Icons and text labels get separate listeners but share a
 * handler. No activity fields are set, so unbind only guards against a second call, detaches each
 * listener and drops the view references.
 */
package com.obvalia.faceaging.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.facestudio.facereading.facereader.R;

public class MenuActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind(); a null value marks the binding as already
   * cleared.
   */
  public MenuActivity target;

  public View backView;

  public View feedbackIconView;

  public View feedbackTextView;

  public View termIconView;

  public View termTextView;

  public View privacyIconView;

  public View privacyTextView;

  @UiThread
  public MenuActivity_ViewBinding(MenuActivity target) {
    // The one-argument form searches the activity's whole window, so setContentView must have run
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MenuActivity_ViewBinding(final MenuActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and its message uses the quoted description,
    // which names the handler the view was needed for.
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgFeedbackIcon, "method 'onFeedbackClick'");
    feedbackIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedbackClick();
      }
    });
    // The label gets its own listener object calling the same handler as the icon, and it needs
    // its own field so unbind() can detach it.
    view = Utils.findRequiredView(source, R.id.tvFeedback, "method 'onFeedbackClick'");
    feedbackTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedbackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgTermIcon, "method 'onTermClick'");
    termIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTermClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTerm, "method 'onTermClick'");
    termTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTermClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgPrivacyIcon, "method 'onPrivacyClick'");
    privacyIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivacyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPrivacy, "method 'onPrivacyClick'");
    privacyTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivacyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target first means a second unbind() throws here instead of calling
    // setOnClickListener on already-nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing listeners stops the views, which may outlive the binding, from calling into a
    // finished activity.
    backView.setOnClickListener(null);
    backView = null;
    feedbackIconView.setOnClickListener(null);
    feedbackIconView = null;
    feedbackTextView.setOnClickListener(null);
    feedbackTextView = null;
    termIconView.setOnClickListener(null);
    termIconView = null;
    termTextView.setOnClickListener(null);
    termTextView = null;
    privacyIconView.setOnClickListener(null);
    privacyIconView = null;
    privacyTextView.setOnClickListener(null);
    privacyTextView = null;
  }
}
