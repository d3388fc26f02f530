/*
 * Keeps the signed-in user's access token, id, SDK version and extra info in static fields
 * mirrored to UserPreference, and logs the user out through the auth API. init loads the stored
 * values into memory, and each setter writes both the field and the preference so the two stay in
 * step. doLogoutByApi clears all local login data after the server call, except when the call
 * fails with a network error: then the stored login is kept and the listener's onFail is called
 * instead.
 */
package com.pridalio.android.paycologin.auth;

import android.content.Context;

import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.OnLogoutListener;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.PaycoLoginSdkVersion;
import com.pridalio.android.paycologin.api.AuthApi;
import com.pridalio.android.paycologin.api.base.ApiCallback;
import com.pridalio.android.paycologin.api.base.ApiResult;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.auth.UserLogout;
import com.pridalio.android.paycologin.preference.UserPreference;
import com.pridalio.android.paycologin.util.PaycoLoginLoggerUtils;
import com.pridalio.android.paycologin.util.StringUtils;

import org.json.JSONObject;

public class PaycoLoginInstance {
    private static final String TAG = PaycoLoginInstance.class.getSimpleName();
    /**
     * Volatile so that a thread taking the unlocked path in getInstance sees a fully constructed
     * object.
     */
    private static volatile PaycoLoginInstance paycoLoginInstance = null;

    /**
     * All state is static, so every caller shares one login; an empty string means the value is
     * absent, which isLogin treats as logged out.
     */
    private static Context applicationContext = null;
    private static String accessToken = "";
    private static String id = "";
    private static String version = "";
    private static String extraInfo = "";

    /**
     * Overwrites the in-memory values with whatever UserPreference holds, replacing anything set
     * before this call.
     */
    public synchronized void init(final Context context) {
        applicationContext = context;

        accessToken = UserPreference.get().getAccessToken();
        id = UserPreference.get().getId();
        version = UserPreference.get().getVersion();
        extraInfo = UserPreference.get().getExtraInfo();
    }

    public static PaycoLoginInstance getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two racing threads from each creating one.
        if(paycoLoginInstance == null) {
            synchronized (PaycoLoginInstance.class) {
                if(paycoLoginInstance == null) {
                    paycoLoginInstance = new PaycoLoginInstance();
                }
            }
        }

        return paycoLoginInstance;
    }

    public Context getAppContext() {
        return applicationContext;
    }

    /**
     * Version is always set to the current SDK build rather than taken from the caller, and
     * extraInfo is left unchanged.
     */
    public void setLoginData(final String accessToken, final String id) {
        setAccessToken(accessToken);
        setId(id);
        setVersion(PaycoLoginSdkVersion.BUILD);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(final String accessToken) {
        PaycoLoginInstance.accessToken = accessToken;
        UserPreference.get().setAccessToken(accessToken);
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        PaycoLoginInstance.id = id;
        UserPreference.get().setId(id);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        PaycoLoginInstance.version = version;
        UserPreference.get().setVersion(version);
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(final String extraInfo) {
        PaycoLoginInstance.extraInfo = extraInfo;
        UserPreference.get().setExtraInfo(extraInfo);
    }

    /**
     * Both values must be non-blank; for example, a stored token with an id of "" gives false.
     */
    protected boolean isLogin() {
        return StringUtils.isNotBlank(getAccessToken()) && StringUtils.isNotBlank(getId());
    }

    /**
     * Resets the fields as well as the preferences, so getters and isLogin reflect the logout
     * immediately, without another init.
     */
    public void deleteLoginPreference() {
        accessToken = "";
        id = "";
        version = "";
        extraInfo = "";

        UserPreference.get().clear();
    }

    public void doLogoutByApi(final OnLogoutListener onLogoutListener) {
        // If any of client id, client secret or token is blank, no request is sent, yet local data
        // is still cleared and onLogout is reported.
        if (StringUtils.isBlank(PaycoLoginConfig.getClientId()) || StringUtils.isBlank(PaycoLoginConfig.getClientSecret()) || StringUtils.isBlank(getAccessToken())) {
            Logger.e(TAG, "[doLogoutByApi()]AuthApi.logout() API params blank error"
                    + ":clientId=" + (StringUtils.isBlank(PaycoLoginConfig.getClientId()) ? "blank" : PaycoLoginConfig.getClientId())
                    + "|clientSecret=" + (StringUtils.isBlank(PaycoLoginConfig.getClientSecret()) ? "blank" : "not blank")
                    + "|accessToken=" + (StringUtils.isBlank(getAccessToken()) ? "blank" : "not blank")
            );

            deleteLoginPreference();
            onLogoutListener.onLogout();

            return;
        }

        AuthApi.logout(null, PaycoLoginConfig.getClientId(), PaycoLoginConfig.getClientSecret(), getAccessToken(), new ApiCallback() {
            @Override
            public void onSuccess(final ApiResult apiResult) {
                try {
                    UserLogout userLogout = new UserLogout(apiResult.getJsonObject());
                    // A response that is not marked success, or whose login status is not "0", is
                    // only logged; local logout still proceeds.
                    if (!userLogout.isSuccess() || !userLogout.getUserLogoutReturnData().getLoginStatus().equals("0")) {
                        PaycoLoginLoggerUtils.printError(TAG, apiResult.getJsonObject(), "AuthApi.logout() API call not success"
                                + ":clientId=" + PaycoLoginConfig.getClientId()
                                + "|accessToken=" + (StringUtils.isBlank(getAccessToken()) ? "blank" : "not blank") + "|response="
                        );
                    }

                    deleteLoginPreference();
                    onLogoutListener.onLogout();

                } catch (Exception e) {
                    // A response that cannot be parsed into UserLogout lands here and is still
                    // treated as logged out.
                    Logger.e(TAG, e.getMessage(), e);

                    deleteLoginPreference();
                    onLogoutListener.onLogout();
                }
            }

            @Override
            public void onFailure(final JSONObject jsonObject, final PaycoLoginError paycoLoginError) {
                // Only a network error keeps the stored login and reports onFail, letting the
                // caller retry; any other error code is logged and handled as a completed logout.
                if(paycoLoginError.getErrorCode() == Errors.ERROR_NETWORK.getErrorCode()) {
                    onLogoutListener.onFail(paycoLoginError);
                } else {
                    PaycoLoginLoggerUtils.printError(TAG, jsonObject, "AuthApi.logout() API call onFailure():");
                    deleteLoginPreference();
                    onLogoutListener.onLogout();
                }
            }
        });
    }
}
