/*
 * Stand-in for the HSP platform SDK's login service. The default instance is the platform's own
 * login (HSPSilosService); a bundled login module installs its own with setLoginService.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.core.HSPResHandler;

public class LoginService {

    public enum HSPAuthType {}

    /** What an IdP login hands the platform; the platform's own login has none. */
    public static class IdpData {}

    private static LoginService loginService = new LoginService();
    private boolean loginProcessing;

    public static LoginService getLoginService() {
        return loginService;
    }

    public static void setLoginService(LoginService service) {
        loginService = service;
    }

    public void setIsLoginProcessing(boolean processing) {
        loginProcessing = processing;
    }

    public void appLogin(Activity activity, HSPAuthType authType, HSPResHandler handler) {
        throw new UnsupportedOperationException("appLogin");
    }

    public HSPResult login(Activity activity, boolean requireAccessToken) {
        return HSPSilosService.silosLogin(activity, requireAccessToken);
    }

    public HSPResult login(Activity activity, String oAuthProvider) {
        return HSPSilosService.silosToastLoginAPI(activity, oAuthProvider);
    }

    public HSPResult logout() {
        return HSPResult.getSuccessResult("LOGINSERVICE");
    }

    public HSPResult withdrawAccount() {
        return HSPResult.getSuccessResult("LOGINSERVICE");
    }

    public String getUserId() {
        return HSPCore.getInstance().getMemberID();
    }

    public IdpData getIdpData(String pidType, OAuthData oAuthData) {
        return null;
    }
}
