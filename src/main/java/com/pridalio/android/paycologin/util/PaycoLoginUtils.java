/*
 * Validates six-digit SMS auth codes and forwards Activity-typed network checks and alerts to
 * NetworkStateUtils.
 */
package com.pridalio.android.paycologin.util;

import android.app.Activity;

import java.util.regex.Pattern;

public class PaycoLoginUtils {

	private static final String TAG = PaycoLoginUtils.class.getSimpleName();
	
	/**
	 * Pattern.matches must consume the whole input, so "123456" passes and "1234567" fails. A null
	 * input makes the matcher throw.
	 */
	public static String REG_PHONE_AUTH_SMS_NUMBER = "\\d{6}";
	
	public static boolean checkPhoneSmsAuthNumber(String authSmsNumber) {		
		return Pattern.matches(REG_PHONE_AUTH_SMS_NUMBER, authSmsNumber);
	}	
	
	public static boolean isDataConnected(Activity activity) {
		return NetworkStateUtils.isDataConnected(activity);
	}

	public static void showMsgNetworkAvailable(Activity activity) {
		NetworkStateUtils.showMsgNetworkAvailable(activity);
	}	    
}
