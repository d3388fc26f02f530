package com.pridalio.android.paycologin;

/**
 * 접속할 PAYCO 서버 환경
 */
public enum EnvType {
	REAL, DEMO
}
