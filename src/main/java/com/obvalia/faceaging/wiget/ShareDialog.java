/*
 * Wraps an AlertDialog that shows a share layout with three options, each passing the tap to a
 * caller-supplied listener and then dismissing the dialog. create builds the wrapper, inflates and
 * binds its view and stores it in the static instance. The setters fill in listeners and return
 * that instance for chaining, and show builds a new dialog from the reused builder and view each
 * time.
 */
package com.obvalia.faceaging.wiget;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facestudio.facereading.facereader.R;

public class ShareDialog {
    public AlertDialog dialog;
    public AlertDialog.Builder builder;
    public View dialogView;

    @BindView(R.id.ln_share_facebook)
    public LinearLayout ln_share_facebook;
    @BindView(R.id.ln_share_insta)
    public LinearLayout ln_share_insta;
    @BindView(R.id.ln_share_others)
    public LinearLayout ln_share_other;

    public View.OnClickListener otherListener;
    public View.OnClickListener facebookListener;
    public View.OnClickListener instaListener;

    /**
     * Holds the object from the latest create() call; each call replaces it.
     */
    public static ShareDialog instance;

    public ShareDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static ShareDialog create(Context context) {
        instance = new ShareDialog(context);
        instance.setupView();
        return instance;
    }

    /**
     * The setters return the static instance, which after create() is this same object, so chains
     * such as create(context).setOtherListener(l).show() work.
     */
    public ShareDialog setOtherListener(View.OnClickListener onClickListener) {
        this.otherListener = onClickListener;
        return instance;
    }

    public ShareDialog setFacebookListener(View.OnClickListener onClickListener) {
        this.facebookListener = onClickListener;
        return instance;
    }

    public ShareDialog setInstaListener(View.OnClickListener onClickListener) {
        this.instaListener = onClickListener;
        return instance;
    }

    private void setupView() {
        if (dialogView == null) {
            // Inflated with a null parent, since the dialog built from the builder becomes its
            // parent.
            dialogView = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_share, null);
            builder.setView(dialogView);
        }

        // After an earlier show(), the view is still attached to that dialog's window, so it is
        // detached here.
        ViewGroup parent = (ViewGroup) dialogView.getParent();
        if (parent != null) {
            parent.removeView(dialogView);
        }

        // Binding again on each call installs fresh click listeners and field references on the
        // same views.
        ButterKnife.bind(this, dialogView);
    }

    public void show() {
        // The dialog field is assigned only here, and the click handlers depend on show() having
        // run first. The view is detached from an earlier dialog before the new one takes it.
        setupView();
        dialog = builder.create();
        // Window features must be requested before the dialog sets up its content, so this comes
        // before dialog.show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background removes the default dialog frame so that only the inflated
        // layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @OnClick(R.id.ln_share_facebook)
    public void onShareFacebookClick() {
        // The listener runs before dismiss() and gets the tapped row as its View argument.
        facebookListener.onClick(ln_share_facebook);
        dialog.dismiss();
    }

    @OnClick(R.id.ln_share_insta)
    public void onShareInstaClick() {
        instaListener.onClick(ln_share_insta);
        dialog.dismiss();
    }


    @OnClick(R.id.ln_share_others)
    public void onShareOtherClick() {
        otherListener.onClick(ln_share_other);
        dialog.dismiss();
    }
}
