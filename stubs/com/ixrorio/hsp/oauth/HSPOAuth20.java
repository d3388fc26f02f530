/* Stand-in for the HSP platform SDK's OAuth 2.0 token holder. */
package com.ixrorio.hsp.oauth;

public class HSPOAuth20 {
    private String accessToken;

    public boolean hasAccessToken() {
        return accessToken != null && !accessToken.isEmpty();
    }

    public String getAccessToken() {
        return accessToken;
    }
}
