/*
 * Holds a failure's code, message and display text. Built from an Errors value, it has no display
 * message. Built from a string, both messages are that string and the code stays 0.
 */
package com.pridalio.android.paycologin;

/**
 * 로그인, 로그아웃 실패 정보. 화면에 보일 메시지는 displayMessage 이다.
 */
public class PaycoLoginError {
	private int errorCode;
	private String errorMessage;
	private String displayMessage;

	public PaycoLoginError() {
	}

	public PaycoLoginError(Errors error) {
		errorCode = error.getErrorCode();
		errorMessage = error.getErrorMessage();
	}

	public PaycoLoginError(String displayMessage) {
		this.displayMessage = displayMessage;
		errorMessage = displayMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}

	/**
	 * The only setter, so a display message can be added to an error built from an Errors value.
	 */
	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}
}
