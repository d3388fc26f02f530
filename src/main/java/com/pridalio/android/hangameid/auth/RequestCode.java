package com.pridalio.android.hangameid.auth;

/**
 * Request codes of the login and logout screens. These codes must stay distinct from each other.
 */
public enum RequestCode {

	LOGIN( 3000 ),
	VIEW_LOGOUT( 3001 );
	
	private int code;
	
	RequestCode( int code ) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
}
