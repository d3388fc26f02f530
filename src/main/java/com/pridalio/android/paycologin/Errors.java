/*
 * Error codes of the SDK, each with a fixed message. PaycoLoginError copies both when it is built
 * from one.
 */
package com.pridalio.android.paycologin;

/**
 * SDK 오류 코드
 */
public enum Errors {
	ERROR_NETWORK(-1, "Network error");

	private final int errorCode;
	private final String errorMessage;

	Errors(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
