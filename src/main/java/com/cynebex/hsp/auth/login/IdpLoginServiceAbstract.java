package com.cynebex.hsp.auth.login;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.util.Log;

/**
 * Base of the per-provider login services that ToastLoginService creates by class name. A service
 * registers itself in ToastLoginService.mIdpLoginMap and its login view as "auth.login.<provider>"
 * in initialize; login opens that view, which ends the login through LoginUtil.
 */
public abstract class IdpLoginServiceAbstract {

	private static final String TAG = "IdpLoginServiceAbstract";

	public abstract void initialize(Context context);

	/**
	 * Opens the provider's login view. Returns null: the login goes on in that view.
	 */
	public HSPResult login(Activity activity, String oAuthProvider) {
		Log.d(TAG, "login : " + oAuthProvider);
		return openLoginView(oAuthProvider);
	}

	/**
	 * Login with the data of an earlier login: the platform's silent login, or the provider's
	 * login view when it has nothing to restore. The view is opened directly, not through login,
	 * which a service overrides to come back here (IxrorioLoginService for a legacy login).
	 */
	public HSPResult autoAndManualLogin(Activity activity, String oAuthProvider) {
		HSPResult result = HSPSilosService.silosLogin(activity, false);
		Log.d(TAG, "autoAndManualLogin : " + oAuthProvider + " : " + result);
		return result.isSuccess() ? result : openLoginView(oAuthProvider);
	}

	private static HSPResult openLoginView(String oAuthProvider) {
		LoginService.getLoginService().setIsLoginProcessing(true);
		HSPUiLauncher.getInstance().launch(HSPUiFactory.getUiUri("auth.login." + oAuthProvider));
		return null;
	}

	public HSPResult logout() {
		return HSPResult.getSuccessResult("LOGINSERVICE");
	}

	/**
	 * Withdrawing ends the provider's session the way a logout does.
	 */
	public HSPResult withdrawAccount() {
		return logout();
	}

	public String getUserId() {
		return HSPCore.getInstance().getMemberID();
	}

	public LoginService.IdpData getIdpData(String pidType, OAuthData oAuthData) {
		return null;
	}
}
