/*
 * Holds the ad identifiers that InterstitialAdManager reads. appId goes to Mobile Ads
 * initialization. Each tier has five unit IDs, and initAdUnits assigns them in chain order; init
 * passes the primary tier.
 */
package app.ads;

public class AdUnitIds {
    public static final String appId = "ca-app-pub-0000000000000000~0000000000";
    public static final String primaryAdUnitId = "ca-app-pub-0000000000000000/0000000001";
    public static final String secondaryAdUnitId = "ca-app-pub-0000000000000000/0000000002";
    public static final String tertiaryAdUnitId = "ca-app-pub-0000000000000000/0000000003";
    public static final String defaultAdUnitId = "";
    public static final String primaryAdmob2Id = "";
    public static final String primaryAdmob3Id = "";
    public static final String primaryAdmob4Id = "";
    public static final String primaryAdmob5Id = "";
    public static final String secondaryAdmob2Id = "";
    public static final String secondaryAdmob3Id = "";
    public static final String secondaryAdmob4Id = "";
    public static final String secondaryAdmob5Id = "";
    public static final String tertiaryAdmob2Id = "";
    public static final String tertiaryAdmob3Id = "";
    public static final String tertiaryAdmob4Id = "";
    public static final String tertiaryAdmob5Id = "";

    /**
     * The only mutable field. While it is true, the manager reports no loaded ad, builds no units
     * and skips the reload in showAd, so showAd just runs its listener.
     */
    public static boolean adsDisabled = false;
}
