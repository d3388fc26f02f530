/*
 * Connects the ixrorio provider to the platform login flow. initialize registers the login view
 * URI and puts this service in ToastLoginService's provider map. login uses the legacy
 * autoAndManualLogin path while needLegacyIxrorioLogin holds, and the parent login otherwise. The
 * USE_HANGAMEID_SDK preference marks the SDK path as in use. A static logout callback is kept
 * between LogoutViewHelper opening the logout screen and onLogoutActivityClose, which delivers one
 * result and then drops it.
 */
package com.obdano.hsp.auth.hangameid;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hspls.api.AuthDataManager;
import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDError;
import com.pridalio.android.hangameid.IxrorioIDException;
import com.obdano.hsp.auth.hangameid.view.IxrorioLoginView;
import com.cynebex.hsp.auth.login.IdpLoginServiceAbstract;
import com.cynebex.hsp.auth.login.ToastLoginService;

public final class IxrorioLoginService extends IdpLoginServiceAbstract {

    private static final String TAG = IxrorioLoginService.class.getSimpleName();
    /**
     * Preference key for the flag that marks the IxrorioID SDK path as in use; only ever written
     * as true here.
     */
    public static final String USE_HANGAMEID_SDK = "login.use.hangameid.sdk";
    /**
     * Set by LogoutViewHelper and cleared after one delivery in onLogoutActivityClose; the
     * accessors are synchronized on the class.
     */
    public static HSPCore.HSPLogoutCB CALLBACK_LOGOUT_VIEW = null;

    public static synchronized void setLogoutViewCallback(HSPCore.HSPLogoutCB cb) {
        CALLBACK_LOGOUT_VIEW = cb;
    }

    public static synchronized HSPCore.HSPLogoutCB getLogoutViewCallback() {
        Log.d(TAG, "getLogoutViewCallback() : " + CALLBACK_LOGOUT_VIEW);
        return CALLBACK_LOGOUT_VIEW;
    }

    @Override
    public void initialize(Context context) {
        Log.d(TAG, "initialize");
        // Registers the view with options that turn off the GNB, history and top bar.
        HSPUiFactory.registerUiUri("auth.login.ixrorio", IxrorioLoginView.class.getName(), "_gnbShow=false&_history=false&_topbarShow=false");
        // Registers this service under the IXRORIO provider name, so logins for that name reach
        // it.
        ToastLoginService.mIdpLoginMap.put(HSPOAuthProvider.IXRORIO.getName(), this);
    }

    @Override
    public HSPResult login(Activity activity, String oAuthProvider) {
        HSPResult result;
        // Once the SDK flag is true this is always false, so the legacy path cannot come back.
        if( needLegacyIxrorioLogin() ) {
            Log.d(TAG, "needLegacyIxrorioLogin() == true.");
            result = autoAndManualLogin(activity, oAuthProvider);
        }else{
            result = super.login(activity, oAuthProvider);
        }

        return result;
    }

    /**
     * Returns true only when the SDK flag is absent or false, the last provider was ixrorio, and
     * legacy auth data is stored.
     */
    public static boolean needLegacyIxrorioLogin() {
        try {
            // Example: flag absent, last provider "IXRORIO" in any case, and legacy auth data
            // stored gives true; if any part fails, the flag is set.
            if ((!PreferenceUtil.containsValPreferenceWithPackg(USE_HANGAMEID_SDK)
                    || !PreferenceUtil.getBooleanValPreferenceWithPackg(USE_HANGAMEID_SDK))
                    && PreferenceUtil.containsValPreferenceWithPackg("last.login.oauthprovider")
                    && PreferenceUtil.getValPreferenceWithPackg("last.login.oauthprovider").equalsIgnoreCase(HSPOAuthProvider.IXRORIO.getName())
                    && AuthDataManager.loadLoginAuthDataNeo() != null) {
                return true;
            } else {
                // Any non-legacy answer turns on the SDK flag, so later checks return false at the
                // first condition.
                setIxrorioIDSDKLogin();
            }            
        } catch (Exception e) {
            // An exception gives false without setting the flag, so the next call checks again.
            e.printStackTrace();
            Log.w(TAG, "Exception : " + e.getMessage());
        }

        return false;
    }

    public static void setIxrorioIDSDKLogin() {
        // Writes only when the flag is absent or false, so repeated calls leave the stored value
        // alone.
        if (!PreferenceUtil.containsValPreferenceWithPackg(USE_HANGAMEID_SDK)
                || !PreferenceUtil.getBooleanValPreferenceWithPackg(USE_HANGAMEID_SDK)) {
            PreferenceUtil.savePreferenceWithPackg(USE_HANGAMEID_SDK, true);
        }
    }

    @Override
    public HSPResult logout() {
        Log.d(TAG, "IxrorioLoginService.logout()");
        IxrorioLoginActivity.ixrorioLogout();
        // Always reports success, whatever IxrorioID.logout does.
        return HSPResult.getSuccessResult("LOGINSERVICE");
    }

    /**
     * Maps the SDK logout outcome to a result for the stored callback; with no callback stored
     * nothing happens.
     */
    public static void onLogoutActivityClose(IxrorioIDException ex) {
        Log.d(TAG, "onLogoutActivityClose : " + (IxrorioID.isSuccess(ex) ? "succeeded" : ex.toString()));
        HSPCore.HSPLogoutCB cb = IxrorioLoginService.getLogoutViewCallback();
        if (cb != null) {
            if (IxrorioID.isSuccess(ex)) {
                cb.onLogout(HSPResult.getSuccessResult("LOGINSERVICE"));
            } else {
                // User cancel gives 16389, not logged in gives 4105, network errors give 4108, and
                // everything else gives -2130653182 with the SDK code and detail message.
                if( ex.getCode() == IxrorioIDError.USER_CANCELED ){
                    cb.onLogout(HSPResult.getResult("LOGINSERVICE", 16389));
                }else if( ex.getCode() == IxrorioIDError.NOT_LOGGED_IN){
                    cb.onLogout(HSPResult.getResult("LOGINSERVICE", 4105, "Not logged in IxrorioID SDK"));
                }else if( ex.getCode() == IxrorioIDError.NETWORK_CONNECTION_FAILED || ex.getCode() == IxrorioIDError.NETWORK_HTTP_ERROR ) {
                    cb.onLogout(HSPResult.getResult("LOGINSERVICE", 4108, ex.getCode(), ex.getDetailMessage()));
                }else{
                    cb.onLogout(HSPResult.getResult("LOGINSERVICE", -2130653182, ex.getCode(), ex.getDetailMessage()));
                }
            }
            // Cleared after delivery so a later close cannot call the same callback twice.
            IxrorioLoginService.setLogoutViewCallback(null);
        }
    }

    /**
     * Same delivery and clearing as above, for a result that is already an HSPResult.
     */
    public static void onLogoutActivityClose(HSPResult result) {
        Log.d(TAG, "onLogoutActivityClose : " + (result.isSuccess() ? "succeeded" : result.toString()));
        HSPCore.HSPLogoutCB cb = IxrorioLoginService.getLogoutViewCallback();
        if (cb != null) {
            cb.onLogout(result);
            IxrorioLoginService.setLogoutViewCallback(null);
        }
    }
}
