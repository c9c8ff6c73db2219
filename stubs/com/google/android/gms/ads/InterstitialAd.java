// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (play-services-ads, not served by any registry):
// every request is filled at once (onAdLoaded); show() opens and closes at once (onAdOpened, onAdClosed). No network.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener = new AdListener() {};
    private boolean loaded;

    public InterstitialAd(Context context) {}

    /**
     * Ignored here; the real ad keeps the id, and loadAd throws if it was never set.
     */
    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return false;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        listener.onAdLoaded();
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
