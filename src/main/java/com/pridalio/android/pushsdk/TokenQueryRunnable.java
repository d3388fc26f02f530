/*
 * Singleton step that runs after the token fetch for a query. With no token it ends the query with
 * code 1. Otherwise it builds the token lookup URL and starts a SendTask whose handler routes the
 * result to QueryResponseListener or QueryErrorListener.
 */
package com.pridalio.android.pushsdk;

import android.util.Log;

import java.util.concurrent.TimeUnit;

final class TokenQueryRunnable
    implements Runnable
{
    private static final TokenQueryRunnable INSTANCE = new TokenQueryRunnable();

    private TokenQueryRunnable() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public final void run() {
        if (PushService.options.get("token") == null) {
            Log.e("PUSH_SDK", "query,get=fail to get a token in a device");

            PushService.notifyQuery(1, null);
            return;
        }

        // The token is URL-encoded but pushType is not; e.g. serverUrl S, appKey k1, GCM and token
        // a b give S/push/v1.3/appkey/k1/tokens?pushType=GCM&token=a+b.
        String url = PushService.options.get("serverUrl") +
                String.format("/push/v1.3/appkey/%s/tokens", PushService.options.get("appKey")) +
                "?pushType=" + PushService.options.get("pushType") +
                "&token=" + PushService.encodeUrl(PushService.options.get("token"));
        HttpSender sender = new HttpSender(url, TimeUnit.SECONDS,
                PushService.options.getDouble("timeout"));

        final HttpSender.ResponseListener responseListener =
                QueryResponseListener.getInstance();
        final HttpSender.ErrorListener errorListener =
                QueryErrorListener.getInstance();
        ResponseHandler handler = new ResponseHandler(sender, responseListener, errorListener);

        new SendTask(sender, handler).execute(new Void[0]);
    }
}
