/*
 * Builds request parameters on the supplied callback and posts them to the authorization server.
 * One call exchanges an authorization code for user tokens, and the other sends an access token
 * for logout. Both hand the loaded callback to getQuery().api with the POST method, and results
 * come back through that callback.
 */
package com.pridalio.android.paycologin.api;

import android.app.Activity;

import com.pridalio.android.paycologin.api.base.ApiCallback;
import com.pridalio.android.paycologin.api.base.BaseApi;
import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.auth.PaycoLoginConstants;

public class AuthApi extends BaseApi {
	private static final String TAG = AuthApi.class.getSimpleName();

	/**
	 * API 호출 -  user_token_infos
	 * 전달받은 code 로 사용자 token 정보 획득
	 */
	public static void getUserTokenInfos(Activity activity, String code, ApiCallback callback) {
		// Parameters must be set on the callback before the api call, because the callback carries
		// them into the request; the client id and secret come from the static PaycoLoginConfig.
		callback.param("grant_type", PaycoLoginConstants.PARAM_AUTH_GRANT_TYPE);
		callback.param("client_id", PaycoLoginConfig.getClientId());
		callback.param("client_secret", PaycoLoginConfig.getClientSecret());
		callback.param("id_yn", "Y");
		callback.param("code", code);

		getQuery().api(PaycoLoginConstants.METHOD_POST, ApiUrl.PAYCOID_AUTH_URL.USER_TOKEN_INFOS.getUrl(), callback, activity);
	}

	/**
	 * API 호출 - 로그아웃
	 */
	public static void logout(Activity activity, String clientId, String clientSecret, String accessToken, ApiCallback callback) {
		// Unlike getUserTokenInfos, the client credentials here are passed in by the caller rather
		// than read from PaycoLoginConfig.
		callback.param("client_id", clientId);
		callback.param("client_secret", clientSecret);
		callback.param("token", accessToken);

		getQuery().api(PaycoLoginConstants.METHOD_POST, ApiUrl.PAYCOID_AUTH_URL.USER_LOGOUT.getUrl(), callback, activity);
	}

}
