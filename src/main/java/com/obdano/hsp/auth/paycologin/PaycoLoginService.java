package com.obdano.hsp.auth.paycologin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.IdpLoginServiceAbstract;
import com.cynebex.hsp.auth.login.ToastLoginService;

/**
 * HSP login module for PAYCO: login opens PaycoLoginActivity, which ends the HSP login itself;
 * logout logs out of the PAYCO SDK.
 */
public final class PaycoLoginService extends IdpLoginServiceAbstract {

    private static final String TAG = PaycoLoginService.class.getSimpleName();

    @Override
    public void initialize(Context context) {
        Log.d(TAG, "initialize");
        // Registers this service under the PAYCO provider name, so logins for that name and the
        // logout after one reach it.
        ToastLoginService.mIdpLoginMap.put(HSPOAuthProvider.PAYCO.getName(), this);
    }

    /**
     * Returns null: the login goes on in PaycoLoginActivity.
     */
    @Override
    public HSPResult login(Activity activity, String oAuthProvider) {
        Log.d(TAG, "login : " + oAuthProvider);
        activity.startActivity(new Intent(activity, PaycoLoginActivity.class));
        return null;
    }

    @Override
    public HSPResult logout() {
        Log.d(TAG, "PaycoLoginService.logout()");
        PaycoLoginActivity.paycoLogout();
        return HSPResult.getSuccessResult("LOGINSERVICE");
    }
}
