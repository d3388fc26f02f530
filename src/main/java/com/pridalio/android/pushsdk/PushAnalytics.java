/*
 * Records push delivery receipts: initialize keeps a collector address and app key in private
 * preferences, and onReceived and onOpened later read them back and post a RECEIVED or OPENED
 * event there through HttpSender. Both tracking paths log an error and stop when either stored
 * value is missing, so initialize must have succeeded first. An event goes out only when the
 * message's delivery-receipt flag reads as true. putReceiptExtras copies that flag and its data
 * from the message options into the intent that onOpened later reads, and the data of the last
 * opened message is kept so it is reported only once.
 */
package com.pridalio.android.pushsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public face of the push delivery-receipt analytics.
 * Builds the receipt intents and sends RECEIVED and OPENED delivery-receipt events to the
 * collector stored by saveAnalyticsConfig.
 */
public final class PushAnalytics {

  /**
   * TimeUnit.SECONDS.toSeconds(7) is 7, so the timeout is 7.0 seconds, which HttpSender turns into
   * 7000 ms for both connecting and reading.
   */
  static final double timeoutSeconds = TimeUnit.SECONDS.toSeconds(7);

  private PushAnalytics() {
  }

  /**
   * Stores the collector address and app key that later RECEIVED and OPENED events are sent to.
   */
  public static boolean initialize(Context context, String collectorUrl, String appkey) {
    // Returns false and stores nothing when any argument is null or either string is empty;
    // otherwise it returns whether the write was committed.
    return saveAnalyticsConfig(context, collectorUrl, appkey);
  }

  public static void onReceived(Context context, String isDeliveryReceipt, String analyticsData) {
    trackReceived(context, isDeliveryReceipt, analyticsData);
  }

  public static void onOpened(Activity activity, Intent intent) {
    trackOpened(activity, intent);
  }

  static Intent newIntent(Context context, Class<? extends Activity> activityClass, Bundle fcmOptions) {
    return putReceiptExtras(new Intent(context, activityClass), fcmOptions);
  }

  static Intent putReceiptExtras(Intent intent, Bundle fcmOptions) {
    // Works on a copy of the given intent. The extras are added only when both options are
    // present, and an intent without them is ignored by onOpened.
    Intent ret = new Intent(intent);

    String isDeliveryReceiptStr = fcmOptions.getString("messageDeliveryReceipt");
    String fcmAnalyticsData = fcmOptions.getString("messageDeliveryReceiptData");

    if (isDeliveryReceiptStr != null && fcmAnalyticsData != null) {
      ret.putExtra("messageDeliveryReceipt", isDeliveryReceiptStr);
      ret.putExtra("messageDeliveryReceiptData", fcmAnalyticsData);
    }

    return ret;
  }

  static boolean saveAnalyticsConfig(Context context, String analyticsUrl, String analyticsAppkey) {
    boolean result = false;

    if ((context != null) && (analyticsUrl != null) && (analyticsAppkey != null)) {
      if (!analyticsUrl.isEmpty() && !analyticsAppkey.isEmpty()) {
        SharedPreferences preferences =
            context.getSharedPreferences("toast.pushsdk.analytics", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEdit = preferences.edit();

        preferencesEdit.putString("toast.pushsdk.analytics.url", analyticsUrl);
        preferencesEdit.putString("toast.pushsdk.analytics.appkey", analyticsAppkey);

        // commit writes synchronously and reports whether the write succeeded, which becomes
        // initialize's result.
        result = preferencesEdit.commit();
      }
    }

    return result;
  }

  @Nullable
  private static String getStoredValue(Context context, String key) {
    SharedPreferences preferences =
        context.getSharedPreferences("toast.pushsdk.analytics", Context.MODE_PRIVATE);
    return preferences.getString(key, null);
  }

  /**
   * Both keys are checked, although saveAnalyticsConfig writes them in one commit.
   */
  static boolean isInitialized(Context context) {
    return (getStoredValue(context, "toast.pushsdk.analytics.appkey") != null)
        && (getStoredValue(context, "toast.pushsdk.analytics.url") != null);
  }

  static void trackReceived(Context context, String oIsDeliveryReceiptStr, String oAnalyticsData) {
    if (!isInitialized(context)) {
      Log.e("PushAnalytics", "Failed to call onReceived, You MUST call PushAnalytics.initialize method");
      return;
    }

    String storedAppkey = getStoredValue(context, "toast.pushsdk.analytics.appkey");
    String storedAnalyticsUrl = getStoredValue(context, "toast.pushsdk.analytics.url");

    sendReceived(storedAnalyticsUrl, storedAppkey, oIsDeliveryReceiptStr, oAnalyticsData);
  }

  static void sendReceived(String storedAnalyticsUrl, String storedAppkey, String oIsDeliveryReceiptStr,
      String oAnalyticsData) {
    // parseBoolean is true only for "true" in any letter case, so null or any other text sends no
    // event.
    boolean isDeliveryReceipt = Boolean.parseBoolean(oIsDeliveryReceiptStr);

    if (!isDeliveryReceipt) return;

    postEvent("RECEIVED", storedAnalyticsUrl, storedAppkey, oAnalyticsData);
  }

  static void trackOpened(Context context, Intent intent) {
    if (!isInitialized(context)) {
      Log.e("PushAnalytics", "Failed to call onOpened, You MUST call PushAnalytics.initialize method");
      return;
    }

    String storedAppkey = getStoredValue(context, "toast.pushsdk.analytics.appkey");
    String storedAnalyticsUrl = getStoredValue(context, "toast.pushsdk.analytics.url");

    sendOpened(context, intent, storedAnalyticsUrl, storedAppkey);
  }

  static void sendOpened(Context context, Intent intent, String storedAnalyticsUrl, String storedAppkey) {
    if (intent == null) return;

    // Both extras must be present, as putReceiptExtras adds them together.
    if (!intent.hasExtra("messageDeliveryReceipt") || !intent.hasExtra("messageDeliveryReceiptData")) {
      return;
    }

    String isDeliveryReceiptStr = intent.getStringExtra("messageDeliveryReceipt");
    String oAnalyticsData = intent.getStringExtra("messageDeliveryReceiptData");

    if (isDeliveryReceiptStr == null || oAnalyticsData == null) return;

    boolean isDeliveryReceipt = Boolean.parseBoolean(isDeliveryReceiptStr);

    if (!isDeliveryReceipt) return;

    SharedPreferences preferences =
        context.getSharedPreferences("toast.pushsdk.analytics", Context.MODE_PRIVATE);
    String savedAnalyticsData = preferences.getString("toast.pushsdk.recent.process.data", "");

    // If this data matches the last message reported as opened, opening it again sends nothing.
    if (oAnalyticsData.equals(savedAnalyticsData)) return;

    SharedPreferences.Editor preferencesEdit = preferences.edit();
    // The data is recorded before the post, so it counts as reported even if the post fails.
    preferencesEdit.putString("toast.pushsdk.recent.process.data", oAnalyticsData);
    preferencesEdit.commit();

    postEvent("OPENED", storedAnalyticsUrl, storedAppkey, oAnalyticsData);
  }

  /**
   * eventType : RECEIVED, OPENED
   */
  private static void postEvent(String eventType, String collectorUrl, String appkey, String analyticsData) {
    JSONObject createdRequestData = new JSONObject();

    try {
      createdRequestData.put("event", eventType);

      Date eventDateTime = new Date();
      // ZZZ writes the offset as a sign and four digits. The text before it is 23 characters, so
      // index 26 falls after the sign and the two hour digits, and "...ss.SSS+0900" becomes
      // "...ss.SSS+09:00".
      DateFormat dateFormat =
          new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.getDefault());
      dateFormat.setTimeZone(TimeZone.getDefault());
      String eventDateTimeToBeSent = dateFormat.format(eventDateTime);

      // 타임존 오프셋 가운데에 콜론을 넣는다. (+0900 -> +09:00)
      eventDateTimeToBeSent = eventDateTimeToBeSent.substring(0, 26) +
          ":" +
          eventDateTimeToBeSent.substring(26);
      createdRequestData.put("eventDateTime", eventDateTimeToBeSent);
      // analyticsData must be the text of a JSON object. Any other text throws JSONException,
      // which is logged, and no event is sent.
      createdRequestData.put("messageDeliveryReceiptData", new JSONObject(analyticsData));
    } catch (JSONException e) {
      Log.e(
          "PushAnalytics",
          "analytics,onReceived,exception=" + e.getMessage() + ",stacktrace=" + Log
              .getStackTraceString(e));
      return;
    }

    String path = String.format("/push/v2.0/appkeys/%s/message-delivery-receipts", appkey);
    // Drops one trailing slash so the address and the path, which starts with a slash, join with a
    // single slash.
    String collectorBaseUrl = collectorUrl.endsWith("/") ? collectorUrl.substring(0, collectorUrl.length() - 1) : collectorUrl;
    String destUrl = collectorBaseUrl + path;

    // The answer goes to ReceiptCallback's shared instance. A failure to connect, send or read
    // goes to a ReceiptFailureCallback built from the address, body, event type, collector
    // address, path and app key.
    new HttpSender(destUrl, TimeUnit.SECONDS, timeoutSeconds)
      .send(createdRequestData,
           ReceiptCallback.getInstance(),
           new ReceiptFailureCallback(destUrl, createdRequestData, eventType, collectorUrl, path, appkey));
  }
}
