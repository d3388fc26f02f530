/*
 * Deferred delivery of a query result: it captures the callback, result code and params at
 * creation. Its run fires the callback with them and does nothing when the caller gave no
 * callback.
 */
package com.pridalio.android.pushsdk;

import java.util.Map;

final class QueryResultRunnable
    implements Runnable
{
    private final PushSdk.OnQuery query;
    private final int resultCode;
    private final Map params;

    private QueryResultRunnable(final PushSdk.OnQuery cb, final int result, final Map args) {
        query = cb;
        resultCode = result;
        params = args;
    }

    public static Runnable create(final PushSdk.OnQuery cb, final int result, final Map args) {
        return new QueryResultRunnable(cb, result, args);
    }

    @Override
    public final void run() {
        if (query != null) {
            query.fire(resultCode, params);
        }

    }
}
