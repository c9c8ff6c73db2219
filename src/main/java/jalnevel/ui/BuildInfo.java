/*
 * Compile-time constants for a release build; DEBUG is false, so code guarded by it is skipped.
 */
package jalnevel.ui;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.jalnevel";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
