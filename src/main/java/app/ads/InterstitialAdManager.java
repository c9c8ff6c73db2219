/*
 * Manages a chain of five AdMob interstitial units behind a shared instance and shows at most one
 * ad per interval. initAdUnits builds the units and starts loading only the primary; a load
 * failure on each unit starts loading the next, ending at the fallback. showAd picks the first
 * loaded unit in that order, optionally behind a loading dialog, and either runs the caller's
 * listener at once or stores it in adClosedListener. When a unit closes, the stored listener is
 * taken and run, the primary is reloaded and lastShownTime is reset, which gates the next show.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAdManager {

    public static final String TAG = InterstitialAdManager.class.getName();

    /**
     * Lazily created by getInstance; it is public, so callers can also replace it directly.
     */
    public static InterstitialAdManager instance;

    /**
     * Set when any unit closes, and showAd shows only once more than intervalMillis has passed
     * since then. It starts at 0, so the first showAd is not held back by the interval.
     */
    public long lastShownTime = 0;
    /**
     * Minimum gap, 20 seconds by default, between one ad's close and the next show.
     */
    public long intervalMillis = 20 * 1000;
    /**
     * How long the loading dialog stays up before show() is called; 2 seconds by default, and 0
     * skips the dialog entirely.
     */
    public long showDelayMillis = 2 * 1000;

    /**
     * Load and show priority runs primary, secondary, tertiary, quaternary, then fallback;
     * initAdUnits replaces all five on each call.
     */
    public InterstitialAd primaryAd;
    public InterstitialAd secondaryAd;
    public InterstitialAd tertiaryAd;
    public InterstitialAd quaternaryAd;

    public InterstitialAd fallbackAd;

    /**
     * Listener of the showAd call whose ad is pending or on screen; it is cleared when a unit
     * closes.
     */
    public AdClosedListener adClosedListener;
    /**
     * Told true whenever any unit finishes loading; this class never passes false.
     */
    public LoadListener loadListener;

    /**
     * Reset to false by initAdUnits; otherwise it changes only through setReloadPending.
     */
    public boolean reloadPending = false;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public void setShowDelayMillis(long time) {
        this.showDelayMillis = time;
    }

    public void setIntervalMillis(long time) {
        this.intervalMillis = time;
    }

    public interface ShowCallback {
        void onShow();
    }

    /**
     * True only when ads are enabled and at least one unit reports a loaded ad; a null unit counts
     * as not loaded.
     */
    private boolean hasLoadedAd() {
        if (AdUnitIds.adsDisabled) return false;
        return (primaryAd != null && primaryAd.isLoaded()) || (secondaryAd != null && secondaryAd.isLoaded()) || (tertiaryAd != null && tertiaryAd.isLoaded()) || (quaternaryAd != null && quaternaryAd.isLoaded()) || (fallbackAd != null && fallbackAd.isLoaded());
    }

    // Shows a loading dialog for showDelayMillis before running the callback
    private void showWithDelay(Context context, final ShowCallback callback) {
        // With no delay, the show happens synchronously inside showAd.
        if (showDelayMillis == 0) {
            callback.onShow();
        } else {
            final LoadingDialog dialog = new LoadingDialog(context);
            // If the dialog cannot be shown, the ad is shown at once rather than after the delay.
            try {
                dialog.showDialog();
            } catch (Exception ex) {
                ex.printStackTrace();
                callback.onShow();
                return;
            }
            // The Handler binds to the calling thread's Looper, so this path needs a thread that
            // has one, such as the main thread. The dialog is dismissed before the ad shows, and a
            // failed dismiss does not stop the show.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        dialog.dismissDialog();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    callback.onShow();
                }
            }, showDelayMillis);
        }
    }

    /**
     * Either shows one ad, with the listener stored for its close, or runs closedListener at once,
     * so the caller can continue its flow through the listener in each branch.
     */
    public void showAd(final Context context, final AdClosedListener closedListener) {
        // With nothing loaded, the caller proceeds at once and loading restarts from the primary
        // unless ads are disabled.
        if (!hasLoadedAd()) {
            closedListener.onAdClosed();
            if (!AdUnitIds.adsDisabled) {
                reloadPrimaryAd();
            }
            return;
        }

        long time = System.currentTimeMillis();
        // Example: an ad closed at 100000 ms with the default 20000 ms interval. A call at 115000
        // gives 15000, which is not above 20000, so the listener runs at once; a call at 121000
        // shows the next ad.
        if (time - lastShownTime > intervalMillis) {
            // Stored before showing so the unit's onAdClosed can reach it; that close clears it
            // again. Each call replaces the previous listener.
            adClosedListener = closedListener;
            // The first loaded unit wins, in chain order. Each callback reads the unit field again
            // when it runs, after any delay.
            if (primaryAd != null && primaryAd.isLoaded()) {
                showWithDelay(context, new ShowCallback() {
                    @Override
                    public void onShow() {
                        primaryAd.show();
                    }
                });
            } else if (secondaryAd != null && secondaryAd.isLoaded()) {
                showWithDelay(context, new ShowCallback() {
                    @Override
                    public void onShow() {
                        secondaryAd.show();
                    }
                });
            } else if (tertiaryAd != null && tertiaryAd.isLoaded()) {
                showWithDelay(context, new ShowCallback() {
                    @Override
                    public void onShow() {
                        tertiaryAd.show();
                    }
                });
            } else if (quaternaryAd != null && quaternaryAd.isLoaded()) {
                showWithDelay(context, new ShowCallback() {
                    @Override
                    public void onShow() {
                        quaternaryAd.show();
                    }
                });
            } else if(fallbackAd != null && fallbackAd.isLoaded()){
                showWithDelay(context, new ShowCallback() {
                    @Override
                    public void onShow() {
                        fallbackAd.show();
                    }
                });
            } else {
                closedListener.onAdClosed();
            }
        } else {
            // Within the interval, the listener runs at once and nothing is reloaded.
            closedListener.onAdClosed();
        }
    }

    /**
     * Loads only a unit that exists and is not already loading, so repeated triggers do not stack
     * requests; each load gets a freshly built request.
     */
    private void reloadPrimaryAd() {
        if (primaryAd != null && !primaryAd.isLoading()) {
            primaryAd.loadAd(new AdRequest.Builder()
                    .addTestDevice("")
                    .build());
        }
    }

    /**
     * Same guard as reloadPrimaryAd; it runs when the primary fails to load.
     */
    private void reloadSecondaryAd() {
        if (secondaryAd != null && !secondaryAd.isLoading()) {
            secondaryAd.loadAd(new AdRequest.Builder()
                    .addTestDevice("")
                    .build());
        }
    }

    /**
     * Runs when the secondary fails to load.
     */
    private void reloadTertiaryAd() {
        if (tertiaryAd != null && !tertiaryAd.isLoading()) {
            tertiaryAd.loadAd(new AdRequest.Builder()
                    .addTestDevice("")
                    .build());
        }
    }

    /**
     * Runs when the tertiary fails to load.
     */
    private void reloadQuaternaryAd() {
        if (quaternaryAd != null && !quaternaryAd.isLoading()) {
            quaternaryAd.loadAd(new AdRequest.Builder()
                    .addTestDevice("")
                    .build());
        }
    }

    /**
     * Runs when the quaternary fails to load; this is the last unit the chain reaches.
     */
    private void reloadFallbackAd(){
        if (fallbackAd != null && !fallbackAd.isLoading()) {
            fallbackAd.loadAd(new AdRequest.Builder()
                    .addTestDevice("")
                    .build());
        }
    }

    /**
     * Builds the chain from the primary tier of AdUnitIds. It does not call initMobileAds.
     */
    public void init(Context context){
        initAdUnits(context, AdUnitIds.primaryAdUnitId, AdUnitIds.primaryAdmob2Id, AdUnitIds.primaryAdmob3Id,
                AdUnitIds.primaryAdmob4Id, AdUnitIds.primaryAdmob5Id);
    }

    /**
     * Returns before touching the existing units when ads are disabled. Otherwise each call
     * replaces all five units with new objects carrying new listeners, so earlier units and their
     * load state are no longer referenced by the fields.
     */
    public void initAdUnits(Context context, String primaryId, String secondaryId, String tertiaryId, String quaternaryId, String fallbackId) {
        if (AdUnitIds.adsDisabled) return;
        reloadPending = false;

        // A failed load on one unit triggers loading of the next unit in the chain
        primaryAd = new InterstitialAd(context);
        primaryAd.setAdUnitId(primaryId);
        primaryAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (loadListener != null) {
                    loadListener.onLoadStateChanged(true);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure moves loading down the chain; the primary itself is not retried here.
                reloadSecondaryAd();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // Close handling is the same on every unit. The field is cleared before the
                // listener runs, so a listener that calls showAd again can store its new listener
                // without having it wiped afterwards.
                if (adClosedListener != null) {
                    AdClosedListener closedListener = adClosedListener;
                    adClosedListener = null;
                    closedListener.onAdClosed();
                }
                reloadPrimaryAd();
                // The interval is measured from the close, not from the show.
                lastShownTime = System.currentTimeMillis();
            }
        });

        secondaryAd = new InterstitialAd(context);
        secondaryAd.setAdUnitId(secondaryId);
        secondaryAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (loadListener != null) {
                    loadListener.onLoadStateChanged(true);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                reloadTertiaryAd();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                if (adClosedListener != null) {
                    AdClosedListener closedListener = adClosedListener;
                    adClosedListener = null;
                    closedListener.onAdClosed();
                }
                // Every close reloads the primary, even when a lower unit was shown, so loading
                // restarts from the top of the chain.
                reloadPrimaryAd();
                lastShownTime = System.currentTimeMillis();
            }
        });

        tertiaryAd = new InterstitialAd(context);
        tertiaryAd.setAdUnitId(tertiaryId);
        tertiaryAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (loadListener != null) {
                    loadListener.onLoadStateChanged(true);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                reloadQuaternaryAd();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                if (adClosedListener != null) {
                    AdClosedListener closedListener = adClosedListener;
                    adClosedListener = null;
                    closedListener.onAdClosed();
                }
                reloadPrimaryAd();
                lastShownTime = System.currentTimeMillis();
            }
        });

        quaternaryAd = new InterstitialAd(context);
        quaternaryAd.setAdUnitId(quaternaryId);
        quaternaryAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (loadListener != null) {
                    loadListener.onLoadStateChanged(true);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                reloadFallbackAd();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                if (adClosedListener != null) {
                    AdClosedListener closedListener = adClosedListener;
                    adClosedListener = null;
                    closedListener.onAdClosed();
                }
                reloadPrimaryAd();
                lastShownTime = System.currentTimeMillis();
            }
        });

        fallbackAd = new InterstitialAd(context);
        fallbackAd.setAdUnitId(fallbackId);
        fallbackAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (loadListener != null) {
                    loadListener.onLoadStateChanged(true);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // End of the chain. A stored closed listener that no close has served yet is
                // notified and nothing further is loaded.
                if (adClosedListener != null) {
                    // The listener runs but stays stored, so a later close of any unit calls it
                    // again.
                    adClosedListener.onAdClosed();
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                if (adClosedListener != null) {
                    AdClosedListener closedListener = adClosedListener;
                    adClosedListener = null;
                    closedListener.onAdClosed();
                }
                reloadPrimaryAd();
                lastShownTime = System.currentTimeMillis();
            }
        });

        // Only the primary starts loading here; each lower unit loads only after the one above it
        // fails.
        reloadPrimaryAd();
    }

    /**
     * Initializes the Mobile Ads SDK with the app ID; this is separate from init and initAdUnits.
     */
    public void initMobileAds(Context context){
        MobileAds.initialize(context, AdUnitIds.appId);
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

    /**
     * Example: setting this to the current time holds back shows for the next intervalMillis.
     */
    public void setLastShownTime(long lastShownTime) {
        this.lastShownTime = lastShownTime;
    }

    /**
     * Called when the caller may continue: right away when no ad shows, or from a unit's close.
     */
    public interface AdClosedListener {
        void onAdClosed();
    }

    public interface LoadListener {
        void onLoadStateChanged(boolean loaded);
    }
}
