/*
 * Connects a GenderChooserDialog to its inflated layout. The constructor finds the male and female
 * images in source, stores them in the dialog's fields and gives each a click listener that calls
 * onMaleClick or onFemaleClick. unbind clears the fields and listeners and may run only once.
 */
package com.obvalia.faceaging.wiget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.facestudio.facereading.facereader.R;

public class GenderChooserDialog_ViewBinding implements Unbinder {
    public GenderChooserDialog target;

    public View viewImgFemale;
    public View viewImgMale;

    @UiThread
    public GenderChooserDialog_ViewBinding(final GenderChooserDialog target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method in the error raised when the id is
        // missing from the layout.
        view = Utils.findRequiredView(source, R.id.imgMale, "field 'mImgMale' and method 'onMaleClick'");
        target.mImgMale = Utils.castView(view, R.id.imgMale, "field 'mImgMale'", ImageView.class);
        viewImgMale = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so one tap reaches the handler
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMaleClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.imgFemale, "field 'mImgFemale' and method 'onFemaleClick'");
        target.mImgFemale = Utils.castView(view, R.id.imgFemale, "field 'mImgFemale'", ImageView.class);
        viewImgFemale = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFemaleClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GenderChooserDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind hit the exception above.
        this.target = null;

        target.mImgMale = null;
        target.mImgFemale = null;

        viewImgMale.setOnClickListener(null);
        viewImgMale = null;
        viewImgFemale.setOnClickListener(null);
        viewImgFemale = null;
    }
}
