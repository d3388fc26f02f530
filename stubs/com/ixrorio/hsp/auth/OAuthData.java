/* Stand-in for the HSP platform SDK's OAuth result type (what a web login hands on). */
package com.ixrorio.hsp.auth;

public class OAuthData {
    /** The provider's code at the platform ("ixrorio", "neid", "naver") and its access token. */
    public String snsCd;
    public String accessToken;
}
