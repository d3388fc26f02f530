/* Stand-in for the HSP platform SDK's install-referrer receiver: keeps the referrer in the HSP preferences. */
package com.ixrorio.hsp.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrorio.hsp.util.PreferenceUtil;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            PreferenceUtil.savePreference(PreferenceUtil.getPreferencesWithPackageNm(context), "hsp.install.referrer", referrer);
        }
    }
}
