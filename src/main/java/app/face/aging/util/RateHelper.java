/*
 * Builds a market: uri from the application_id string and starts it; when no installed app handles
 * that scheme, the same id goes into a web store page instead.
 */
package app.face.aging.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.facestudio.facereading.facereader.R;

/**
 * Opens the app's store page, in the store app when there is one, else in the browser.
 */
public class RateHelper {

    public static void openRatePage(Activity activity) {
        String id = activity.getString(R.string.application_id);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
        // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // A failure to start this second intent is not caught and reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
