package com.pridalio.android.pushsdk;

/**
 * The push SDK's entry class; the analytics error report carries its version.
 */
public abstract class PushSdk {

  private static final String SDK_VERSION = "1.0.0";

  public static String getSdkVersion() {
    return SDK_VERSION;
  }
}
