/*
 * Stand-in for the HSP platform SDK's Facebook module. It works only with the Facebook SDK in the
 * app, which is absent here: a login fails and there is no Facebook token.
 */
package com.ixrorio.hsp.sns;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.oauth.HSPOAuth20;

public class HSPFacebook {

    public interface HSPFacebookLoginCB { void onLogin(HSPResult result); }

    public static void login(boolean publishPermission, final HSPFacebookLoginCB cb) {
        HSPCore.post(() -> cb.onLogin(HSPResult.getResult("FACEBOOK", -2130661376, "Facebook SDK not present")));
    }

    /** The token of a Facebook login; none can have happened without the Facebook SDK. */
    public static HSPOAuth20 getOAuthInfo() {
        return null;
    }
}
