/*
 * Holds the application name as a shared static string constant.
 */
package app.face.landmark;

public class AppConstants {

    public static final String appName = "FutureMe";

}
