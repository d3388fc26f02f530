/* Stand-in for the HSP platform SDK's ad-id helper: reads the id through Google Play services' AdvertisingIdClient. */
package com.ixrorio.hsp.util;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ixrorio.hsp.HSPCallback;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.util.HashMap;

public final class GoogleAd {
    private GoogleAd() {}

    /** Off the main thread, as Play services require; the id comes under "EXTERNAL_DEVICEID". */
    public static void getAdId(final HSPCallback.HSPResultWithMapCB cb) {
        final Context context = ResourceUtil.getContext();
        new Thread(() -> {
            final HashMap<String, Object> map = new HashMap<>();
            HSPResult result;
            try {
                map.put("EXTERNAL_DEVICEID", AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
                result = HSPResult.getSuccessResult("UTIL");
            } catch (Exception e) {
                result = HSPResult.getResult("UTIL", 61441, e.toString());
            }
            final HSPResult r = result;
            HSPCore.post(() -> cb.onResult(r, map));
        }).start();
    }
}
