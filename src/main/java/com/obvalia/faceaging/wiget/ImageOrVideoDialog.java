/*
 * Shows an AlertDialog offering image and video choices, built from a layout bound through
 * ButterKnife. create makes a new object, keeps it in the static instance field and inflates it.
 * The two setters store a listener and return that instance. show rebinds, builds a title-less
 * dialog on a transparent window and displays it. Tapping a choice calls its listener and
 * dismisses the dialog, so show and the listener must come first.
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

public class ImageOrVideoDialog {

    public static ImageOrVideoDialog instance;

    @BindView(R.id.ln_video)
    public LinearLayout ln_video;

    @BindView(R.id.ln_image)
    public LinearLayout ln_image;

    public AlertDialog.Builder builder;

    public View view;

    public AlertDialog alertDialog;

    public View.OnClickListener imageListener;
    public View.OnClickListener videoListener;

    public ImageOrVideoDialog(Context context) {
        this.builder = new AlertDialog.Builder(context);
    }

    private void inflateView() {
        // Inflated once per object and handed to the builder; show() runs this again before each
        // new dialog.
        if (view == null) {
            view = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_image_or_video, null);
            builder.setView(view);
        }
        // Detaches the view from an earlier dialog, since a view can have only one parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ButterKnife.bind(this, view);
    }

    public static ImageOrVideoDialog create(Context context) {
        instance = new ImageOrVideoDialog(context);
        instance.inflateView();
        return instance;
    }

    public ImageOrVideoDialog setImageListener(View.OnClickListener imageListener) {
        this.imageListener = imageListener;
        return instance;
    }

    public ImageOrVideoDialog setVideoListener(View.OnClickListener videoListener) {
        this.videoListener = videoListener;
        return instance;
    }

    public void show() {
        inflateView();
        alertDialog = builder.create();
        // The window feature and background are set after create and before show, because
        // requestWindowFeature must come before content is added.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Removes the default dialog panel colour behind the layout.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    @OnClick(R.id.ln_image)
    public void onImageClick() {
        imageListener.onClick(ln_image);
        alertDialog.dismiss();
    }

    @OnClick(R.id.ln_video)
    public void onVideoClick() {
        videoListener.onClick(ln_video);
        alertDialog.dismiss();
    }
}
