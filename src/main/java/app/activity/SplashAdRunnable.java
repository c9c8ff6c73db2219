/*
 * A runnable that shows an interstitial ad from the splash screen and, once the ad is closed,
 * moves on through SplashActivity.proceedToMain.
 */
package app.activity;

import com.obvalia.faceaging.ui.SplashActivity;

import app.ads.InterstitialAdManager;

public class SplashAdRunnable implements Runnable {
    public final SplashActivity activity;

    public SplashAdRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InterstitialAdManager.getInstance().showAd(activity,
                new InterstitialAdManager.AdClosedListener() {
                    @Override
                    public void onAdClosed() {
                        // Moving on only from the close callback keeps the splash screen in place
                        // while the ad is up.
                        SplashActivity.proceedToMain(activity);
                    }
                });
    }
}
