/*
 * Adds the Naver login to the platform's login services. initialize registers NaverLoginView as
 * the view that the inherited login opens and records the service by provider name. logout asks
 * NaverLoginActivity to end the Naver session and turns a false answer into error 16385.
 */
package com.obdano.hsp.auth.naverlogin;

import android.content.Context;

import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.naverlogin.view.NaverLoginView;
import com.cynebex.hsp.auth.login.IdpLoginServiceAbstract;
import com.cynebex.hsp.auth.login.ToastLoginService;

public final class NaverLoginService extends IdpLoginServiceAbstract {

    private static final String TAG = NaverLoginService.class.getSimpleName();

    @Override
    public void initialize(Context context) {
        Log.d(TAG, "initialize");
        // The address has to be "auth.login." followed by the provider name that login receives,
        // because the base class builds the view address that way.
        HSPUiFactory.registerUiUri("auth.login.naver", NaverLoginView.class.getName(), "_gnbShow=false&_history=false&_topbarShow=false");
        // Registers this service under the NAVER provider name, so logins for that name reach it.
        ToastLoginService.mIdpLoginMap.put(HSPOAuthProvider.NAVER.getName(), this);
    }

    @Override
    public HSPResult logout() {
        Log.d(TAG, "NaverLoginService.logout()");
        if (NaverLoginActivity.naverLogout()) {
            return HSPResult.getSuccessResult("LOGINSERVICE");
        }
        return HSPResult.getResult("LOGINSERVICE", 16385, "Naver logout failed");
    }
}
