/*
 * Singleton error callback for a token query: it logs the failure's message and stack trace, then
 * ends the query through notifyQuery with the code from PushService.toErrorCode and no params.
 */
package com.pridalio.android.pushsdk;

import android.util.Log;

final class QueryErrorListener
    implements HttpSender.ErrorListener
{
    private static final QueryErrorListener INSTANCE = new QueryErrorListener();

    private QueryErrorListener() {
    }

    public static HttpSender.ErrorListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onError(final Throwable e) {
        Log.e("PUSH_SDK", "query,exception,message=" + e.getMessage() +
                ",stacktrace=" + Log.getStackTraceString(e));

        PushService.notifyQuery(PushService.toErrorCode(e), null);
    }
}
