/*
 * Connects DetectFragment's fields and click handlers to the inflated layout by view id, in the
 * ButterKnife binding style. The constructor looks up each required view, assigns it to the
 * fragment's field, and wires the four year labels and the save and share buttons to debounced
 * listeners that call the matching fragment method. It keeps every view that got a listener so
 * unbind can remove those listeners; unbind also nulls the fragment's view fields and can run only
 * once.
 */
package com.obvalia.faceaging.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.facestudio.facereading.facereader.R;
import com.obvalia.faceaging.wiget.ControlLayout;
import com.obvalia.faceaging.wiget.ScanView;

public class DetectFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, which marks the bindings as cleared.
     */
    public DetectFragment target;

    /**
     * Views given click listeners are kept here so unbind can remove them.
     */
    public View year20ClickView;

    public View year40ClickView;
    public View year60ClickView;
    public View year80ClickView;
    public View saveClickView;
    public View shareClickView;

    @UiThread
    public DetectFragment_ViewBinding(final DetectFragment target, View source) {
        this.target = target;

        // Throws when the id is absent from source or the view has another type; the description
        // string is used in that error message.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.imgOld = Utils.findRequiredViewAsType(source, R.id.imgOld, "field 'imgOld'", ImageView.class);
        // Looked up once for both the field and the click handler, then cast to TextView for the
        // field.
        View tvYear20View = Utils.findRequiredView(source, R.id.tvYear20, "field 'tvYear20' and method 'on20Click'");
        target.tvYear20 = Utils.castView(tvYear20View, R.id.tvYear20, "field 'tvYear20'", TextView.class);
        year20ClickView = tvYear20View;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap calls
        // on20Click only once.
        tvYear20View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.on20Click();
            }
        });
        View tvYear40View = Utils.findRequiredView(source, R.id.tvYear40, "field 'tvYear40' and method 'on40Click'");
        target.tvYear40 = Utils.castView(tvYear40View, R.id.tvYear40, "field 'tvYear40'", TextView.class);
        year40ClickView = tvYear40View;
        tvYear40View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.on40Click();
            }
        });

        View tvYear60View = Utils.findRequiredView(source, R.id.tvYear60, "field 'tvYear60' and method 'on60Click'");
        target.tvYear60 = Utils.castView(tvYear60View, R.id.tvYear60, "field 'tvYear60'", TextView.class);
        year60ClickView = tvYear60View;
        tvYear60View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.on60Click();
            }
        });

        View tvYear80View = Utils.findRequiredView(source, R.id.tvYear80, "field 'tvYear80' and method 'on80Click'");
        target.tvYear80 = Utils.castView(tvYear80View, R.id.tvYear80, "field 'tvYear80'", TextView.class);
        year80ClickView = tvYear80View;
        tvYear80View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.on80Click();
            }
        });

        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
        target.scanView = Utils.findRequiredViewAsType(source, R.id.scanView, "field 'scanView'", ScanView.class);
        target.ln_control = Utils.findRequiredViewAsType(source, R.id.ln_control, "field 'ln_control'", ControlLayout.class);
        // The save and share buttons have no field in the fragment; only their clicks are bound.
        View btnSaveView = Utils.findRequiredView(source, R.id.btnSave, "method 'onSaveClick'");
        saveClickView = btnSaveView;
        btnSaveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveClick();
            }
        });
        View btnShareView = Utils.findRequiredView(source, R.id.btnShare, "method 'onShareClick'");
        shareClickView = btnShareView;
        btnShareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareClick();
            }
        });
    }

    /**
     * Reverses the constructor: a second call throws, then the fragment's view fields are nulled
     * so it no longer refers to the layout, and each click listener is removed and its kept view
     * dropped.
     */
    @Override
    @CallSuper
    public void unbind() {
        DetectFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imageView = null;
        target.imgOld = null;
        target.tvYear20 = null;
        target.tvYear40 = null;
        target.tvYear60 = null;
        target.tvYear80 = null;
        target.tvTime = null;
        target.scanView = null;
        target.ln_control = null;
        // Removing the listener drops the anonymous class that refers to the fragment, so the view
        // no longer keeps the fragment reachable.
        year20ClickView.setOnClickListener(null);
        year20ClickView = null;

        year40ClickView.setOnClickListener(null);
        year40ClickView = null;
        year60ClickView.setOnClickListener(null);
        year60ClickView = null;
        year80ClickView.setOnClickListener(null);
        year80ClickView = null;

        saveClickView.setOnClickListener(null);
        saveClickView = null;
        shareClickView.setOnClickListener(null);
        shareClickView = null;
    }
}
