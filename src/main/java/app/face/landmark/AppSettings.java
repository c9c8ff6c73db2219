/*
 * Static typed accessors for rating and data-version settings stored through the PreferenceHelper
 * singleton. That singleton must have been initialised with a Context first, or each call throws.
 * Keys never set read as 0 or false.
 */
package app.face.landmark;

public class AppSettings {
    public static final String KEY_DATA_DOWNLOADED = "data_downloaded";
    public static final String KEY_DATA_VERSION = "data_version";
    public static final String KEY_RATE = "rate";
    public static final String KEY_RATED = "rated";

    public static int getDataVersion() {
        return PreferenceHelper.getInstance().get(KEY_DATA_VERSION, Integer.class);
    }

    public static int getRate() {
        return PreferenceHelper.getInstance().get(KEY_RATE, Integer.class);
    }

    public static boolean isRated() {
        return PreferenceHelper.getInstance().get(KEY_RATED, Boolean.class);
    }

    public static void setRate(int rate) {
        PreferenceHelper.getInstance().put(KEY_RATE, rate);
    }

    public static void setRated(boolean rated) {
        PreferenceHelper.getInstance().put(KEY_RATED, rated);
    }

    public static void setDataVersion(int version) {
        PreferenceHelper.getInstance().put(KEY_DATA_VERSION, version);
    }

}
