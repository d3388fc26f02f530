package com.pridalio.android.pushsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs one JSON body to one URL on a background thread, with the given connect and read
 * timeout, and answers the listeners on the main thread. Every HTTP answer goes to the
 * ResponseListener (its body as JSON, or null when it is empty or not JSON); a failure to connect,
 * send or read goes to the ErrorListener.
 */
final class HttpSender {

  interface ResponseListener {
    void onResponse(Response response, JSONObject body);
  }

  interface ErrorListener {
    void onError(Throwable throwable);
  }

  static final class Response {
    final boolean success;

    Response(int code) {
      this.success = code >= 200 && code < 300;
    }
  }

  private final String url;
  private final int timeoutMillis;

  HttpSender(String url, TimeUnit unit, double timeout) {
    this.url = url;
    this.timeoutMillis = (int) (timeout * unit.toNanos(1) / 1000000.0);
  }

  void send(JSONObject body, ResponseListener listener) {
    send(body, listener, null);
  }

  void send(final JSONObject body, final ResponseListener listener, final ErrorListener errorListener) {
    final Handler main = new Handler(Looper.getMainLooper());
    new Thread(() -> {
      try {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
          out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        Response response = new Response(connection.getResponseCode());
        JSONObject json = parse(response.success ? connection.getInputStream() : connection.getErrorStream());
        connection.disconnect();
        main.post(() -> listener.onResponse(response, json));
      } catch (IOException | RuntimeException e) {
        Log.w("PushAnalytics", "POST " + url + " failed: " + e);
        if (errorListener != null) {
          main.post(() -> errorListener.onError(e));
        }
      }
    }, "HttpSender").start();
  }

  private static JSONObject parse(InputStream in) throws IOException {
    if (in == null) return null;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (InputStream stream = in) {
      byte[] buffer = new byte[4096];
      for (int n; (n = stream.read(buffer)) > 0; ) {
        bytes.write(buffer, 0, n);
      }
    }
    try {
      return new JSONObject(bytes.toString("UTF-8"));
    } catch (JSONException e) {
      return null;
    }
  }
}
