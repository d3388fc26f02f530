/*
 * Receives the outcome of a logout: success, or a failure with its details.
 */
package com.pridalio.android.paycologin;

public interface OnLogoutListener {
	void onLogout();

	void onFail(PaycoLoginError error);
}
