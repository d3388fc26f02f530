/*
 * Stand-in for the HSP platform SDK's own login ("Silos"). It keeps the platform's login state
 * in memory: the current session, the last login of this device (for the silent login), the
 * members it knows (provider and id to member number) and the one pending login callback.
 * The login modules report their result through setLoginSession and setLoginResult.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.util.PreferenceUtil;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class HSPSilosService {

    /** One login: provider name (lower case), member number, member id, ticket. */
    public static final class Session {
        public final String provider;
        public final long memberNo;
        public final String memberId;
        public final String ticket;
        public final long loginTime = System.currentTimeMillis();

        Session(String provider, long memberNo, String memberId, String ticket) {
            this.provider = provider;
            this.memberNo = memberNo;
            this.memberId = memberId;
            this.ticket = ticket;
        }
    }

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Long> memberNos = new HashMap<>();
    private static final Map<Long, String> memberIds = new HashMap<>();
    private static long nextGuestNo = 900000001L;
    private static Session session;
    private static Session last;
    private static HSPCore.HSPLoginCB pending;

    private HSPSilosService() {}

    public static synchronized Session session() {
        return session;
    }

    public static synchronized void setPendingLogin(HSPCore.HSPLoginCB cb) {
        pending = cb;
    }

    /** Makes the member the logged-in one and this device's last login. */
    public static synchronized void setLoginSession(String provider, long memberNo, String memberId, String ticket) {
        provider = provider.toLowerCase(Locale.ROOT);
        session = last = new Session(provider, memberNo, memberId, ticket);
        memberNos.put(provider + ":" + memberId, memberNo);
        memberIds.put(memberNo, memberId);
        PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", provider);
    }

    /** Ends the pending login (once), closing the login screens; a later call finds none and is ignored. */
    public static void setLoginResult(final HSPResult result) {
        final HSPCore.HSPLoginCB cb;
        synchronized (HSPSilosService.class) {
            cb = pending;
            pending = null;
        }
        if (cb != null) {
            HSPUiLauncher.getInstance().closeAllView();
            HSPCore.post(() -> cb.onLogin(result, result.isSuccess()));
        }
    }

    /** Silent login: the last login of this device comes back, or there is no login data. */
    public static synchronized HSPResult silosLogin(Activity activity, boolean requireAccessToken) {
        if (last == null) {
            return HSPResult.getResult("LOGINSERVICE", -2130665472, "no login data");
        }
        session = last;
        return HSPResult.getSuccessResult("LOGINSERVICE");
    }

    /** The platform's own login for providers with no login module: a guest account per device. */
    public static synchronized HSPResult silosToastLoginAPI(Activity activity, String provider) {
        if (!HSPOAuthProvider.GUEST.getName().equals(provider)) {
            return HSPResult.getResult("LOGINSERVICE", -2130661375, "no login module for " + provider);
        }
        String deviceId = HSPUtil.getUniqueDeviceID();
        Long memberNo = memberNos.get(provider + ":" + deviceId);
        setLoginSession(provider, memberNo != null ? memberNo : nextGuestNo++, deviceId, String.format("%032x", new BigInteger(128, random)));
        return HSPResult.getSuccessResult("LOGINSERVICE");
    }

    /** Logs out; with forgetLast the silent login has nothing to restore either. */
    public static synchronized void clearLoginSession(boolean forgetLast) {
        session = null;
        pending = null;
        if (forgetLast) {
            last = null;
        }
    }

    public static synchronized void forgetMember(long memberNo) {
        memberNos.values().remove(memberNo);
        memberIds.remove(memberNo);
    }

    /** The member number of each known member id; unknown ids are left out. */
    public static synchronized Map<String, Long> memberNosOf(Iterable<String> ids) {
        Map<String, Long> found = new HashMap<>();
        for (Map.Entry<Long, String> e : memberIds.entrySet()) {
            for (String id : ids) {
                if (id.equals(e.getValue())) found.put(id, e.getKey());
            }
        }
        return found;
    }

    public static synchronized String memberIdOf(long memberNo) {
        return memberIds.get(memberNo);
    }
}
