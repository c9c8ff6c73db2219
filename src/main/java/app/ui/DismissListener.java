/*
 * When the dialog it is attached to closes, shows an interstitial ad through the shared manager,
 * using the fragment's context.
 */
package app.ui;

import android.content.DialogInterface;

import com.obvalia.faceaging.fragment.DetectFragment;

import app.ads.InterstitialAdManager;

public class DismissListener implements DialogInterface.OnDismissListener {
    public final DetectFragment fragment;

    public DismissListener(DetectFragment f) {
        fragment = f;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        InterstitialAdManager.getInstance().showAd(fragment.getContext(),
                new InterstitialAdManager.AdClosedListener() {
                    // The close callback is empty, so nothing follows the ad and the fragment
                    // stays where it was.
                    @Override
                    public void onAdClosed() {

                    }
                });
    }
}
