/*
 * Wires ShareActivity's layout into its fields and click handlers. The constructor fills eleven
 * view fields, and seven of them, the share-app labels, are also click targets, so each is found
 * once, cast to TextView for the field and given a listener; the More button is only a click
 * target. Every clickable view is kept here so unbind can remove its listener, and unbind then
 * nulls each field and throws if run twice.
 */
package com.obvalia.faceaging.ui;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.facestudio.facereading.facereader.R;

public class ShareActivity_ViewBinding implements Unbinder {
  public ShareActivity target;

  public View facebookView;

  public View twitterView;

  public View instagramView;

  public View messengerView;

  public View wechatView;

  public View viberView;

  public View whatsappView;

  public View moreView;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target) {
    // The one-argument form searches the whole decor view for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    View view;
    target.mImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mImg'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // One lookup serves both the field and the listener; the description names both uses, so a
    // missing id reports the field and the method that needed it.
    view = Utils.findRequiredView(source, R.id.facebook, "field 'mTvFacebook' and method 'onFacebookClick'");
    // castView throws if the view found under this id is not a TextView, naming the field in the
    // message.
    target.mTvFacebook = Utils.castView(view, R.id.facebook, "field 'mTvFacebook'", TextView.class);
    facebookView = view;
    // Debounced listener: further clicks are dropped until the main thread has handled this one,
    // so a double tap cannot start two shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebookClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.twitter, "field 'mTvTwitter' and method 'onTwitterClick'");
    target.mTvTwitter = Utils.castView(view, R.id.twitter, "field 'mTvTwitter'", TextView.class);
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTwitterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.instagram, "field 'mTvInstagram' and method 'onInstagramClick'");
    target.mTvInstagram = Utils.castView(view, R.id.instagram, "field 'mTvInstagram'", TextView.class);
    instagramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInstagramClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.messenger, "field 'mTvMessenger' and method 'onMessengerClick'");
    target.mTvMessenger = Utils.castView(view, R.id.messenger, "field 'mTvMessenger'", TextView.class);
    messengerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMessengerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat, "field 'mTvWechat' and method 'onWechatClick'");
    target.mTvWechat = Utils.castView(view, R.id.wechat, "field 'mTvWechat'", TextView.class);
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWechatClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.viber, "field 'mTvViber' and method 'onViberClick'");
    target.mTvViber = Utils.castView(view, R.id.viber, "field 'mTvViber'", TextView.class);
    viberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViberClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.whatsapp, "field 'mTvWhatsapp' and method 'onWhatsappClick'");
    target.mTvWhatsapp = Utils.castView(view, R.id.whatsapp, "field 'mTvWhatsapp'", TextView.class);
    whatsappView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWhatsappClick();
      }
    });
    // The two frames only need field binding; ShareActivity switches their visibility in code, not
    // through clicks.
    target.mFlAds = Utils.findRequiredViewAsType(source, R.id.flAds, "field 'mFlAds'", FrameLayout.class);
    target.mFlFeedback = Utils.findRequiredViewAsType(source, R.id.flFeedback, "field 'mFlFeedback'", FrameLayout.class);
    // More has no field in the activity, so only the lookup and the listener are made.
    view = Utils.findRequiredView(source, R.id.more, "method 'onMoreClick'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareActivity target = this.target;
    // Throws on a second unbind rather than touching listeners on views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references once it is unbound.
    target.mImg = null;
    target.mToolbar = null;
    target.mTvFacebook = null;
    target.mTvTwitter = null;
    target.mTvInstagram = null;
    target.mTvMessenger = null;
    target.mTvWechat = null;
    target.mTvViber = null;
    target.mTvWhatsapp = null;
    target.mFlAds = null;
    target.mFlFeedback = null;

    // Listeners are removed because each anonymous listener holds the activity through the
    // captured target.
    facebookView.setOnClickListener(null);
    facebookView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    instagramView.setOnClickListener(null);
    instagramView = null;
    messengerView.setOnClickListener(null);
    messengerView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    viberView.setOnClickListener(null);
    viberView = null;
    whatsappView.setOnClickListener(null);
    whatsappView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
