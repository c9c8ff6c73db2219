/*
 * ButterKnife builds this binder for ShareDialog from the dialog object and its inflated root
 * view. For each of the three share rows it finds the view, casts it into the matching field and
 * installs a click listener that calls the matching handler. It also keeps its own references to
 * the three views, so that unbind can remove those listeners after clearing the fields.
 */
package com.obvalia.faceaging.wiget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.facestudio.facereading.facereader.R;

public class ShareDialog_ViewBinding implements Unbinder {
  public ShareDialog target;

  /**
   * These are kept apart from the target's fields because unbind clears those fields first and
   * still needs the views to detach the listeners.
   */
  public View instaView;
  public View facebookView;
  public View otherView;

  @UiThread
  public ShareDialog_ViewBinding(ShareDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout lacks this id and names the field and handler in its
    // message. castView fails in the same way if the view is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ln_share_insta, "field 'ln_share_insta' and method 'onShareInstaClick'");
    target.ln_share_insta = Utils.castView(view, R.id.ln_share_insta, "field 'ln_share_insta'", LinearLayout.class);
    instaView = view;
    // DebouncingOnClickListener ignores taps that arrive before it re-enables itself, so a quick
    // double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareInstaClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_share_facebook, "field 'ln_share_facebook' and method 'onShareFacebookClick'");
    target.ln_share_facebook = Utils.castView(view, R.id.ln_share_facebook, "field 'ln_share_facebook'", LinearLayout.class);
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareFacebookClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ln_share_others, "field 'ln_share_other' and method 'onShareOtherClick'");
    target.ln_share_other = Utils.castView(view, R.id.ln_share_others, "field 'ln_share_other'", LinearLayout.class);
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareOtherClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDialog target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ln_share_insta = null;
    target.ln_share_facebook = null;
    target.ln_share_other = null;

    // Removing the listeners stops the views from calling back into a dialog whose fields were
    // just cleared.
    instaView.setOnClickListener(null);
    instaView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    otherView.setOnClickListener(null);
    otherView = null;
  }
}
