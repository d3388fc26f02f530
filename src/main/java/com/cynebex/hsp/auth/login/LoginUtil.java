package com.cynebex.hsp.auth.login;

import android.os.Handler;
import android.os.Looper;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The platform side of an IdP login: the token login (tokenLogin.nhn), which trades the
 * provider's token for the platform's member session, and the end of the login in progress.
 */
public class LoginUtil {

	private static final String TAG = "LoginUtil";
	private static final int TIMEOUT_MS = 10000;

	public enum LoginType {
		LOGIN, MAPPING, OVERWRITE_MAPPING
	}

	/** The login type of the current web login, set by ToastLoginWebView. */
	public static LoginType mLoginTp = LoginType.LOGIN;

	/**
	 * Ends the login in progress with its result.
	 */
	public static void handleResult(HSPResult result) {
		Log.d(TAG, "handleResult : " + result);
		LoginService.getLoginService().setIsLoginProcessing(false);
	}

	/**
	 * Token login with the provider token that the web login handed on.
	 */
	public static void loginByOAuth(OAuthData oAuthData, LoginType loginType) {
		Log.d(TAG, "loginByOAuth : " + oAuthData.snsCd + " : " + loginType);
		LncIdpInfo idpInfo = LncInfoManager.getIdpInfo(oAuthData.snsCd);
		String tokenLoginUrl = LncInfoManager.getLoginUrlMap().get("toastLoginUrl") + "tokenLogin.nhn?agreeYn=N"
				+ "&returnType=JSON"
				+ "&snsCd=" + oAuthData.snsCd
				+ "&clientId=" + LncInfoManager.getIdpClientId()
				+ "&snsClientId=" + idpInfo.getId()
				+ "&snsClientSecret=" + idpInfo.getSecret()
				+ "&snsToken=" + StringUtil.getUrlEncodedString(oAuthData.accessToken);

		loginByOAuthWithTokenUrl(tokenLoginUrl, new LoginUtilCB() {
			@Override
			protected void onIdpLogout() {
			}

			@Override
			protected void onOAuthLoginListener(HSPResult result) {
			}
		});
	}

	/**
	 * Calls the token login address on a worker thread. On the main thread afterwards: an accepted
	 * token becomes the platform's session; a refused one gets the platform's code, after
	 * cb.onIdpLogout; a failed request gets 4108. cb hears the result, then the login ends with it.
	 */
	public static void loginByOAuthWithTokenUrl(final String tokenLoginUrl, final LoginUtilCB cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject response = null;
				String error = null;
				try {
					response = new JSONObject(get(tokenLoginUrl));
					response.getJSONObject("header");
				} catch (IOException | JSONException e) {
					error = String.valueOf(e.getMessage());
				}
				final JSONObject fResponse = response;
				final String fError = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						onTokenLogin(fResponse, fError, cb);
					}
				});
			}
		}, "tokenLogin").start();
	}

	private static void onTokenLogin(JSONObject response, String error, LoginUtilCB cb) {
		HSPResult result;
		if (response == null) {
			Log.w(TAG, "tokenLogin failed : " + error);
			result = HSPResult.getResult("LOGINSERVICE", 4108, error);
		} else {
			JSONObject header = response.optJSONObject("header");
			JSONObject member = response.optJSONObject("result");
			if (header.optBoolean("isSuccessful") && member != null) {
				HSPSilosService.setLoginSession(member.optString("provider"), member.optLong("memberNo"),
						member.optString("memberId"), member.optString("ticket"));
				result = HSPResult.getSuccessResult("LOGINSERVICE");
			} else {
				result = HSPResult.getResult("LOGINSERVICE", header.optInt("resultCode"), header.optString("resultMessage"));
				Log.w(TAG, "tokenLogin refused : " + result);
				cb.onIdpLogout();
			}
		}
		cb.onOAuthLoginListener(result);
		HSPSilosService.setLoginResult(result);
		handleResult(result);
	}

	private static String get(String address) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					body.write(buf, 0, n);
				}
			}
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
