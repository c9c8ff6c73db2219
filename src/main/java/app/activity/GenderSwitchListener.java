/*
 * Waits for a gender-switch animation to finish, then replaces the current screen with
 * ResultGenderActivity. It passes which gender is now shown under the extra "now_is_female". Only
 * onAnimationEnd acts; the start, cancel and repeat callbacks are empty.
 */
package app.activity;

import android.animation.Animator;
import android.content.Intent;

import com.obvalia.faceaging.ui.ResultCallback;
import com.obvalia.faceaging.ui.ResultGenderActivity;

public class GenderSwitchListener implements Animator.AnimatorListener {
    public final ResultCallback owner;
    public final boolean nowIsFemale;

    public GenderSwitchListener(ResultCallback owner, boolean nowIsFemale) {
        this.owner = owner;
        this.nowIsFemale = nowIsFemale;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so a cancelled animation still
        // switches screens and finishes the activity reached through owner.callback.
        Intent intent = new Intent(owner.callback.activity, ResultGenderActivity.class);
        intent.putExtra("now_is_female", nowIsFemale);
        owner.callback.activity.startActivity(intent);
        owner.callback.activity.finish();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
