/*
 * Names the API endpoints in two groups, auth and member. Each endpoint appends its path to the
 * base URL that ServerUrl returns at call time, so a change of environment or server override
 * takes effect at once.
 */
package com.pridalio.android.paycologin.api;

import com.pridalio.android.paycologin.env.ServerUrl;

/**
 * API 주소: 환경별 서버 주소 + 경로
 */
public class ApiUrl {

	public enum PAYCOID_AUTH_URL {
		USER_TOKEN_INFOS("/token"),
		USER_LOGOUT("/logout");

		private final String path;

		PAYCOID_AUTH_URL(String path) {
			this.path = path;
		}

		/**
		 * Built anew on every call, e.g. the auth API base followed by "/token".
		 */
		public String getUrl() {
			return ServerUrl.getAuthApiUrl() + path;
		}
	}

	public enum PAYCOID_MEMBER_URL {
		GET_TOKEN_BY_ONETIME_CODE("/getTokenByOnetimeCode"),
		GET_USERID_BY_TOKEN("/getUserIdByToken"),
		SEND_LOG_AID("/sendLogAid"),
		GET_THIRD_PARTY_YN("/getThirdPartyYn");

		private final String path;

		PAYCOID_MEMBER_URL(String path) {
			this.path = path;
		}

		public String getUrl() {
			return ServerUrl.getMemberApiUrl() + path;
		}
	}
}
