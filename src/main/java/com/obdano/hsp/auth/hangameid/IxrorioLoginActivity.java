/*
 * Runs login through the IxrorioID SDK in its own screen. onCreate builds the SDK configuration
 * from the "ixrorio" IdP info and the launching zone, then either reuses a token the SDK already
 * holds or opens the SDK login view. A valid token goes to tokenLogin, which builds a tokenLogin
 * URL and passes it to LoginUtil with IxrorioCB. Failures go through stopInLoginProcess. The
 * static lock, instance and isFinishing let static callers close the current screen, and let
 * onDestroy tell a requested close from any other close, which it reports as result 16389.
 */
package com.obdano.hsp.auth.hangameid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDConfiguration;
import com.pridalio.android.hangameid.IxrorioIDDataCallback;
import com.pridalio.android.hangameid.IxrorioIDError;
import com.pridalio.android.hangameid.IxrorioIDException;
import com.pridalio.android.hangameid.ServerType;
import com.pridalio.android.hangameid.auth.AuthToken;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.LoginUtilCB;

import org.json.JSONObject;

/**
 * 한게임ID SKD를 이용하는 IxrorioLoginActivity
 */
public class IxrorioLoginActivity extends Activity {

    private static final String TAG = IxrorioLoginActivity.class.getSimpleName();
    /**
     * Guards instance and isFinishing while requestDestroy finishes the screen and clears the
     * reference.
     */
    private static final Object lock = new Object();
    /**
     * Reset in onCreate and set by requestDestroy before finish, so onDestroy reports a cancel
     * result only when the screen closed some other way.
     */
    private static volatile boolean isFinishing = false;
    /**
     * Latest created screen; null before the first onCreate and after requestDestroy, and passed
     * as is to the SDK logout.
     */
    private static Activity instance = null;
    /**
     * Loaded in onCreate; its id is both the SDK client id and the snsClientId in tokenLogin, and
     * its secret is sent as snsClientSecret.
     */
    private LncIdpInfo mLncIdpInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate is start.");
        // Reaching this screen marks the IxrorioID SDK as in use, which turns off the legacy path
        // in needLegacyIxrorioLogin.
        IxrorioLoginService.setIxrorioIDSDKLogin();

        instance = this;
        isFinishing = false;
        // Must be loaded before the builder below, which reads its id and reserved JSON.
        mLncIdpInfo = LncInfoManager.getIdpInfo("ixrorio");
        Log.d(TAG, "onCreate is mLncIdpInfo." + mLncIdpInfo);

        // REAL unless the configuration says the launching zone is not real, in which case ALPHA.
        ServerType serverType = ServerType.REAL;
        boolean isRealMode = HSPCore.getInstance().getConfiguration().isRealLaunchingZone();
        if(!isRealMode) {
            serverType = ServerType.ALPHA;
        }
        Log.i(TAG, "serverType : " + serverType);
        // Debug logging is on only when the configured level equals "HIGH", ignoring case.
        boolean showDebugLog = "HIGH".equalsIgnoreCase(HSPConfiguration.getInstance(ResourceUtil.getContext()).getDebugLevel());
        Log.i(TAG, "showDebugLog : " + showDebugLog);

        String serviceName = AppUtil.getDefaultAppName(getApplicationContext());
        Log.i(TAG, "serviceName : " + serviceName);

        // Reserved must be JSON like {"svcId":{"android":"abc"}}, giving "abc"; otherwise the
        // exception is logged, svcId stays empty and setSvcId is skipped.
        String svcId = "";
        try{
            svcId = new JSONObject(mLncIdpInfo.getReserved()).getJSONObject("svcId").getString("android");
        } catch (Exception e){
            Log.e(TAG, "Exception occurred : " + e.getMessage());
        }
        Log.i(TAG, "svcId : " + svcId);

        IxrorioIDConfiguration.Builder builder = new IxrorioIDConfiguration.Builder()
                .setClientId(mLncIdpInfo.getId())
                .setServiceName(serviceName)
                .setServerType(serverType)
                .setShowDebugLog(showDebugLog);
        if(!TextUtils.isEmpty(svcId)) {
            builder.setSvcId(svcId);
        }

        IxrorioIDConfiguration configuration = builder.build();
        
        // init has to run before hasAuthToken and getAuthToken; a stored token skips the login
        // view.
        IxrorioID.init(IxrorioLoginActivity.this, configuration);
        if (IxrorioID.hasAuthToken()) {
            Log.d(TAG, "ixrorio SDK already have token.");
            tokenLogin();
        } else {
            Log.d(TAG, "ixrorio SDK don't have token");
            callLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "IxrorioLoginActivity::onDestroy()");
        // Still false here means requestDestroy was not called, so the close is reported with the
        // same result code as a user cancel in callLogin.
        if(!isFinishing){
            Log.v(TAG, "IxrorioLoginActivity is terminated forcibly.");
            HSPResult result = HSPResult.getResult("LOGINSERVICE", 16389);
            HSPSilosService.setLoginResult(result);
            LoginUtil.handleResult(result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the IxrorioID login view can finish its flow in this activity.
        IxrorioID.onActivityResult(IxrorioLoginActivity.this, requestCode, resultCode, data);
    }

    private void callLogin() {
        IxrorioIDDataCallback<AuthToken> loginCallback = new IxrorioIDDataCallback<AuthToken>() {
            @Override
            public void onCallback(AuthToken authToken, IxrorioIDException error) {

                // On success the SDK now holds the token that tokenLogin reads.
                if (IxrorioID.isSuccess(error)) {
                    tokenLogin();
                } else {
                    // A user cancel maps to 16389, the code onDestroy also reports.
                    if( error.getCode() == IxrorioIDError.USER_CANCELED ) {
                        HSPResult result = HSPResult.getResult("LOGINSERVICE", 16389);
                        stopInLoginProcess(result);
                    } else {
                        Log.d(TAG, "[IxrorioID] login onFail() : " + error.toString());
                        HSPResult result;
                        // Network failures map to 4108 and every other SDK error to -2130653182,
                        // both carrying the SDK code and message.
                        if( error.getCode() == IxrorioIDError.NETWORK_CONNECTION_FAILED || error.getCode() == IxrorioIDError.NETWORK_HTTP_ERROR) {
                            result = HSPResult.getResult("LOGINSERVICE", 4108,
                                    error.getCode(), error.getMessage());
                        } else {
                            result = HSPResult.getResult("LOGINSERVICE", -2130653182,
                                    error.getCode(), error.getMessage());
                        }
                        stopInLoginProcess(result);
                    }
                }
            }
        };
        
        IxrorioID.openLoginView(IxrorioLoginActivity.this, loginCallback);        
    }

    /**
     * Records the result, hands it to LoginUtil, then closes the screen; requestDestroy sets
     * isFinishing, so onDestroy does not report a second result.
     */
    public void stopInLoginProcess(HSPResult hspResult){
        HSPSilosService.setLoginResult(hspResult);
        LoginUtil.handleResult(hspResult);
        requestDestroy();
    }

    public void tokenLogin() {
        Log.d(TAG, "tokenLogin");
        // Reads the SDK token; callers reach here only after hasAuthToken or a successful login
        // callback.
        String accessToken = IxrorioID.getAuthToken().accessToken;
        // Saved so ixrorioLogout can clear it.
        PreferenceUtil.savePreference(PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()),
                "silos.login.ixrorio.accesstoken", accessToken);

        // clientId is the platform IdP client id, while snsClientId and snsClientSecret come from
        // the ixrorio IdP info.
        String clientId = LncInfoManager.getIdpClientId();
        String snsClientId = mLncIdpInfo.getId();
        String snsClientSecret = mLncIdpInfo.getSecret();

        String tokenLoginUrl = (String) LncInfoManager.getLoginUrlMap().get("toastLoginUrl");

        // The base URL has the path appended directly. Only the access token is URL-encoded; the
        // ids and secret are appended as stored.
        tokenLoginUrl += "tokenLogin.nhn?agreeYn=N"
                + "&returnType=JSON"
                + "&snsCd=ixrorio"
                + "&clientId=" + clientId
                + "&snsClientId=" + snsClientId
                + "&snsClientSecret=" + snsClientSecret
                + "&snsToken=" + StringUtil.getUrlEncodedString(accessToken);

        // The server result comes back through IxrorioCB, which closes this screen.
        LoginUtil.loginByOAuthWithTokenUrl(tokenLoginUrl,  new IxrorioCB());
    }

    /**
     * Static so callbacks can close the screen without a reference to it. A second call only sets
     * the flag again, because instance is already null.
     */
    public static void requestDestroy() {
        Log.d(TAG, "requestDestroy");
        synchronized (lock) {
            isFinishing = true;
            if (instance != null) {
                instance.finish();
                instance = null;
            }
        }
    }

    /**
     * Clears the saved token by writing an empty string, then asks the SDK to log out with no
     * callback.
     */
    public static void ixrorioLogout() {
        Log.d(TAG, "ixrorioLogout");
        PreferenceUtil.savePreference(PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()),
                "silos.login.ixrorio.accesstoken", "");
        IxrorioID.logout(instance, null);
    }

    /**
     * Receives the outcome of the token login started in tokenLogin.
     */
    public class IxrorioCB extends LoginUtilCB {
        private final String TAG = IxrorioCB.class.getSimpleName();

        @Override
        protected void onIdpLogout() {
            // Routes an IdP logout request to the same token clearing and SDK logout as a service
            // logout.
            Log.d(TAG, "onIdpLogout");
            ixrorioLogout();
        }

        @Override
        protected void onOAuthLoginListener(HSPResult result) {
            Log.d(TAG, "onOAuthLoginListener");
            // Only a successful login records ixrorio as the last provider, which
            // needLegacyIxrorioLogin reads.
            if(result.isSuccess()){
                PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", "ixrorio");
            }
            // Closes the screen whether or not the login succeeded.
            requestDestroy();
        }
    }
} // IxrorioLoginActivity
