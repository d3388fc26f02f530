/*
 * Exposes the SDK build version as a single string constant.
 */
package com.pridalio.android.paycologin;

public final class PaycoLoginSdkVersion {

	/**
	 * 빌드 버전
	 */
	public static final String BUILD = "1.2.8";
}
