/*
 * Handles a failed analytics send by retrying it once with the same URL and body, ignoring the
 * retry's response. If the retry also fails, it logs a warning and posts an ERROR record to the
 * log collection endpoint. The record holds the event name, app key, collector edge and URL, and
 * the SDK version. The collection post's own response is ignored, and nothing is sent after it.
 */
package com.pridalio.android.pushsdk;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

final class ReceiptFailureCallback implements HttpSender.ErrorListener {

  /**
   * url and body are reused unchanged for the single retry.
   */
  private final String url;
  private final JSONObject body;
  private final String eventName;
  private final String collectorUrl;
  private final String collectorEdge;
  private final String appKey;

  ReceiptFailureCallback(
    String url, JSONObject body,
    String eventName, String collectorUrl, String collectorEdge,
    String appKey
  ) {
    this.url = url;
    this.body = body;
    this.eventName = eventName;
    this.collectorUrl = collectorUrl;
    this.collectorEdge = collectorEdge;
    this.appKey = appKey;
  }

  @Override
  public void onError(Throwable throwable) {
    // The retry goes to the same URL with the same body, built by PushAnalytics.
    HttpSender retryHttpSender = new HttpSender(this.url, TimeUnit.SECONDS, PushAnalytics.timeoutSeconds);

    // This lambda is the retry's error listener, so at most one retry happens per failure.
    retryHttpSender.send(this.body, ReceiptCallback.getInstance(), (exception) -> {
      Log.w("PushAnalytics", "Failed to send " + this.eventName + " message");

      // Uses the same timeout as the retry.
      HttpSender errorSender = new HttpSender("https://api-logncrash.cloud.pridalio.com/v2/log", TimeUnit.SECONDS, PushAnalytics.timeoutSeconds);
      JSONObject errorBody = new JSONObject();
      try {
        errorBody.put("projectName", "YOUR_LOGNCRASH_PROJECT_KEY");
        errorBody.put("projectVersion", "push-aos-sdk");
        errorBody.put("logVersion", "v2");
        errorBody.put("body", String.format("Failed to send %s message", this.eventName));
        // A null exception gets a fixed message, so the field is never missing.
        errorBody.put("errorMessage", (exception != null)
                                    ? exception.getMessage()
                                    : "Raises unexpected error when sending analytics data");
        errorBody.put("logLevel", "ERROR");
        errorBody.put("logSource", "real");
        errorBody.put("logType", "aos");
        errorBody.put("Platform", "AOS");
        errorBody.put("host", "push-sdk");
        errorBody.put("appkey", this.appKey);
        errorBody.put("sdkVersion", PushSdk.getSdkVersion());
        errorBody.put("collectorEdge", this.collectorEdge);
        errorBody.put("collectorUrl", this.collectorUrl);
      } catch (JSONException ignore) {}

      // The response is ignored, so a failed error report is not reported further.
      errorSender.send(errorBody, new HttpSender.ResponseListener() {
        @Override
        public void onResponse(HttpSender.Response response, JSONObject jsonObject) {}
      });
    });
  }

}
