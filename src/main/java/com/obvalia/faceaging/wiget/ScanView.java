/*
 * Inflates a scan-effect layout into this view, binds its two child views and starts an animation
 * on the effect container as soon as it is built. Callers can later resize the scan image to a
 * fraction of this view's own height.
 */
package com.obvalia.faceaging.wiget;

import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facestudio.facereading.facereader.R;

public class ScanView extends ConstraintLayout {
    public static final String CLASS_NAME = ScanView.class.getName();
    @BindView(R.id.layout_effect)
    public ConstraintLayout layout_effect;
    @BindView(R.id.imgScanEffect)
    public ImageView imgScanEffect;

    public ScanView(Context context) {
        super(context);
        initView();
    }

    public ScanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors call this. Inflate must run before bind, because the binding looks up
     * both child views in this view's tree and fails if either is missing.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_new_scanview, this);
        ButterKnife.bind(this);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ani_scan);
        // All three callbacks are empty, so the listener has no effect on playback.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        layout_effect.startAnimation(animation);

    }

    /**
     * Sets the scan image's height to one fifth of the given height, truncated toward zero: 1000
     * gives 200, and 7 gives 1.
     */
    private void updateLayout(int parentHeight) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imgScanEffect.getLayoutParams();
        params.height = (int) (0.2f * parentHeight);
        imgScanEffect.setLayoutParams(params);
    }

    /**
     * Posting delays the getHeight() read until the UI thread runs the queued task, which gives a
     * pending layout pass the chance to set the height first. Before any layout the height is 0,
     * which would shrink the image to 0.
     */
    public void scheduleLayoutUpdate() {
        post(() -> updateLayout(getHeight()));
    }
}
