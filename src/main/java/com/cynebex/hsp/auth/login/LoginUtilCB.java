package com.cynebex.hsp.auth.login;

import com.ixrorio.hsp.HSPResult;

/**
 * What a login module hears from LoginUtil's token login: the platform's result, and beforehand
 * onIdpLogout when the platform refused the provider's token, so the module drops its session.
 */
public abstract class LoginUtilCB {

	protected abstract void onIdpLogout();

	protected abstract void onOAuthLoginListener(HSPResult result);
}
