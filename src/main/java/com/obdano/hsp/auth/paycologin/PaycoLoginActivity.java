/*
 * Logs in through the PaycoLoginManager SDK and trades its access token for a service login.
 * onCreate reads the "neid" IdP entry, picks the REAL or DEMO environment and the debug flag from
 * configuration, and takes the service provider code from the entry's reserved JSON. It then
 * initializes the manager. If the manager already holds a token, flow goes straight to tokenLogin;
 * otherwise callLogin shows the SDK login and continues to tokenLogin on success, or to
 * stopInLoginProcess on failure or cancel. PaycoCB receives the token login outcome, records the
 * provider on success and closes the activity through the static requestDestroy.
 */
package com.obdano.hsp.auth.paycologin;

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
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.pridalio.android.paycologin.EnvType;
import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.OnLoginListener;
import com.pridalio.android.paycologin.OnLogoutListener;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.PaycoLoginExtraResult;
import com.pridalio.android.paycologin.PaycoLoginManager;
import com.pridalio.android.paycologin.PaycoLoginManagerConfiguration;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.LoginUtilCB;

import java.util.Hashtable;

import org.json.JSONObject;

public class PaycoLoginActivity extends Activity {
	private static final Object lock = new Object();
    private static final String TAG = PaycoLoginActivity.class.getSimpleName();
    /**
     * Last created activity; requestDestroy finishes and clears it under lock.
     */
    private static Activity instance = null;
	
    /**
     * Set in onCreate, and tokenLogin reads its id and secret, so tokenLogin depends on onCreate
     * having run first.
     */
    private LncIdpInfo mLncIdpInfo = null; 
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,  "onCreate is start.");
        
        instance = this;
    	
        // "neid" is the IdP key here, and tokenLogin sends the same value as snsCd.
        mLncIdpInfo = LncInfoManager.getIdpInfo("neid");
        Log.d(TAG, "onCreate is mLncIdpInfo." + mLncIdpInfo);
        
        // Any launching zone that is not the real one uses DEMO.
        EnvType envType = EnvType.REAL;
		if(!HSPCore.getInstance().getConfiguration().isRealLaunchingZone()) {
			envType = EnvType.DEMO;
		}
		
		// Debugging
		boolean debug = false;
		// Only debug level HIGH, in any letter case, turns on SDK debug output.
		if( "HIGH".equalsIgnoreCase(HSPConfiguration.getInstance(ResourceUtil.getContext()).getDebugLevel()) ) {
			debug = true;
		}
		
		Log.i(TAG, "envType : " + envType);

		// payco 로그인 설정
		String serviceProviderCode = "IXRORIO";
		
		// 서비스의 구분코드 확인
		try {
			// A non-empty "company" in the reserved JSON replaces "IXRORIO". A parse error, a
			// missing key or a null reserved value keeps the default.
			JSONObject jsonObject = new JSONObject(mLncIdpInfo.getReserved());
			String tempServiceProviderCode = jsonObject.getString("company");

			if (!TextUtils.isEmpty(tempServiceProviderCode)) {
				serviceProviderCode = tempServiceProviderCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "Exception occurred : " + e.getMessage());
		}

		Log.i(TAG, "serviceProviderCode : " + serviceProviderCode);

		// Payco Login 정보 셋팅
		PaycoLoginManagerConfiguration configuration = new PaycoLoginManagerConfiguration.Builder()
				.setServiceProviderCode(serviceProviderCode).setClientId(mLncIdpInfo.getId())
				.setClientSecret(mLncIdpInfo.getSecret()).setAppName(HSPCore.getInstance().getGameActivity().getPackageName())
				.setEnvType(envType).setDebug(debug).build();

		// Init has to run before the token check below, which queries the same manager.
		PaycoLoginManager.getInstance().init(this, configuration);
		
        // An empty stored token sends the user through the SDK login UI; an existing token is used
        // directly for tokenLogin.
        if (StringUtil.isEmpty(PaycoLoginManager.getInstance().getAccessToken())) {
        	Log.d(TAG, "payco SDK don't have token");
        	callLogin();
		} else {
			Log.d(TAG, "payco SDK already have token.");
			tokenLogin();
		}
    }
	

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the SDK can complete a login it started from this activity.
        PaycoLoginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
    
	private void callLogin() {
		OnLoginListener onLoginListener = new OnLoginListener() {
			@Override
			public void onLogin(PaycoLoginExtraResult paycoLoginExtraResult) {
				Log.d(TAG, "[PaycoLoginManager]login onLogin() call");
				// Read only for the log line; tokenLogin does not use it.
				String servicePromotionReceiveYn = "";
				Hashtable<String, String> extraInfo = paycoLoginExtraResult.getExtraInfo();
				if (extraInfo.size() > 0) {
					if (extraInfo.containsKey("servicePromotionReceiveYn")) {
						servicePromotionReceiveYn = extraInfo.get("servicePromotionReceiveYn");
					}
				}
				Log.d(TAG, "servicePromotionReceiveYn:" + servicePromotionReceiveYn);
				tokenLogin();
			}

			@Override
			public void onFail(PaycoLoginError error) {
				Log.d(TAG, "[PaycoLoginManager]login onFail() : " + error.getDisplayMessage());
				Log.d(TAG, "[PaycoLoginManager]login onFail() : " + error.getErrorCode());
				
				HSPResult result;
				
				// A network error gets the fixed code 4108 with the raw error message; any other
				// error keeps the SDK code with its display message.
				if (error.getErrorCode() == Errors.ERROR_NETWORK.getErrorCode()) {
					result = HSPResult.getResult("LOGINSERVICE", -2130653182, 4108, error.getErrorMessage());
				} else {
					result = HSPResult.getResult("LOGINSERVICE", -2130653182, error.getErrorCode(), error.getDisplayMessage());
				}	

				stopInLoginProcess(result);
			}

			@Override
			public void onCancel() {
				// Cancel produces a 16389 result with no message.
				HSPResult result = HSPResult.getResult("LOGINSERVICE", 16389);	
				stopInLoginProcess(result);
			}
		};

		PaycoLoginManager.getInstance().login(this, onLoginListener);
	}
	
	/**
	 * The result is stored and handed to LoginUtil before the activity finishes.
	 */
	public void stopInLoginProcess(HSPResult result) {
		HSPSilosService.setLoginResult(result);
		LoginUtil.handleResult(result);
		requestDestroy();
	}
	
	public void tokenLogin() {
		Log.d(TAG, "tokenLogin : ");

		String accessToken = PaycoLoginManager.getInstance().getAccessToken();
		// The token is saved under silos.login.payco.accesstoken before the URL is built.
		PreferenceUtil.savePreference(PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()), "silos.login.payco.accesstoken", accessToken);

		// Unlike snsClientId, this id comes from LncInfoManager.getIdpClientId and not from the
		// IdP entry.
		String clientId = LncInfoManager.getIdpClientId();
		String snsClientId = mLncIdpInfo.getId();
		String snsClientSecret =  mLncIdpInfo.getSecret();
		
        String url = (String) LncInfoManager.getLoginUrlMap().get("toastLoginUrl");
        
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		sb.append("tokenLogin.nhn");
		sb.append("?agreeYn=N");
		sb.append("&returnType=JSON");
		sb.append("&snsCd=neid");
		sb.append("&clientId=");
		sb.append(clientId);
        sb.append("&snsClientId=");
        sb.append(snsClientId);
        sb.append("&snsClientSecret=");
        sb.append(snsClientSecret);
        sb.append("&snsToken=");
        // Only the token is URL-encoded; ids and the secret are appended as they are.
        sb.append(StringUtil.getUrlEncodedString(accessToken));

		LoginUtil.loginByOAuthWithTokenUrl(sb.toString(), new PaycoCB());
	}
	
    public static void requestDestroy() {
        Log.d(TAG, "requestDestroy");
        
        synchronized (lock) {
            if (instance != null) {
                instance.finish();
                instance = null;
            }
	}
    }
    
    /**
     * Static so PaycoCB can call it. Success and failure are only logged, and nothing is returned
     * to the caller.
     */
    public static void paycoLogout() {
        Log.d(TAG, "paycoLogout");
    	 OnLogoutListener onLogoutListener = new OnLogoutListener() {
             @Override
             public void onFail(PaycoLoginError error) {
                 Log.e(TAG, "paycoLogout failed : " 
                         + "[ErrorCode : " + error.getErrorCode() + ", ErrorMessage : " + error.getErrorMessage() + " ]");
             }

             @Override
             public void onLogout() {
                 Log.d(TAG, "paycoLogout complete.");
             }
    	 };

        PaycoLoginManager.getInstance().logout(onLogoutListener);
    }

    public class PaycoCB extends LoginUtilCB {
        private final String TAG = PaycoCB.class.getSimpleName();     
        
        @Override
        protected void onIdpLogout() {
            Log.d(TAG, "onIdpLogout");
            paycoLogout();
        }

        @Override
        protected void onOAuthLoginListener(HSPResult result) {       
            Log.d(TAG, "onOAuthLoginListener");
            
            // Only a successful result records payco as the last OAuth provider; the activity
            // closes in both cases.
            if (result.isSuccess()) {
                Log.d(TAG,  "lastLoginOAuthProvider : payco");    
                PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", "payco");
            }

            requestDestroy();
        }
    }      
}
