/*
 * Routes login, logout, account withdrawal, user-ID lookup and IdP data requests to a per-provider
 * login service, looked up by provider name in the shared static mIdpLoginMap. When no service is
 * mapped, each call falls back to HSPSilosService, a plain HSPResult or the superclass. initialize
 * must run first: it turns off welcome login, registers the login web view for the
 * "auth.login.webview" URI, reflectively creates each class named in mIdpClassNmList, then
 * installs a new ToastLoginService as the active LoginService. login stores the chosen provider
 * under "login.oauthprovider", which getIdpData later reads, while logout, withdrawAccount and
 * getUserId read "last.login.oauthprovider", which this class never writes.
 */
package com.cynebex.hsp.auth.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.cynebex.hsp.auth.login.view.ToastLoginWebView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ToastLoginService extends LoginService {

	private static final String TAG = "ToastLoginService";

	/**
	 * Maps provider name to login service; it is static and public, so every instance and any
	 * other code share one map. Nothing in this class adds entries, so lookups here find only what
	 * other code has put in.
	 */
	public static HashMap<String, IdpLoginServiceAbstract> mIdpLoginMap = new HashMap<String, IdpLoginServiceAbstract>();

	//모듈에 포함된 Idp LoginSerivce
	private static List<String> mIdpClassNmList = Arrays.asList( 
			"com.cynebex.hsp.auth.login.CyneBexLoginService",
			"com.cynebex.hsp.auth.login.OneBuildLoginService",
			"com.obdano.hsp.auth.fblogin.FacebookLoginService",
			"com.obdano.hsp.auth.hangameid.IxrorioLoginService",
			"com.obdano.hsp.auth.naverlogin.NaverLoginService", 
			"com.obdano.hsp.auth.paycologin.PaycoLoginService",
			"com.obdano.hsp.auth.twitterlogin.TwitterLoginService",
			"com.obdano.hsp.auth.linelogin.LineLoginService",
			"com.obdano.hsp.auth.line2.LineLoginService",
			"com.obdano.hsp.auth.baidulogin.BaiduLoginService",
			"com.obdano.hsp.auth.toast360login.Toast360LoginService",
			"com.obdano.hsp.auth.milogin.MiLoginService",
			"com.obdano.hsp.auth._37login._37LoginService",
			"com.obdano.hsp.auth.uclogin.UcLoginService",
			"com.obdano.hsp.auth.bilibililogin.BiliBiliLoginService",
			"com.obdano.hsp.auth.weixinlogin.WeixinLoginService",
			"com.obdano.hsp.auth.weibologin.WeiboLoginService",
			"com.obdano.hsp.auth.flymelogin.FlymeLoginService",
			"com.obdano.hsp.auth.hanjp.emaillogin.HanEmailJpLoginService",
			"com.obdano.hsp.auth.hanjp.oauthlogin.IxrorioJpLoginService",
			"com.obdano.hsp.auth.huaweilogin.HuaweiLoginService",
			"com.obdano.hsp.auth.oppologin.OppoLoginService",
			"com.obdano.hsp.auth.lenovologin.LenovoLoginService",
			"com.obdano.hsp.auth.anzhilogin.AnzhiLoginService",
			"com.obdano.hsp.auth.wandoulogin.WandouLoginService",
			"com.obdano.hsp.auth.otakulogin.OtakuLoginService",
			"com.obdano.hsp.auth.kakaologin.KakaoLoginService",
			"com.obdano.hsp.auth.otakuchannellogin.OtakuChannelLoginService",
			"com.obdano.hsp.auth.vivologin.VivoLoginService",
			"com.obdano.hsp.auth.acfunlogin.AcFunLoginService", 
			"com.obdano.hsp.auth.comicojplogin.ComicoJpLoginService",
			"com.obdano.hsp.auth.xindonglogin.XindongLoginService");

	public static void initialize(Context context) {
		Log.d(TAG, "initialize");

		HSPLoginService.setWelcomeLogin(false);

		HSPUiFactory.registerUiUri("auth.login.webview", ToastLoginWebView.class.getName(), "_gnbShow=false&_history=false&_topbarShow=false");

		// Services are created before this class is installed as the LoginService.
		// ToastLoginWebView's constructor calls LoginService.getLoginService(), so that
		// installation must happen before the view is built.
		for (String className : mIdpClassNmList) {
			createInstance(className, context);
		}

		//LoginService를 등록함
		LoginService.setLoginService(new ToastLoginService());

		Log.d(TAG, mIdpLoginMap.toString());
	}

	//서비스 클래스 유무 확인후 initialized
	public static void createInstance(String className, Context context) {
		IdpLoginServiceAbstract idpLoginService;

		try {
			// Each class needs a public no-argument constructor for newInstance. Any exception
			// lands in the catch and is logged as a missing class, so one bad entry never stops
			// the loop in initialize. That includes a class that is not found, a class of the
			// wrong type for the cast, or a failure inside the service's own initialize.
			Class<?> serviceClass = Class.forName(className);
			idpLoginService = (IdpLoginServiceAbstract) serviceClass.newInstance();
			idpLoginService.initialize(context);
			Log.i(TAG, "there is class : " + className);
		} catch (Exception e) {
			Log.i(TAG, "there is no class : " + className);
		}
	}

	@Override
	public void appLogin(Activity activity, HSPAuthType authType, HSPResHandler handler) {
		// Callers get an unchecked exception; login with a provider name is the supported path.
		throw new RuntimeException("Not Supported Method: appLogin");
	}

	@Override
	public HSPResult login(Activity activity, boolean requireAccessToken) {
		// Skips mIdpLoginMap and goes straight to HSPSilosService.
		return HSPSilosService.silosLogin(activity, requireAccessToken);
	}

	@Override
	public HSPResult login(Activity activity, String oAuthProvider) {
		Log.d(TAG, "login : oAuthProvider : " + oAuthProvider);

		SharedPreferences loginPrefs = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
		// Saved before dispatch, so a later getIdpData call resolves to this provider's service
		// even if that call passes a different pidType.
		PreferenceUtil.savePreference(loginPrefs, "login.oauthprovider", oAuthProvider);

		// A provider name with a mapped service is handled by that service. Any other name,
		// including one whose class failed in createInstance, goes to silosToastLoginAPI.
		IdpLoginServiceAbstract idpLoginService = mIdpLoginMap.get(oAuthProvider);
		if (idpLoginService != null)
			return idpLoginService.login(activity, oAuthProvider);
		else
			return HSPSilosService.silosToastLoginAPI(activity, oAuthProvider);
	}

	@Override
	public HSPResult logout() {

		Log.d(TAG, "logout");
		SharedPreferences loginPrefs = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
		// This key differs from the one login writes. This class never sets it, so the provider
		// chosen depends on what other code stored there.
		String lastLoginIdType = loginPrefs.getString("last.login.oauthprovider", "");
		Log.d(TAG, "logout : lastLoginIdType : " + lastLoginIdType);

		IdpLoginServiceAbstract idpLoginService = mIdpLoginMap.get(lastLoginIdType);
		// Welcome login is cleared whether or not a service is found, and before the provider's
		// logout runs.
		HSPLoginService.setWelcomeLogin(false);

		// With no mapped service, nothing is undone and a success result is still returned.
		if (idpLoginService != null)
			return idpLoginService.logout();
		else
			return HSPResult.getSuccessResult("LOGINSERVICE");

	}

	public  HSPResult withdrawAccount() {
		SharedPreferences loginPrefs = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
		String lastLoginIdType = loginPrefs.getString("last.login.oauthprovider", "");
		Log.d(TAG, "withdrawAccount : lastLoginIdType : " + lastLoginIdType);

		// Same lookup and fallback as logout: with no mapped service, success is returned without
		// any provider call.
		IdpLoginServiceAbstract idpLoginService = mIdpLoginMap.get(lastLoginIdType);
		HSPLoginService.setWelcomeLogin(false);

		if (idpLoginService != null)
			return idpLoginService.withdrawAccount();
		else
			return HSPResult.getSuccessResult("LOGINSERVICE");
	}

	@Override
	public String getUserId() {
		Log.d(TAG, "getUserId");
		SharedPreferences loginPrefs = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
		String lastLoginIdType = loginPrefs.getString("last.login.oauthprovider", "");
		Log.d(TAG, "getUserId : lastLoginIdType : " + lastLoginIdType);

		IdpLoginServiceAbstract idpLoginService = mIdpLoginMap.get(lastLoginIdType);
		// The fallback is the core member ID rather than a provider-specific ID.
		if (idpLoginService != null)
			return idpLoginService.getUserId();
		else
			return HSPCore.getInstance().getMemberID();

	}

	@Override
	public IdpData getIdpData(String pidType, OAuthData oAuthData) {
		Log.d(TAG, "getIdpData : oAuthProvider : " + pidType + " oAuthData : " + oAuthData);
		SharedPreferences loginPrefs = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
		String curProvider = loginPrefs.getString("login.oauthprovider", "");
		Log.d(TAG, "getIdpData : curProvider : " + curProvider);

		// The service is chosen by the provider saved in the latest login call, not by the pidType
		// argument, which is only forwarded.
		IdpLoginServiceAbstract idpLoginService = mIdpLoginMap.get(curProvider);
		if (idpLoginService != null)
			return idpLoginService.getIdpData(pidType, oAuthData);
		else
			return super.getIdpData(pidType, oAuthData);
	}

}
