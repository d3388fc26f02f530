/*
 * Wraps calls to the member server, choosing a getQuery() method to match each request kind. Two
 * methods send a JSON body through apiByHeaderNonAuth. One sends form parameters through
 * apiByHeader, which also receives the access token and client id separately. One sends a GET with
 * a query string through apiByString. Each method loads headers and parameters onto the supplied
 * callback before sending, and the response is delivered through that callback.
 */
package com.pridalio.android.paycologin.api;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.pridalio.android.paycologin.api.base.ApiCallback;
import com.pridalio.android.paycologin.api.base.ApiCallbackString;
import com.pridalio.android.paycologin.api.base.BaseApi;
import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.auth.PaycoLoginConstants;
import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.util.AppInfoUtils;
import com.pridalio.android.paycologin.util.JsonUtils;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class MemberApi extends BaseApi {
	private static final String TAG = MemberApi.class.getSimpleName();

	/**
	 * API 호출 - getTokenByOnetimeCode
	 * 1회용 코드 확인
	 */
	public static void getTokenByOnetimeCode(Activity activity, String serviceProviderCode, String serviceClientId, String onetimeCode, boolean is3rdparty, ApiCallback callback) {
		// The body is assembled as a JSON object and wrapped below as a UTF-8 string entity; the
		// client IP and the provision data come from utility classes.
		JsonObject jo = new JsonObject();
		jo.addProperty("serviceProviderCode", serviceProviderCode);
		jo.addProperty("version", PaycoLoginConstants.MEMBER_SERVER_API_VERSION);
		jo.addProperty("onetimeCode", onetimeCode);
		jo.addProperty("targetClientId", serviceClientId);
		jo.addProperty("clientIp", AppInfoUtils.getIpAddress());
		// The same provision JSON is sent under the key "provision" for third-party callers and
		// under "terms" otherwise; only the key name differs.
		if (is3rdparty)
			jo.add("provision", JsonUtils.getProvisionByJson());
		else
			jo.add("terms", JsonUtils.getProvisionByJson());

		// If StringEntity throws for the charset, the error is only logged, and the request still
		// goes out with neither the JSON entity nor the Content-Type header set.
		try {
			HttpEntity ent = new StringEntity(jo.toString(), "UTF-8");
			callback.header("Content-Type", "application/json");
			callback.param("%entity", ent);
		} catch (UnsupportedCharsetException e) {
			Logger.e(TAG, e.getMessage(), e);
		}
		// Sent through apiByHeaderNonAuth, which takes no access token or client id argument,
		// unlike the apiByHeader call further down.
		getQuery().apiByHeaderNonAuth(PaycoLoginConstants.METHOD_POST, ApiUrl.PAYCOID_MEMBER_URL.GET_TOKEN_BY_ONETIME_CODE.getUrl(), callback, activity);
	}


	/**
	 * API 호출 - getUserTokenInfosByToken
	 * accessToken 으로 사용자 정보를 조회한다.
	 */
	public static void getUserTokenInfosByToken(Activity activity, String accessToken, ApiCallback callback) {
		// These values go as plain form parameters rather than JSON; the access token and client
		// id are also passed to apiByHeader alongside them.
		callback.param("serviceProviderCode", PaycoLoginConfig.getServiceProviderCode());
		callback.param("version", PaycoLoginConstants.MEMBER_SERVER_API_VERSION);
		callback.param("client_id", PaycoLoginConfig.getClientId());
		callback.param("access_token", accessToken);
		callback.param("informationYn", "Y");

		getQuery().apiByHeader(PaycoLoginConstants.METHOD_POST, ApiUrl.PAYCOID_MEMBER_URL.GET_USERID_BY_TOKEN.getUrl(), callback, activity, accessToken, PaycoLoginConfig.getClientId());
	}


	/**
	 * API 호출 - sendLogAid
	 * aid 로그를 전송한다.
	 */
	public static void sendLogAid(String aid, ApiCallbackString callback) {
		// The token is read from PaycoLoginInstance at call time, so it is whatever that instance
		// holds when the log is sent.
		callback.header("access_token", PaycoLoginInstance.getInstance().getAccessToken());
		callback.header("client_id", PaycoLoginConfig.getClientId());

		// The URL is built by plain concatenation: for aid "abc" it is the base URL, then "?sid=",
		// the AID_SID constant, "&aid=abc", and the AID_TOAST_BID_PARAM constant appended
		// directly.
		String requestUrl = ApiUrl.PAYCOID_MEMBER_URL.SEND_LOG_AID.getUrl() + "?sid=" + PaycoLoginConstants.AID_SID + "&aid=" + aid + PaycoLoginConstants.AID_TOAST_BID_PARAM;

		getQuery().apiByString(PaycoLoginConstants.METHOD_GET, requestUrl, callback);
	}

	/**
	 * API 호출 - getThirdPartyYn
	 * 제 3자 확인
	 */
	public static void getThirdPartyYn(Activity activity, String serviceProviderCode, String serviceClientId, ApiCallback callback) {
		// Only the two identifiers go into this body; unlike getTokenByOnetimeCode, there is no
		// version, client IP or provision data.
		JsonObject jo = new JsonObject();
		jo.addProperty("serviceProviderCode", serviceProviderCode);
		jo.addProperty("serviceClientId", serviceClientId);
		
		try {
			HttpEntity ent = new StringEntity(jo.toString(), "UTF-8");
			callback.header("Content-Type", "application/json");
			// This request also sets a User-Agent header from AppInfoUtils, which
			// getTokenByOnetimeCode does not.
			callback.header("User-Agent", AppInfoUtils.getDefaultApiUserAgent());
			callback.param("%entity", ent);
		} catch (UnsupportedCharsetException e) {
			Logger.e(TAG, e.getMessage(), e);
		}
		getQuery().apiByHeaderNonAuth(PaycoLoginConstants.METHOD_POST, ApiUrl.PAYCOID_MEMBER_URL.GET_THIRD_PARTY_YN.getUrl(), callback, activity);
	}
}
