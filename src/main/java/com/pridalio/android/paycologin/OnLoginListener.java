/*
 * Receives the outcome of a login: a result, a failure, or a cancel.
 */
package com.pridalio.android.paycologin;

public interface OnLoginListener {
	void onLogin(PaycoLoginExtraResult paycoLoginExtraResult);

	void onFail(PaycoLoginError error);

	void onCancel();
}
