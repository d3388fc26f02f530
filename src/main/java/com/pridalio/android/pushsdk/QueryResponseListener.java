/*
 * Singleton response callback for a token query. A null JSON body or an unsuccessful response ends
 * the query with code 3 and no params. Otherwise the JSON token object is parsed through
 * Options.fromJson, and a new HashMap of its values goes to notifyQuery with code 0.
 */
package com.pridalio.android.pushsdk;

import java.util.HashMap;

import android.util.Log;

import org.json.JSONObject;

final class QueryResponseListener
    implements HttpSender.ResponseListener
{
    private static final QueryResponseListener INSTANCE = new QueryResponseListener();

    private QueryResponseListener() {
    }

    public static HttpSender.ResponseListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onResponse(final HttpSender.Response response, JSONObject json) {
        if (json == null) {
            PushService.notifyQuery(3, null);
            return;
        }

        if (!response.success) {
            Log.w("PUSH_SDK", "query,fail=" + response.toString());

            PushService.notifyQuery(3, null);
            return;
        }

        Options tokenJson = Options.fromJson(json.optJSONObject("token"));

        PushService.notifyQuery(0, new HashMap(tokenJson.values));
    }
}
