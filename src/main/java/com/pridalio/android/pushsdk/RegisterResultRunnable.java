/*
 * Deferred delivery of a registration result: it holds the callback and result code, and run fires
 * the callback only when one was given.
 */
package com.pridalio.android.pushsdk;

final class RegisterResultRunnable
    implements Runnable
{
    private final PushSdk.OnRegister register;
    private final int resultCode;

    private RegisterResultRunnable(final PushSdk.OnRegister cb, final int result) {
        register = cb;
        resultCode = result;
    }

    public static Runnable create(final PushSdk.OnRegister cb, final int result) {
        return new RegisterResultRunnable(cb, result);
    }

    @Override
    public final void run() {
        if (register != null) {
            register.fire(resultCode);
        }

    }
}
