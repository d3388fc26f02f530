/*
 * Handles the server's answer to a registration request. An unsuccessful response ends the call
 * with code 3. A successful one records appKey and uid in a global preferences file, copies the
 * registration settings from PushService.options into the per-user file, then reports code 0.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

final class RegisterResponseListener
    implements HttpSender.ResponseListener
{
    private final Context context;

    RegisterResponseListener(final Context ctx) {
        this.context = ctx;
    }

    @Override
    public final void onResponse(final HttpSender.Response response, final JSONObject json) {
        if (!response.success) {
            Log.w("PUSH_SDK", "register,fail=" + response.toString());
            PushService.notifyRegister(3);
            return;
        }
        else {
            // The global file is shared by every appKey and uid, so each successful registration
            // overwrites the appKey and uid stored there before.
            SharedPreferences preferenceGlobal = context.getSharedPreferences("toast.pushsdk", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = preferenceGlobal.edit();

            editor.putString("appKey", PushService.options.get("appKey"));
            editor.putString("uid", PushService.options.get("uid"));
            editor.commit();

            // Resolved through PushService's cache, so it is the file named from the current
            // appKey, uid and pushType; both commits finish before notifyRegister, whose reset
            // drops that cache.
            SharedPreferences preference = PushService.getPreferences(context);

            editor = preference.edit();

            editor.putString("senderId", PushService.options.get("senderId"));

            // accessId is written as a long only when present, as are the two ad flags below;
            // isNotificationAgreement and the string settings are always written.
            if (PushService.options.has("accessId")) {
                editor.putLong("accessId", PushService.options.getLong("accessId"));
            }

            editor.putString("accessKey", PushService.options.get("accessKey"));
            editor.putString("serverUrl", PushService.options.get("serverUrl"));
            editor.putString("token", PushService.options.get("token"));
            editor.putBoolean("isNotificationAgreement", PushService.options.getBoolean("isNotificationAgreement"));
            if (PushService.options.has("isAdAgreement")) {
                editor.putBoolean("isAdAgreement", PushService.options.getBoolean("isAdAgreement"));
            }
            if (PushService.options.has("isNightAdAgreement")) {
                editor.putBoolean("isNightAdAgreement", PushService.options.getBoolean("isNightAdAgreement"));
            }
            editor.putString("channel", PushService.options.get("channel"));
            editor.putString("country", PushService.options.get("country"));
            editor.putString("language", PushService.options.get("language"));
            editor.commit();
            PushService.notifyRegister(0);
        }
    }
}
