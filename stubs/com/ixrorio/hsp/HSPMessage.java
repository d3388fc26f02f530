/* Stand-in for the HSP platform SDK's push settings: each member's ad and night push agreement, and the device's push switch. */
package com.ixrorio.hsp;

import android.app.Activity;

import com.ixrorio.hsp.auth.login.HSPSilosService;

import java.util.HashMap;
import java.util.Map;

public class HSPMessage {
    private static final Map<Long, boolean[]> agreements = new HashMap<>();
    private static boolean pushNotification = true;

    public interface HSPAlertAdPushAgreementCB {
        void onCheckResult(Boolean agreedAd, Boolean agreedNight, HSPResult result);
    }

    public static void setAdPushAgreement(Activity activity, boolean ad, boolean night, boolean showToast, HSPAlertAdPushAgreementCB cb) {
        HSPSilosService.Session s = HSPSilosService.session();
        if (s != null) {
            synchronized (agreements) {
                agreements.put(s.memberNo, new boolean[] {ad, night});
            }
        }
        getAdPushAgreement(cb);
    }

    /** The logged-in member's agreement; a member who never answered has agreed to neither. */
    public static void getAdPushAgreement(final HSPAlertAdPushAgreementCB cb) {
        HSPSilosService.Session s = HSPSilosService.session();
        final boolean[] a;
        synchronized (agreements) {
            a = s == null || !agreements.containsKey(s.memberNo) ? new boolean[2] : agreements.get(s.memberNo);
        }
        final HSPResult result = s == null ? HSPCore.notLoggedIn() : HSPResult.getSuccessResult("MESSAGE");
        HSPCore.post(() -> cb.onCheckResult(a[0], a[1], result));
    }

    public static void setPushNotification(boolean on) {
        pushNotification = on;
    }
}
