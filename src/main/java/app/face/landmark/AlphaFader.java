/*
 * Fades a view's alpha toward a target in ten equal steps, posted every 100 ms on the fader
 * itself, since it is its own Handler. fadeTo computes the step and schedules AlphaUpdater.
 * AlphaUpdater adds the step, writes the value to the view and reports it to the listener. It
 * reposts itself until the target is reached or passed.
 */
package app.face.landmark;

import android.os.Handler;
import android.view.View;

public class AlphaFader extends Handler {
    public static final int DEFAULT_DURATION_MS = 1000;
    public static final String TAG = AlphaFader.class.getName();
    public static final int STEP_DELAY_MS = 100;
    /**
     * Tracked here and never read back from the view. It starts at 0, so the first fade begins
     * from 0 whatever alpha the view already has.
     */
    public float alpha;
    public float alphaStep;
    public AlphaUpdater updater;
    public float targetAlpha;
    public View view;
    public AlphaFader.AlphaListener listener;

    public AlphaFader(View view) {
        this.view = view;
        this.alpha = 0.0f;
        this.updater = new AlphaFader.AlphaUpdater(this);
    }

    private void applyAlpha() {
        this.view.setAlpha(this.alpha);
    }

    public void fadeTo(float alpha) {
        targetAlpha = alpha;
        // Integer division gives 10 steps, so fading from 0 to 1 moves 0.1 per tick and finishes
        // after about one second.
        alphaStep = (alpha - this.alpha) / (float) (DEFAULT_DURATION_MS / STEP_DELAY_MS);
        // Drops a fade still in progress so only one update chain runs. The new fade starts from
        // wherever alpha stopped.
        removeCallbacks(updater);
        postDelayed(updater, STEP_DELAY_MS);
    }

    public void setListener(AlphaFader.AlphaListener listener) {
        this.listener = listener;
    }

    public interface AlphaListener {
        void onFadeComplete();

        void onAlphaChanged(float alpha);
    }

    public class AlphaUpdater implements Runnable {
        public Handler handler;

        public AlphaUpdater(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            AlphaFader.this.alpha = AlphaFader.this.alpha + AlphaFader.this.alphaStep;
            // The product is non-negative once alpha reaches or passes the target in the step's
            // direction, so float drift is clamped to the exact target. A zero step, where the
            // target equals the current alpha, ends the fade on the first tick.
            if ((AlphaFader.this.alpha - AlphaFader.this.targetAlpha) * AlphaFader.this.alphaStep >= 0.0f) {
                AlphaFader.this.alpha = AlphaFader.this.targetAlpha;
                AlphaFader.this.applyAlpha();
                if (AlphaFader.this.listener != null) {
                    AlphaFader.this.listener.onAlphaChanged(AlphaFader.this.alpha);
                    AlphaFader.this.listener.onFadeComplete();
                }
            } else {
                AlphaFader.this.applyAlpha();
                if (AlphaFader.this.listener != null) {
                    AlphaFader.this.listener.onAlphaChanged(AlphaFader.this.alpha);
                }
                this.handler.postDelayed(this, STEP_DELAY_MS);
            }
        }
    }
}
