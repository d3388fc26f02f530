/*
 * Carries a refresh token and a table of extra string values, built only through the nested
 * Builder, whose fields the private constructor copies.
 */
package com.pridalio.android.paycologin;

import java.util.Hashtable;

public class PaycoLoginExtraResult {
	/**
	 * The constructor replaces this empty table with the builder's value, so getExtraInfo returns
	 * null when setExtraInfo was never called.
	 */
	private Hashtable<String, String> extraInfo			= new Hashtable<String, String>();
	private String refreshToken;

	public static final class Builder{
		private Hashtable<String, String> extraInfo;
		private String refreshToken;

		/**
		 * Stores the caller's table reference as is, so later changes the caller makes to it show
		 * through getExtraInfo.
		 */
		public Builder setExtraInfo(Hashtable<String, String> extraInfo) {
			this.extraInfo = extraInfo;
			return this;
		}

		public Builder setRefreshToken(String refreshToken) {
			this.refreshToken = refreshToken;
			return this;
		}

		public PaycoLoginExtraResult build(){
			return new PaycoLoginExtraResult(this);
		}
	}

	private PaycoLoginExtraResult(Builder builder){
		this.extraInfo = builder.extraInfo;
		this.refreshToken = builder.refreshToken;
	}

	public Hashtable<String, String> getExtraInfo() {
		return extraInfo;
	}

	public String getRefreshToken() {
		return refreshToken;
	}
}
