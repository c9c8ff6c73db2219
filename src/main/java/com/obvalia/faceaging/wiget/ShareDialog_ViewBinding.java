package com.obvalia.faceaging.wiget;

import a.b.i_2;
import a.b.w0;

import android.view.View;
import android.widget.LinearLayout;

import b.c.c_2;
import b.c.g_2;

import butterknife.Unbinder;

import com.facestudio.facereading.facereader.R;

/**
 * For each share row, this stores the row in the target, keeps the view so unbind() can detach it,
 * and sends clicks to the matching target method.
 */
public class ShareDialog_ViewBinding implements Unbinder {
  public ShareDialog target;

  public View instaView;
  public View facebookView;
  public View otherView;

  @w0
  public ShareDialog_ViewBinding(ShareDialog target, View source) {
    this.target = target;

    View view;
    // Each id backs both a field and a click method, which is why the message names both.
    view = g_2.e(source, R.id.ln_share_insta, "field 'ln_share_insta' and method 'onShareInstaClick'");
    target.ln_share_insta = g_2.c(view, R.id.ln_share_insta, "field 'ln_share_insta'", LinearLayout.class);
    instaView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        // Uses the constructor parameter, not the field. Clearing this.target does not stop
        // clicks; only removing the listeners in unbind() does.
        target.onShareInstaClick();
      }
    });
    view = g_2.e(source, R.id.ln_share_facebook, "field 'ln_share_facebook' and method 'onShareFacebookClick'");
    target.ln_share_facebook = g_2.c(view, R.id.ln_share_facebook, "field 'ln_share_facebook'", LinearLayout.class);
    facebookView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onShareFacebookClick();
      }
    });
    view = g_2.e(source, R.id.ln_share_others, "field 'ln_share_other' and method 'onShareOtherClick'");
    target.ln_share_other = g_2.c(view, R.id.ln_share_others, "field 'ln_share_other'", LinearLayout.class);
    otherView = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onShareOtherClick();
      }
    });
  }

  @Override
  @i_2
  public void unbind() {
    ShareDialog target = this.target;
    // One-shot, as in the other bindings. A second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ln_share_insta = null;
    target.ln_share_facebook = null;
    target.ln_share_other = null;

    // Removing the listeners drops the anonymous classes' references to the target. The stored
    // views are needed only for this.
    instaView.setOnClickListener(null);
    instaView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    otherView.setOnClickListener(null);
    otherView = null;
  }
}
