/*
 * Compile-time build metadata: application ID, build type, debug flag, and version name and code.
 */
package app.ads;

public final class AppBuildInfo {
  public static final String applicationId = "com.tormezo";

  public static final String buildType = "release";

  public static final boolean debug = false;

  public static final String versionName = "1.0";

  public static final int versionCode = 1;
}
