/*
 * Login web view that, on construction, resets the login-processing flag, takes its channel ID
 * from the "toast" IdP info and starts the "IDPLogin" timer. loginByOAuth stops that timer and
 * passes the OAuth data to LoginUtil with the static LoginUtil.mLoginTp. initLoginType sets that
 * value from the URI, so it must run before loginByOAuth, or a value left by an earlier view is
 * used.
 */
package com.cynebex.hsp.auth.login.view;

import android.util.Log;

import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.view.ToastWebView;
import com.cynebex.hsp.auth.login.LoginUtil;

public class ToastLoginWebView extends ToastWebView {

	private static final String TAG = "ToastLoginWebView";

	public ToastLoginWebView(HSPUiUri uri) {
		super(uri);
		
		LoginService.getLoginService().setIsLoginProcessing(false);
		mChannelId = LncInfoManager.getIdpInfo("toast").getId();

		ProfilingManager.startTimeMeasure("IDPLogin");
	}

	@Override
	protected void loginByOAuth(OAuthData oAuthData) {
		Log.d(TAG, "loginByOAuth");
		ProfilingManager.endTimeMeasure("IDPLogin");
		
		LoginUtil.loginByOAuth(oAuthData, LoginUtil.mLoginTp );
	}


	protected  void  initLoginType (HSPUiUri uri)
	{
		Log.d(TAG, "initLoginType");

		// For example, "Y" or "y" gives OVERWRITE_MAPPING, any other value gives MAPPING, and an
		// absent parameter gives LOGIN.
		String mappingOverwriteYN = uri.getParameter("mappingOverwriteYN") ;

		if (mappingOverwriteYN != null)
		{
			if (mappingOverwriteYN.equalsIgnoreCase("Y"))
				LoginUtil.mLoginTp  = LoginUtil.LoginType.OVERWRITE_MAPPING;
			else
				LoginUtil.mLoginTp  = LoginUtil.LoginType.MAPPING;

		}
		else
			LoginUtil.mLoginTp  =  LoginUtil.LoginType.LOGIN; // normal Login

	}

}
