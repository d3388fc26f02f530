/*
 * Pairs each supported language with a short code and a server locale code, and looks a language
 * up by its short code.
 */
package com.pridalio.android.paycologin;

public enum LangType {
	KOREAN			("ko", "ko_KR"),
	ENGLISH			("en", "en_US");

	private String code;
	private String serverCode;

	private LangType(String code, String serverCode) {
		this.code = code;
		this.serverCode = serverCode;
	}

	public String getCode() {
		return code;
	}

	public String getServerCode() {
		return serverCode;
	}

	public static LangType getLangType(String code) {
		for (LangType type : values()) {
			// The match is case-sensitive and calls equals on the stored code, so null, "KO" or
			// "fr" matches nothing and ends at ENGLISH.
			if (type.getCode().equals(code)) {
				return type;
			}
		}

		return LangType.ENGLISH;
	}
}
