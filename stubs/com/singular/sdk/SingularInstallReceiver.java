/* Stand-in for the Singular install-referrer receiver: keeps the referrer in the SDK's preferences. */
package com.singular.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SingularInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.getSharedPreferences("singular", Context.MODE_PRIVATE).edit().putString("referrer", intent.getStringExtra("referrer")).apply();
    }
}
