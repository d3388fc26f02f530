/*
 * Stand-in for the old Naver login SDK (Naver ID login), a sign-in service that can't be had.
 * Only the members NaverLoginActivity calls. Its login page signs in the user that the stand-in
 * server names (StandInServer.loginUser) and gives an access token for the client id passed to
 * init, issued by the stand-in server (started if it does not run yet) as a "NAVER" token, so the
 * platform's tokenLogin.nhn accepts it. Nobody named (null) is a user who closed the page: a
 * cancel; an empty name is an id Naver refuses: a Naver error. The token counts only while the
 * server that issued it still knows it; logout takes it back and clears it.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginState;

import java.util.Objects;

import standin.StandInServer;

public class OAuthLogin {

    private static final OAuthLogin INSTANCE = new OAuthLogin();

    private String clientId;
    private String accessToken;
    private String tokenClientId;
    private OAuthErrorCode lastErrorCode = OAuthErrorCode.NONE;

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    public static String getVersion() {
        return "stand-in";
    }

    public void init(Context context, String clientId, String clientSecret, String clientName, String packageName) {
        this.clientId = clientId;
    }

    /** Runs the login page and answers the handler on the main thread. */
    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        StandInServer server = StandInServer.start();
        String user = server.loginUser();
        if (user == null) {
            lastErrorCode = OAuthErrorCode.CLIENT_USER_CANCEL;
        } else if (user.isEmpty()) {
            lastErrorCode = OAuthErrorCode.SERVER_ERROR_ACCESS_DENIED;
        } else {
            lastErrorCode = OAuthErrorCode.NONE;
            revoke();
            accessToken = server.issue("NAVER", user);
            tokenClientId = clientId;
        }
        final boolean success = lastErrorCode == OAuthErrorCode.NONE;
        new Handler(Looper.getMainLooper()).post(() -> handler.run(success));
    }

    public OAuthLoginState getState(Context context) {
        if (clientId == null) {
            return OAuthLoginState.NEED_INIT;
        }
        return getAccessToken(context) != null ? OAuthLoginState.OK : OAuthLoginState.NEED_LOGIN;
    }

    /** The token of the last login for the current client, or null when it was not issued by this service or is taken back. */
    public String getAccessToken(Context context) {
        boolean issued = StandInServer.start().userOf("NAVER", accessToken) != null;
        return issued && Objects.equals(clientId, tokenClientId) ? accessToken : null;
    }

    public void logout(Context context) {
        revoke();
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorCode.getDesc();
    }

    private void revoke() {
        StandInServer.start().revoke("NAVER", accessToken);
        accessToken = null;
    }
}
