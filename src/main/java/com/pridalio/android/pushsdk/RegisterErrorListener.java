/*
 * Singleton error callback for registration: it logs the failure's message and stack trace, then
 * ends the registration through notifyRegister with the code chosen by PushService.toErrorCode.
 */
package com.pridalio.android.pushsdk;

import android.util.Log;

final class RegisterErrorListener
    implements HttpSender.ErrorListener
{
    private static final RegisterErrorListener INSTANCE = new RegisterErrorListener();

    private RegisterErrorListener() {
    }

    public static HttpSender.ErrorListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onError(final Throwable e) {
        Log.e("PUSH_SDK", "register,exception,message=" + e.getMessage() +
                ",stacktrace=" + Log.getStackTraceString(e));

        PushService.notifyRegister(PushService.toErrorCode(e));
    }
}
