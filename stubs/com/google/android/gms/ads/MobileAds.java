// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (play-services-ads, not served by any registry).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing, unlike the real call.
     */
    public static void initialize(Context context, String applicationId) {}
}
