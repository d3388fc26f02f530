package com.pridalio.android.paycologin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.auth.PaycoLoginSessionManager;
import com.pridalio.android.paycologin.log.Logger;

public class PaycoLoginManager {
	/**
	 * Singleton instance
	 */
	private static volatile PaycoLoginManager paycoLoginManager;

	private static PaycoLoginManagerConfiguration paycoLoginManagerConfiguration;

	private static final String TAG = PaycoLoginManager.class.getSimpleName();

	private static final String ERROR_NOT_INIT = "PaycoLoginManager must be init with configuration before using";
	private static final String ERROR_INIT_CONFIG_WITH_NULL = "PaycoLoginManager configuration can not be initialized with null";

	/**
	 * Session manager
	 */
	private static PaycoLoginSessionManager paycoLoginSessionManager = null;

	/**
	 * @return {@link PaycoLoginManager} instance
	 */
	public static PaycoLoginManager getInstance() {
		// Double-checked locking: volatile lets the unlocked first read see a fully built
		// instance. The session manager is created first, under the same lock, so a thread that
		// sees the instance sees it too.
		if (paycoLoginManager == null) {
			synchronized (PaycoLoginManager.class) {
				if (paycoLoginManager == null) {
					paycoLoginSessionManager = new PaycoLoginSessionManager();
					paycoLoginManager = new PaycoLoginManager();
				}
			}
		}
		return paycoLoginManager;
	}

	public PaycoLoginSessionManager getPaycoLoginSessionManager() {
		return paycoLoginSessionManager;
	}
	/**
	 * Init PaycoLoginManager with configuration.
	 *
	 * @param context						context instance
	 * @param paycoLoginManagerConfiguration	PaycoLoginManager configuration instance
	 */
	public synchronized void init(Context context, PaycoLoginManagerConfiguration paycoLoginManagerConfiguration) {
		if (paycoLoginManagerConfiguration == null) {
			throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
		}

		// Only the first non-null configuration is kept, and later ones are silently ignored. The
		// PaycoLoginInstance init below still runs on every call.
		if (PaycoLoginManager.paycoLoginManagerConfiguration == null) {
			PaycoLoginManager.paycoLoginManagerConfiguration = paycoLoginManagerConfiguration;
			paycoLoginSessionManager.setPaycoLoginManagerConfiguration(PaycoLoginManager.paycoLoginManagerConfiguration);
		}

		PaycoLoginInstance.getInstance().init(context);
	}

	/**
	 * This guards login, join, logout and the configuration getter. getAccessToken, getLoginId and
	 * onActivityResult do not call it.
	 */
	private void checkConfiguration() {
		if (paycoLoginManagerConfiguration == null) {
			throw new IllegalStateException(ERROR_NOT_INIT);
		}
	}

	public PaycoLoginManagerConfiguration getPaycoLoginManagerConfiguration() {
		checkConfiguration();
		return paycoLoginManagerConfiguration;
	}

	public String getAccessToken() {
		return paycoLoginSessionManager.getAccessToken();
	}

	public String getLoginId() {
		return paycoLoginSessionManager.getLoginId();
	}

	/**
	 * 로그인 요청
	 * @param activity Activity to open the login activity
	 * @param listener If it succeeds to login. Success, onFailure is called.
	 */
	public void login(Activity activity, OnLoginListener listener) {
		checkConfiguration();
		paycoLoginSessionManager.login(activity, listener);
	}

	/**
	 * 가입 요청
	 * @param activity Activity to open the login activity
	 * @param listener If it succeeds to login. Success, onFailure is called.
	 */
	public void join(Activity activity, OnLoginListener listener) {
		checkConfiguration();
		paycoLoginSessionManager.join(activity, listener);
	}

	/**
	 * 로그아웃 요청
	 * @param listener If it succeeds to logout. Success, onFailure is called.
	 */
	public void logout(OnLogoutListener listener) {
		checkConfiguration();
		paycoLoginSessionManager.logout(listener);
	}

	/**
	 * 로그인 결과 처리 메서드
	 * @param activity	Activity
	 * @param requestCode	request code
	 * @param resultCode	result code
	 * @param data	intent
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Any exception from result handling is logged, and the method then returns true instead
		// of propagating it.
		try {
			return paycoLoginSessionManager.onActivityResult(activity, requestCode, resultCode, data);
		}catch(Exception e){
			Logger.e(TAG, "PaycoLoginManager onActivityResult() error:" + e.getMessage(), e);
		}
		return true;
	}
}
