/*
 * Shows an AlertDialog with male and female images, built from a layout bound through ButterKnife.
 * create makes a new object, stores it in the static instance field and inflates it. The listener
 * setters store their argument and return that static instance for chaining. show rebinds the
 * view, builds the dialog with the cancel listener and displays it. Tapping an image calls the
 * matching listener and dismisses the dialog, so show and both listeners must be set before a tap.
 */
package com.obvalia.faceaging.wiget;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facestudio.facereading.facereader.R;

public class GenderChooserDialog {

    public static GenderChooserDialog instance;

    @BindView(R.id.imgMale)
    public ImageView mImgMale;

    @BindView(R.id.imgFemale)
    public ImageView mImgFemale;
    public AlertDialog.Builder builder;

    public View view;

    public AlertDialog alertDialog;

    public View.OnClickListener maleListener;
    public View.OnClickListener femaleListener;
    public DialogInterface.OnCancelListener cancelListener;

    public GenderChooserDialog(Context context) {
        this.builder = new AlertDialog.Builder(context);
    }

    private void inflateView() {
        // Inflated once per object and handed to the builder; show() runs this again before each
        // new dialog.
        if (view == null) {
            view = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_gender_chooser, null);
            builder.setView(view);
        }
        // A view may have only one parent, so it is detached from an earlier dialog before the
        // builder uses it again.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Binding again refreshes the image fields and their click handlers.
        ButterKnife.bind(this, view);
    }

    public static GenderChooserDialog create(Context context) {
        instance = new GenderChooserDialog(context);
        instance.inflateView();
        return instance;
    }

    public GenderChooserDialog setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        // Returns the static instance, which is this object only when it was the last one made by
        // create.
        return instance;
    }

    public GenderChooserDialog setFemaleListener(View.OnClickListener femaleListener) {
        this.femaleListener = femaleListener;
        return instance;
    }

    public GenderChooserDialog setMaleListener(View.OnClickListener maleListener) {
        this.maleListener = maleListener;
        return instance;
    }

    public void show() {
        inflateView();
        alertDialog = builder.create();
        alertDialog.setOnCancelListener(this.cancelListener);
        alertDialog.show();
    }

    @OnClick(R.id.imgFemale)
    public void onFemaleClick() {
        femaleListener.onClick(mImgFemale);
        alertDialog.dismiss();
    }

    @OnClick(R.id.imgMale)
    public void onMaleClick() {
        maleListener.onClick(mImgMale);
        alertDialog.dismiss();
    }
}
