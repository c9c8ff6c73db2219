// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (play-services-ads, not served by any registry):
// a banner view labelled "Test ad" that fills every request at once (onAdLoaded), without network; a test may set failLoads
// to make every request fail (onAdFailedToLoad).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    public static boolean failLoads;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("Test ad");
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(-1, (int) (50 * getResources().getDisplayMetrics().density)));
    }

    /**
     * Ignored here; the real view keeps it, and loadAd throws while size or unit id is unset.
     */
    public void setAdSize(AdSize size) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null && failLoads) listener.onAdFailedToLoad(3);
        else if (listener != null) listener.onAdLoaded();
    }
}
