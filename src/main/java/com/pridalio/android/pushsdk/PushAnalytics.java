package com.pridalio.android.pushsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Public face of the push delivery-receipt analytics. The work is done by PushAnalytics2.
 */
public final class PushAnalytics {

  private PushAnalytics() {
  }

  /**
   * Stores the collector address and app key that later RECEIVED and OPENED events are sent to.
   */
  public static boolean initialize(Context context, String collectorUrl, String appkey) {
    return PushAnalytics2.saveAnalyticsConfig(context, collectorUrl, appkey);
  }

  public static void onReceived(Context context, String isDeliveryReceipt, String analyticsData) {
    PushAnalytics2.trackReceived(context, isDeliveryReceipt, analyticsData);
  }

  public static void onOpened(Activity activity, Intent intent) {
    PushAnalytics2.trackOpened(activity, intent);
  }
}
