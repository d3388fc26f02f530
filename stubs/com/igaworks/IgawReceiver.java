/* Stand-in for the IGAWorks install-referrer receiver: keeps the referrer in the SDK's preferences. */
package com.igaworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IgawReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.getSharedPreferences("igaworks", Context.MODE_PRIVATE).edit().putString("referrer", intent.getStringExtra("referrer")).apply();
    }
}
