/*
 * Drives a login through the OAuth login SDK, then trades its access token for a service login.
 * onCreate checks configuration and copies the debug, app-to-web, hardware-acceleration and
 * orientation settings into the static OAuthLoginDefine flags. It then initializes the SDK with
 * the "naver" client id and secret and starts the SDK login with mOAuthLoginHandler. On success
 * tokenLogin saves the token and sends a tokenLogin.nhn URL to LoginUtil with a NaverCB; on
 * failure stopInLoginProcess records the HSPResult and closes the activity. The static instance,
 * context and SDK object outlive the activity so naverLogout and requestDestroy can be called
 * statically.
 */
package com.obdano.hsp.auth.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginDefine;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginState;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.LoginUtilCB;

public class NaverLoginActivity extends Activity {
    private static final String TAG = "NaverLoginActivity";
    private static Activity instance = null;
    private static final Object lock = new Object();
    /**
     * Points at the last created activity; naverLogout and the SDK token and error calls use it as
     * their Context.
     */
    private static Context mContext;
    /**
     * Set by initData, so it stays null if onCreate stops at the configuration check; naverLogout
     * then reports success without calling the SDK.
     */
    private static OAuthLogin mOAuthLoginInstance;

    private static String OAUTH_CLIENT_NAME = "네이버 아이디로 로그인";

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate : ");
        mContext = this;
        instance = this;
        
        // Stopping here skips all SDK setup and the login start.
        if (HSPConfiguration.getInstance(ResourceUtil.getContext()) == null) {
            stopInLoginProcess(HSPResult.getResult("LOGINSERVICE", 16385, "HSPConfiguration is not initialized"));
            return;
        }
        
        // Debug level HIGH, in any letter case, enables developer mode; any other value turns it
        // off on each create.
        if("HIGH".equalsIgnoreCase(HSPConfiguration.getInstance(ResourceUtil.getContext()).getDebugLevel())) {
            OAuthLoginDefine.DEVELOPER_VERSION = true;
		} else {
		    OAuthLoginDefine.DEVELOPER_VERSION = false;
		}
        
        // Unlike the debug flag, these two are never set back to false here, so a true from an
        // earlier onCreate carries over.
        if(HSPConfiguration.getInstance(ResourceUtil.getContext()).isEnforceApp2WebNaver()) {
            OAuthLoginDefine.mEnforceApp2WebNaver = true;
        }

        // Hardware acceleration is requested only on HONEYCOMB (API 11) and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && HSPConfiguration.getInstance(ResourceUtil.getContext()).isWebviewHardwareAccelerate()) {
            OAuthLoginDefine.mWebviewHardwareAccelerate = true;
        }
        
        Configuration config = getResources().getConfiguration();
        // Read once at creation; any orientation other than landscape counts as portrait.
        if( config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            OAuthLoginDefine.mIsLandScape = true;
            Log.d(TAG, "OAuthLoginDefine.mIsLandScape : true");
        } else {
            OAuthLoginDefine.mIsLandScape = false;
            Log.d(TAG, "OAuthLoginDefine.mIsLandScape : false");
        }

        initData(); 
        setTitle("OAuthLoginSample Ver."+OAuthLogin.getVersion());
        // instance was just set to this, so the SDK login runs from this activity and reports
        // through mOAuthLoginHandler.
        mOAuthLoginInstance.startOauthLoginActivity(instance, mOAuthLoginHandler);
	}

    /**
     * Returns true when there is no SDK object, or when the SDK state after logout is NEED_LOGIN;
     * any other state gives false.
     */
    public static boolean naverLogout() {
        Log.d(TAG, "naverLogout : " + mOAuthLoginInstance);
        boolean result = true;
        
        if(mOAuthLoginInstance != null) {
            mOAuthLoginInstance.logout(mContext);
            result = mOAuthLoginInstance.getState(mContext) == OAuthLoginState.NEED_LOGIN;
        }

        return result;
    }
    
    private void initData() {
        Log.d(TAG, "initData : ");
        
        // The "naver" IdP entry supplies the id and secret for the SDK; tokenLogin reads the same
        // entry again.
        LncIdpInfo lncIdpInfo = LncInfoManager.getIdpInfo("naver");
        String snsChannelId = lncIdpInfo.getId();
        String snsClientSecret =  lncIdpInfo.getSecret();

        mOAuthLoginInstance = OAuthLogin.getInstance();

        Log.d(TAG, "packagenm : " + ResourceUtil.getContext().getPackageName());

        mOAuthLoginInstance.init(mContext, snsChannelId, snsClientSecret , OAUTH_CLIENT_NAME, ResourceUtil.getContext().getPackageName());
    }
    
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume : " + getIntent());
        // Runs on each resume, keeping the soft keyboard hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onResume();
    }
     
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult : " + getIntent() + " requestCode : " + requestCode + " resultCode : " + resultCode);
        
        // A null intent gets a fixed description in place of
        // oauth_error_desc.
        if (resultCode == RESULT_CANCELED) {
            String oauthErrorDesc;
            
            if(data != null) {
                oauthErrorDesc = data.getStringExtra("oauth_error_desc");    
            } else {
                oauthErrorDesc = "there is something wrong with naver operation";
            }

            // Only RESULT_CANCELED is handled here; other result codes just go on to super.
            stopInLoginProcess(HSPResult.getResult("LOGINSERVICE", 16385, oauthErrorDesc));
        }

        super.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * The result is stored in HSPSilosService and handed to LoginUtil before the activity
     * finishes.
     */
    public void stopInLoginProcess(HSPResult result) {

        HSPSilosService.setLoginResult(result);
        
        LoginUtil.handleResult(result);
        
        requestDestroy();
    }

    public void tokenLogin() {
        Log.d(TAG, "tokenLogin : ");

        StringBuilder sb = new StringBuilder();
        String accessToken = mOAuthLoginInstance.getAccessToken(mContext);
        // The raw token is saved under silos.login.naver.accesstoken before the URL is built.
        PreferenceUtil.savePreference(PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()), "silos.login.naver.accesstoken", accessToken);
        
        LncIdpInfo lncIdpInfo = LncInfoManager.getIdpInfo("naver");
        String snsChannelId = lncIdpInfo.getId();
        String clientId = lncIdpInfo.getClientId();
        String snsClientSecret =  lncIdpInfo.getSecret();
        
        // tokenLogin.nhn is appended directly to this base, so the stored URL has to end where a
        // path can follow.
        String url = (String) LncInfoManager.getLoginUrlMap().get("toastLoginUrl");
        
        sb.append(url);
        sb.append("tokenLogin.nhn");
        sb.append("?agreeYn=N");
        sb.append("&returnType=JSON");
        sb.append("&snsCd=naver");
        sb.append("&clientId=");
        sb.append(clientId);
        sb.append("&snsClientId=");
        sb.append(snsChannelId);
        sb.append("&snsClientSecret=");
        sb.append(snsClientSecret);
        sb.append("&snsToken=");
        // Only the token is URL-encoded; ids and the secret are appended as they are.
        sb.append(StringUtil.getUrlEncodedString(accessToken));

        LoginUtil.loginByOAuthWithTokenUrl(sb.toString(), new NaverCB());
    }
    
    public static void requestDestroy() {
        Log.d(TAG, "requestDestroy");
        
        // The check and clear happen under lock, so calls from both the handler and NaverCB finish
        // the activity only once.
        synchronized (lock) {
            if (instance != null) {
                instance.finish();
                instance = null;
            }
        }
    }

    /**
     * Success continues with tokenLogin. On failure, CLIENT_USER_CANCEL maps to a 16389 result and
     * every other SDK error to 16385 with an extra code; both carry the SDK's last error text.
     */
    private OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
        @Override
        public void run(boolean success) {
            Log.d(TAG, "OAuthLoginHandler : " + success);
            if (success) {
                tokenLogin();
            } else {
                OAuthErrorCode oauthErrorCode = mOAuthLoginInstance.getLastErrorCode(mContext);
                String oauthErrorDesc = mOAuthLoginInstance.getLastErrorDesc(mContext);

                HSPResult result;
                if (oauthErrorCode == OAuthErrorCode.CLIENT_USER_CANCEL) {
                    result = HSPResult.getResult("LOGINSERVICE", 16389, oauthErrorDesc);
                } else {
                    result = HSPResult.getResult("LOGINSERVICE", 16385, -2130653182, oauthErrorDesc);
                }

                stopInLoginProcess(result);
            }
        }
    };
    
    /**
     * Passed to loginByOAuthWithTokenUrl. onIdpLogout logs out of the SDK, and
     * onOAuthLoginListener closes the activity whatever the result.
     */
    public class NaverCB extends LoginUtilCB {
        private static final String TAG = "NaverCB";

        @Override
        protected void onIdpLogout() {
            Log.d(TAG, "onIdpLogout");
            naverLogout();
        }

        @Override
        protected void onOAuthLoginListener(HSPResult result) {
            Log.d(TAG, "onOAuthLoginListener");
            requestDestroy();
        }
    }    
}
