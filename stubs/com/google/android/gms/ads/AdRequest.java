// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (play-services-ads, not served by any registry).
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * Ignores the id, unlike the real builder.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
