package com.pridalio.android.paycologin.auth;

import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.api.AuthApi;
import com.pridalio.android.paycologin.api.base.ApiCallback;
import com.pridalio.android.paycologin.api.base.ApiResult;
import com.pridalio.android.paycologin.base.BaseActivity;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.auth.UserToken;
import com.pridalio.android.paycologin.util.AidUtils;
import com.pridalio.android.paycologin.util.PaycoLoginLoggerUtils;
import com.pridalio.android.paycologin.util.ProgressDialogHelper;
import com.pridalio.android.paycologin.util.StringUtils;

import org.json.JSONObject;

/**
 * Auth(login or logout) base activity.
 * To provide common methods for authentication activities
 */
public class AuthBaseActivity extends BaseActivity {

    private static final String TAG = AuthBaseActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Get user token information at last.
     *
     * @param code            authorization code
     * @param extraInfo       extra information
     * @param failResCode     fail response code
     * @param successResCode  success response code
     * @param authActionType  action type
     */
    public void getUserTokenInfos(final String code, final String extraInfo, final int failResCode, final int successResCode, final AuthActionType authActionType) {

        // This dialog must be hidden on every path: doPostActions, the failure branches and the
        // catch block all hide it, and onDestroy hides it again.
        ProgressDialogHelper.showProcessingDialog(this);

        // API call for getting user token information
        AuthApi.getUserTokenInfos(this, code, new ApiCallback() { // NOSONAR

            @Override
            public void onSuccess(ApiResult result) {
                try {
                    UserToken userToken = new UserToken(result.getJsonObject());

                    // A 200 response with a blank access token still counts as a failure. Cached
                    // login data is deleted and the activity finishes with failResCode.
                    if (StringUtils.isNotBlank(userToken.getAccessToken())) { // check successful
                        // set necessary key data
                        PaycoLoginInstance.getInstance().setLoginData(userToken.getAccessToken(), userToken.getDisplayId());

                        // Login data and extra info are stored before finishing, so they are in
                        // place when the caller receives successResCode.
                        PaycoLoginInstance.getInstance().setExtraInfo(extraInfo);
                        AidUtils.sendLogAid(AuthBaseActivity.this);

                        Intent intent = new Intent();
                        // The refresh token goes back only in the result intent; setLoginData
                        // receives just the access token and display id.
                        intent.putExtra("refresh_token", userToken.getRefreshToken());
                        doPostActions(successResCode, intent); // end the login process

                    } else {
                        ProgressDialogHelper.hideProcessingDialog();
                        PaycoLoginLoggerUtils.printError(TAG, result.getJsonObject(), "AuthApi.getUserTokenInfos() API call not success:");
                        resetLoginData(failResCode);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage(), e);
                    ProgressDialogHelper.hideProcessingDialog();
                    resetLoginData(failResCode);
                }

            }

            @Override
            public void onFailure(JSONObject object, PaycoLoginError error) {
                ProgressDialogHelper.hideProcessingDialog();
                // network error while disconnected: show the network message; otherwise cancel login process and reset login data.
                if (error.getErrorCode() == Errors.ERROR_NETWORK.getErrorCode() && !isDataConnected()) {
                    showMsgNetworkAvailable();
                } else {
                    PaycoLoginLoggerUtils.printError(TAG, object, "AuthApi.getUserTokenInfos() API call onFailure():");
                    resetLoginData(failResCode);
                }
            }
        });
    }

    /**
     * Called when the login or logout process finished.
     *
     * @param responseCode Response code
     */
    public void doPostActions(int responseCode) {
        doPostActions(responseCode, null);
    }

    /**
     * Hides the progress dialog, sets the activity result and finishes the activity.
     *
     * @param responseCode Response code
     * @param result       Result intent
     */
    public void doPostActions(int responseCode, Intent result) {
        ProgressDialogHelper.hideProcessingDialog();
        // The result must be set before finish() for the caller to receive it.
        setResult(responseCode, result);
        finish();
    }

    /**
     * delete token info in SharedPreference
     */
    private void resetLoginData(int failResCode) {
        // Delete cached info
        PaycoLoginInstance.getInstance().deleteLoginPreference();
        // The preference is deleted before finishing, so the caller never gets failResCode while
        // the old token is still cached.
        doPostActions(failResCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProgressDialogHelper.hideProcessingDialog();
    }
}
