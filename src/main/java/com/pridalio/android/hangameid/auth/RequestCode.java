package com.pridalio.android.hangameid.auth;

/**
 * 0xBB8 is 3000 and 0xBB9 is 3001. These codes must stay distinct from each other.
 */
public enum RequestCode {

	LOGIN( 0xBB8 ),
	VIEW_LOGOUT( 0xBB9 );
	
	private int code;
	
	RequestCode( int code ) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
}
