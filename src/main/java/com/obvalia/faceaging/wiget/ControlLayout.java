/*
 * A LinearLayout whose touchBlocked flag, set through setTouchBlocked, stops touch events from
 * reaching it and its children.
 */
package com.obvalia.faceaging.wiget;

import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ControlLayout extends LinearLayout {
    public boolean touchBlocked = false;

    public ControlLayout(Context context) {
        super(context);
    }

    public ControlLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouchBlocked(boolean touchBlocked) {
        this.touchBlocked = touchBlocked;
    }

    public boolean isTouchBlocked() {
        return touchBlocked;
    }

    // Swallows every touch event while blocked.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true reports each event as handled, so the parent treats it as consumed while
        // no child sees it.
        return !touchBlocked ? super.dispatchTouchEvent(ev) : touchBlocked;
    }
}
