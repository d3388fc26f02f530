/*
 * Runs a sign-in or sign-up flow and reports its outcome to an OnLoginListener. login and join
 * launch the app named by PAYCO_AUTH_APP_PACKAGE_NAME_FOR_PAYCOAPP when a component answers the
 * needed action, and otherwise fall back to a web view. onActivityResult sorts the returned
 * request and result codes and hands them to the post-action methods, which notify the listener
 * kept in the inner callback holder. When the app returns a one-time code, it is exchanged for
 * tokens through MemberApi after the third-party flag is resolved. If the server reports a missing
 * agreement, an agreement web view opens and its result comes back through onActivityResult for a
 * second exchange. login or join must run first, because they store the static activity and the
 * listener that every later step reads.
 */
package com.pridalio.android.paycologin.auth;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.OnLoginListener;
import com.pridalio.android.paycologin.OnLogoutListener;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.PaycoLoginExtraResult;
import com.pridalio.android.paycologin.PaycoLoginManagerConfiguration;
import com.pridalio.android.paycologin.PaycoLoginSdkVersion;
import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.api.MemberApi;
import com.pridalio.android.paycologin.api.base.ApiCallback;
import com.pridalio.android.paycologin.api.base.ApiResult;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.provider.ThirdPartyInfo;
import com.pridalio.android.paycologin.model.user.ProvisionTokenInfo;
import com.pridalio.android.paycologin.model.user.TokenResponse;
import com.pridalio.android.paycologin.preference.ServiceProviderPreference;
import com.pridalio.android.paycologin.util.AidUtils;
import com.pridalio.android.paycologin.util.AppInfoUtils;
import com.pridalio.android.paycologin.util.AuthLocaleUtils;
import com.pridalio.android.paycologin.util.JsonUtils;
import com.pridalio.android.paycologin.util.PaycoLoginLoggerUtils;
import com.pridalio.android.paycologin.util.PaycoLoginUtils;
import com.pridalio.android.paycologin.util.ProgressDialogHelper;
import com.pridalio.android.paycologin.util.StringUtils;

import org.json.JSONObject;

public class PaycoLoginSessionManager {

    /**
     * Tag passed to every Logger and PaycoLoginLoggerUtils call in this class.
     */
    private static final String TAG = PaycoLoginSessionManager.class.getSimpleName();

    /**
     * Static, so a call to the setter on any instance replaces the value seen by all instances.
     */
    static PaycoLoginManagerConfiguration paycoLoginManagerConfiguration;

    /**
     * Holder for the listener that every post-action reads. login and join overwrite it, so a
     * second flow started before the first result arrives redirects that result to the newer
     * listener.
     */
    public PaycoLoginSessionStatusCallback paycoLoginSessionStatusCallback;

    /**
     * Shared across instances and set by login and join. The token-exchange steps use it for
     * progress dialogs, API calls and network checks. clean() sets it back to null after each
     * reported outcome, so it is null before any flow and after one finishes.
     */
    private static Activity callingActivity = null;

    /**
     * Both listeners in the new holder start as null. The post-actions call onLoginListener
     * directly, so login or join must set it before any activity result is handled.
     */
    public PaycoLoginSessionManager() {
        paycoLoginSessionStatusCallback = new PaycoLoginSessionStatusCallback();
    }

    /**
     * Stores into the static field, not into instance state.
     */
    public void setPaycoLoginManagerConfiguration(PaycoLoginManagerConfiguration configuration) {
        paycoLoginManagerConfiguration = configuration;
    }

    /**
     * Returns null when no flow is in progress, because clean() clears the field after each
     * success, failure or cancel.
     */
    public static Activity getCallingActivity() {
        return callingActivity;
    }

    /**
     * 실행하면 처리 절차
     * 1. AppToApp 진행
     * 2. WebView Flow 진행
     */
    public void login(Activity activity, OnLoginListener onLoginListener) {

        // Stored first, so that the asynchronous callbacks started later in this flow and
        // getCallingActivity() can see the activity.
        callingActivity = activity;

        // Only logs a problem and never throws or returns early, so a null listener or activity
        // still reaches the launch code below.
        initCheckParams(activity, onLoginListener);

        // Set before anything is launched, because the result arrives later through
        // onActivityResult and is reported to this listener.
        paycoLoginSessionStatusCallback.onLoginListener = onLoginListener;

        try {
            // Asks whether any component handles the login action. If this check or the launch
            // throws, the catch below logs it and control falls through to the web view.
            if (AppInfoUtils.isExistIntentFilter(activity, PaycoLoginConstants.PAYCO_AUTH_LOGIN_ACTION_FOR_PAYCOAPP)) {
                Intent intent = new Intent();

                // These extras identify the caller. When a one-time code comes back,
                // getTokenByOnetimeCode compares the returned clientId, clientPackageName and
                // appName with these same configured values.
                intent.putExtra("serviceProviderCode", PaycoLoginConfig.getServiceProviderCode());
                intent.putExtra("clientId", PaycoLoginConfig.getClientId());
                intent.putExtra("clientPackageName", AppInfoUtils.getCurrentAppPackageName());
                intent.putExtra("appName", PaycoLoginConfig.getAppName());
                intent.putExtra("paycoLoginSdkVersion", PaycoLoginSdkVersion.BUILD);
                intent.putExtra("langCode", PaycoLoginConfig.getLangType().getCode());

                // setPackage limits resolution to the single package named by the constant, so no
                // other app that declares the same action can receive these extras.
                intent.setPackage(PaycoLoginConstants.PAYCO_AUTH_APP_PACKAGE_NAME_FOR_PAYCOAPP);
                intent.setAction(PaycoLoginConstants.PAYCO_AUTH_LOGIN_ACTION_FOR_PAYCOAPP);

                // REORDER_TO_FRONT brings an existing instance of the target activity forward
                // instead of starting a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                // The ONETIME request code routes the reply to the ONETIME branch of
                // onActivityResult, which expects ONETIME_SUCCESS with a one-time code. The return
                // skips the web view fallback.
                activity.startActivityForResult(intent, AuthCallbackRequestCodeOffset.ONETIME.toRequestCode());
                return;
            }
        } catch (Exception e) {
            // Logged only; execution continues to the web view login below.
            Logger.e(TAG, e.getMessage(), e);
        }
        // Reached when no component answers the action, or when building or launching the intent
        // threw.
        PaycoLoginNavigator.goWebViewLogin(activity);
    }

    /**
     * 1. 페이코앱 설치 여부 확인
     * 2. 페이코앱 Action 값이 있는 지 검사.
     * 3. WebView Flow 진행
     */
    public void join(Activity activity, OnLoginListener onLoginListener) {

        // Same setup order as login: store the activity, check the parameters, then install the
        // listener before launching.
        callingActivity = activity;

        initCheckParams(activity, onLoginListener);

        paycoLoginSessionStatusCallback.onLoginListener = onLoginListener;

        try {
            // Checks for the join action rather than the login action; the extras and flags below
            // match login.
            if (AppInfoUtils.isExistIntentFilter(activity, PaycoLoginConstants.PAYCO_AUTH_JOIN_ACTION_FOR_PAYCOAPP)) {

                Intent intent = new Intent();

                intent.putExtra("serviceProviderCode", PaycoLoginConfig.getServiceProviderCode());
                intent.putExtra("clientId", PaycoLoginConfig.getClientId());
                intent.putExtra("clientPackageName", AppInfoUtils.getCurrentAppPackageName());
                intent.putExtra("appName", PaycoLoginConfig.getAppName());
                intent.putExtra("paycoLoginSdkVersion", PaycoLoginSdkVersion.BUILD);
                intent.putExtra("langCode", PaycoLoginConfig.getLangType().getCode());

                intent.setPackage(PaycoLoginConstants.PAYCO_AUTH_APP_PACKAGE_NAME_FOR_PAYCOAPP);
                intent.setAction(PaycoLoginConstants.PAYCO_AUTH_JOIN_ACTION_FOR_PAYCOAPP);

                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                // The JOIN request code sends the reply to the JOIN branch. That branch accepts
                // RESULT_OK carrying a refresh_token extra, JOIN_PAYCOAPP_SUCCESS carrying a
                // one-time code, or JOIN_FAIL.
                activity.startActivityForResult(intent, AuthCallbackRequestCodeOffset.JOIN.toRequestCode());
                return;
            }
        } catch (Exception e) {
            // Logged only, so a failed launch still falls through to the web view join.
            Logger.e(TAG, e.getMessage(), e);
        }

        // Web view fallback, used when the join action is not available or launching failed.
        PaycoLoginNavigator.goWebViewJoin(activity);
    }

    public void logout(OnLogoutListener onLogoutListener) {
        // A null listener is logged and the call is dropped, so no logout request is made.
        if (onLogoutListener == null) {
            Logger.e(TAG, "OnLogoutListener can't be null");
            return;
        }
        // Delegates the whole logout to the singleton. The static activity and the login listener
        // are left as they are.
        PaycoLoginInstance.getInstance().doLogoutByApi(onLogoutListener);
    }

    /**
     * Returns an empty string, not null, while isLogin() is false; otherwise it returns whatever
     * the singleton holds.
     */
    public String getAccessToken() {
        String accessToken = "";
        if (PaycoLoginInstance.getInstance().isLogin()) {
            accessToken = PaycoLoginInstance.getInstance().getAccessToken();
        }
        return accessToken;
    }

    /**
     * Same pattern as getAccessToken: an empty string unless logged in, otherwise the stored id.
     */
    public String getLoginId() {
        String loginId = "";
        if (PaycoLoginInstance.getInstance().isLogin()) {
            loginId = PaycoLoginInstance.getInstance().getId();
        }
        return loginId;
    }

    /**
     * Checks run in order, so when both arguments are null only the listener message is logged.
     */
    private void initCheckParams(Activity activity, OnLoginListener onLoginListener) {
        if (onLoginListener == null) {
            Logger.e(TAG, "OnLoginListener can't be null.");
        } else if (activity == null) {
            Logger.e(TAG, "You must initialize the PaycoLoginManager instance with you current Activity");
        }
    }

    /**
     * Each of the four request codes is accepted in both its current and its old form
     * (toRequestCode and getOldRequestCode). A result code not matched inside a branch does
     * nothing, so the listener is not called and callingActivity stays set. Any exception, such as
     * one from reading extras of a null Intent, is logged and swallowed, and the listener then
     * gets no callback.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Logger.i(TAG, "PaycoLoginSessionManager onActivityResult():requestCode=" + requestCode + "|resultCode=" + resultCode);

            // LOGIN branch: RESULT_OK reports success using the refresh_token extra of the Intent.
            // LOGIN_FAIL reports failure without passing the Intent.
            if (requestCode == AuthCallbackRequestCodeOffset.LOGIN.toRequestCode()
                    || requestCode == AuthCallbackRequestCodeOffset.LOGIN.getOldRequestCode()) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    doPostActionsByCancel();
                } else if (resultCode == Activity.RESULT_OK) {
                    doPostActions(true, activity, data);
                } else if (resultCode == AuthCallbackResultCodeOffset.LOGIN_FAIL.toResultCode()
                        || resultCode == AuthCallbackResultCodeOffset.LOGIN_FAIL.getOldResultCode()) {
                    // LOGIN_FAIL
                    doPostActions(false, activity);
                }
            } else if (requestCode == AuthCallbackRequestCodeOffset.ONETIME.toRequestCode()
                    || requestCode == AuthCallbackRequestCodeOffset.ONETIME.getOldRequestCode()) {
                // ONETIME branch, reached after the app launched by login returns. It has no
                // RESULT_OK case; success arrives only as ONETIME_SUCCESS.
                if (resultCode == Activity.RESULT_CANCELED) {
                    doPostActionsByCancel();
                } else if (resultCode == AuthCallbackResultCodeOffset.LOGIN_FAIL.toResultCode()
                        || resultCode == AuthCallbackResultCodeOffset.LOGIN_FAIL.getOldResultCode()) {
                    // LOGIN_FAIL
                    doPostActions(false, activity);
                } else if (resultCode == AuthCallbackResultCodeOffset.ONETIME_SUCCESS.toResultCode()
                        || resultCode == AuthCallbackResultCodeOffset.ONETIME_SUCCESS.getOldResultCode()) {
                    // ONETIME_SUCCESS
                    String serviceProviderCode = StringUtils.isBlank(data.getStringExtra("serviceProviderCode"))
                            ? PaycoLoginConstants.SERVICE_PROVIDER_CODE_BY_THIRD_PARTY
                            : data.getStringExtra("serviceProviderCode");
                    // A blank serviceProviderCode extra is replaced by
                    // SERVICE_PROVIDER_CODE_BY_THIRD_PARTY. For example, if the extra is missing,
                    // the constant is passed on. The exchange first resolves the third-party flag
                    // and then validates the id, clientId, package name and appName.
                    getTokenByOnetimeCode(
                            data.getStringExtra("onetimeCode"),
                            data.getStringExtra("id"),
                            serviceProviderCode,
                            data.getStringExtra("clientId"),
                            data.getStringExtra("clientPackageName"),
                            data.getStringExtra("appName"));
                }
            } else if (requestCode == AuthCallbackRequestCodeOffset.AGREEMENT.toRequestCode()
                    || requestCode == AuthCallbackRequestCodeOffset.AGREEMENT.getOldRequestCode()) {
                // AGREEMENT branch, reached after the agreement web view opened by the token
                // exchange returns.
                if (resultCode == Activity.RESULT_CANCELED) {
                    doPostActionsByCancel();
                } else if (resultCode == AuthCallbackResultCodeOffset.AGREEMENT_SUCCESS.toResultCode()
                        || resultCode == AuthCallbackResultCodeOffset.AGREEMENT_SUCCESS.getOldResultCode()) {
                    // AGREEMENT_SUCCESS
                    ProvisionTokenInfo provisionTokenInfo = (ProvisionTokenInfo) data.getSerializableExtra(PaycoLoginConstants.PARAM_PROVISION_TOKEN_INFO_OBJECT);
                    // The ProvisionTokenInfo extra carries the id, the original one-time code, the
                    // provision or terms token and any extra info, and it drives the second
                    // exchange.
                    getTokenByOnetimeCodeForSecondCall(provisionTokenInfo);
                }
            } else if (requestCode == AuthCallbackRequestCodeOffset.JOIN.toRequestCode()
                    || requestCode == AuthCallbackRequestCodeOffset.JOIN.getOldRequestCode()) {
                // JOIN branch, reached after either the app or the web view handled sign-up.
                if (resultCode == Activity.RESULT_CANCELED) {
                    doPostActionsByCancel();
                } else if (resultCode == Activity.RESULT_OK) {
                    // The web view sign-up finished with RESULT_OK, so the refresh token is read
                    // directly from the returned Intent.
                    doPostActions(true, activity, data);
                } else if (resultCode == AuthCallbackResultCodeOffset.JOIN_PAYCOAPP_SUCCESS.toResultCode()
                        || resultCode == AuthCallbackResultCodeOffset.JOIN_PAYCOAPP_SUCCESS.getOldResultCode()) {
                    // JOIN SUCCESS
                    String serviceProviderCode = StringUtils.isBlank(data.getStringExtra("serviceProviderCode"))
                            ? PaycoLoginConstants.SERVICE_PROVIDER_CODE_BY_THIRD_PARTY
                            : data.getStringExtra("serviceProviderCode");
                    // The app returned a one-time code after sign-up, so this follows the same
                    // exchange path as ONETIME_SUCCESS, including the blank service provider code
                    // default.
                    getTokenByOnetimeCode(
                            data.getStringExtra("onetimeCode"),
                            data.getStringExtra("id"),
                            serviceProviderCode,
                            data.getStringExtra("clientId"),
                            data.getStringExtra("clientPackageName"),
                            data.getStringExtra("appName"));
                } else if (resultCode == AuthCallbackResultCodeOffset.JOIN_FAIL.toResultCode()
                        || resultCode == AuthCallbackResultCodeOffset.JOIN_FAIL.getOldResultCode()) {
                    // JOIN FAILURE
                    doPostActions(false, activity, data);
                }
            }
        } catch (Exception e) {
            // Swallowing the exception leaves the flow without a listener callback and leaves
            // callingActivity set.
            Logger.e(TAG, "PaycoLoginSessionManager onActivityResult() error:" + e.getMessage(), e);
        }
        // Returns true for every request code, including codes that none of the branches above
        // recognised.
        return true;
    }

    /**
     * Resolves the string resource in the configured language, so the failure message follows the
     * configured language type.
     */
    private PaycoLoginError makePaycoLoginError(Activity activity, int resId) {
        return new PaycoLoginError(AuthLocaleUtils.getStringLocaleLang(activity, PaycoLoginConfig.getLangType(), resId));
    }

    /**
     * Clears only the static activity. The listener in the callback holder stays assigned until it
     * is reset or replaced.
     */
    private void clean() {
        callingActivity = null;
    }


    //==============================================================
    //private 함수
    //==============================================================

    private void checkThirdParty(final ApiCallback apiCallback) {
        // Uses the static activity, so it must run while a flow is active.
        MemberApi.getThirdPartyYn(
                getCallingActivity(),
                PaycoLoginConfig.getServiceProviderCode(),
                PaycoLoginConfig.getClientId(),
                apiCallback);
    }

    /**
     * The cached flag is a Boolean, and null means not yet known. For example, on a first run it
     * is null, the lookup returns "Y", the exchange runs with true, and true is cached. A later
     * run then reads true and calls the exchange directly.
     */
    private void getTokenByOnetimeCode(final String onetimeCode, final String id,
                                       final String serviceProviderCode,
                                       final String clientId,
                                       final String clientPackageName,
                                       final String appName) {
        final ServiceProviderPreference pref = ServiceProviderPreference.get();
        final Boolean isThirdParty = pref.isThirdParty();
        if (isThirdParty == null) {
            checkThirdParty(new ApiCallback() {
                @Override
                public void onSuccess(ApiResult apiResult) {
                    try {
                        ThirdPartyInfo thirdPartyInfo = new ThirdPartyInfo(apiResult.getJsonObject());
                        if ("Y".equals(thirdPartyInfo.getThirdPartyYn())) {
                            // The exchange starts before the flag is cached; the cache write
                            // follows regardless of how the exchange ends.
                            getTokenByOnetimeCode(onetimeCode, id,
                                    serviceProviderCode,
                                    clientId,
                                    clientPackageName,
                                    appName, true);
                            pref.setThirdParty(true);
                        } else if ("N".equals(thirdPartyInfo.getThirdPartyYn())) {
                            getTokenByOnetimeCode(onetimeCode, id,
                                    serviceProviderCode,
                                    clientId,
                                    clientPackageName,
                                    appName, false);
                            pref.setThirdParty(false);
                        } else {
                            PaycoLoginLoggerUtils.printError(TAG, apiResult.getJsonObject(), "MemberApi.getThirdPartyYn() API call not success:");
                            doPostActionsByIssuedToken(false);
                        }
                    } catch (Exception e) {
                        // A parse error is treated like an unexpected value: failure is reported
                        // and nothing is cached.
                        PaycoLoginLoggerUtils.printError(TAG, apiResult.getJsonObject(), "MemberApi.getThirdPartyYn() API call not success:");
                        doPostActionsByIssuedToken(false);
                    }
                }

                @Override
                public void onFailure(JSONObject jsonObject, PaycoLoginError paycoLoginError) {
                    PaycoLoginLoggerUtils.printError(TAG, jsonObject, "MemberApi.getThirdPartyYn() API call not success:");
                    // Unlike the token exchange, this failure path does no connectivity check; any
                    // API failure becomes a login failure.
                    doPostActionsByIssuedToken(false);
                }
            });
        } else {
            getTokenByOnetimeCode(onetimeCode, id,
                    serviceProviderCode,
                    clientId,
                    clientPackageName,
                    appName, isThirdParty.booleanValue());
        }
    }

    /**
     * Shows the progress dialog first. Every path below hides it, either directly or through
     * doPostActionsByIssuedToken.
     */
    private void getTokenByOnetimeCode(final String onetimeCode,
                                       final String id,
                                       final String serviceProviderCode,
                                       final String clientId,
                                       final String clientPackageName,
                                       final String appName,
                                       final boolean is3rdParty) {
        ProgressDialogHelper.showProcessingDialog(callingActivity);

        // The reply must echo this app's configuration. The id must be non-blank, and clientId,
        // clientPackageName and appName must equal the configured values. For example, a reply
        // whose clientId differs fails here, and no API call is made.
        if (StringUtils.isBlank(id) || !PaycoLoginConfig.getClientId().equals(clientId) || !clientPackageName.equals(
                AppInfoUtils.getCurrentAppPackageName()) || !appName.equals(PaycoLoginConfig.getAppName())) {
            // 유효성 검사 실패
            Logger.e(TAG, "getTokenByOnetimeCode() call:params is invalid");
            // Failure clears the stored login data, calls onFail and clears the static activity.
            doPostActionsByIssuedToken(false);

        } else {
            // Access Token 얻기 Local API 정보
            MemberApi.getTokenByOnetimeCode(
                    callingActivity,
                    PaycoLoginConfig.getServiceProviderCode(),
                    PaycoLoginConfig.getClientId(),
                    onetimeCode, is3rdParty,
                    new ApiCallback() {

                        @Override
                        public void onSuccess(ApiResult apiResult) {
                            try {
                                TokenResponse tokenResponse = new TokenResponse(apiResult.getJsonObject());

                                // Success requires both the success flag and a non-blank access
                                // token; a success flag with an empty token falls into the else
                                // branch.
                                if (tokenResponse.isSuccess() && StringUtils.isNotBlank(tokenResponse.getToken().getAccessToken())) {
                                    // Stores the token and display id, then resets extraInfo to an
                                    // empty string, because this first exchange has no agreement
                                    // step that could supply extra info.
                                    PaycoLoginInstance.getInstance().setLoginData(tokenResponse.getToken().getAccessToken(), tokenResponse.getToken().getDisplayId());
                                    PaycoLoginInstance.getInstance().setExtraInfo("");
                                    AidUtils.sendLogAid(callingActivity);

                                    // Forwards the refresh token from this response to the
                                    // listener result.
                                    doPostActionsByIssuedToken(true, tokenResponse.getToken().getRefreshToken());
                                } else {
                                    // A not-agreement code does not end the flow. The dialog is
                                    // hidden, the agreement screen opens, and the listener and
                                    // callingActivity are kept for the AGREEMENT branch of
                                    // onActivityResult.
                                    if (tokenResponse.getReturnCode().equals(PaycoLoginConstants.API_ERROR_CODE_NOT_AGREEMENT)) { // 약관 동의 화면으로 이동
                                        ProgressDialogHelper.hideProcessingDialog();
                                        ProvisionTokenInfo provisionTokenInfo = new ProvisionTokenInfo();
                                        provisionTokenInfo.setId(id);
                                        provisionTokenInfo.setOnetimeCode(onetimeCode);
                                        // A third-party provider carries the provision token,
                                        // while others carry the terms token; either is stored in
                                        // the same field.
                                        if (is3rdParty) {
                                            provisionTokenInfo.setProvisionToken(tokenResponse.getToken().getProvisionToken());
                                        } else {
                                            provisionTokenInfo.setProvisionToken(tokenResponse.getToken().getTermsToken());
                                        }
                                        PaycoLoginNavigator.goWebViewAgreement(callingActivity, provisionTokenInfo);
                                    } else {
                                        // Any other return code ends the flow as a failure after
                                        // logging the response.
                                        PaycoLoginLoggerUtils.printError(TAG, apiResult.getJsonObject(), "MemberApi.getTokenByOnetimeCode() API call not success:");
                                        doPostActionsByIssuedToken(false);
                                    }
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, e.getMessage(), e);
                                doPostActionsByIssuedToken(false);
                            }
                        }

                        @Override
                        public void onFailure(JSONObject jsonObject, PaycoLoginError paycoLoginError) {

                            // Hidden before branching, because the network-alert branch does not
                            // go through doPostActionsByIssuedToken.
                            ProgressDialogHelper.hideProcessingDialog();

                            // A network error with no data connection only shows an alert. The
                            // listener is not called and callingActivity is not cleared, so the
                            // flow stays open.
                            if (paycoLoginError.getErrorCode() == Errors.ERROR_NETWORK.getErrorCode() && !PaycoLoginUtils.isDataConnected(callingActivity)) {
                                // 네트워크 연결 불가능한 상태 Alert
                                PaycoLoginUtils.showMsgNetworkAvailable(callingActivity);

                            } else {
                                PaycoLoginLoggerUtils.printError(TAG, jsonObject, "MemberApi.getTokenByOnetimeCode() API call onFailure():");
                                doPostActionsByIssuedToken(false);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Resolves the third-party flag the same way as the first exchange, with the same caching and
     * failure rules.
     */
    private void getTokenByOnetimeCodeForSecondCall(final ProvisionTokenInfo provisionTokenInfo) {

        final ServiceProviderPreference pref = ServiceProviderPreference.get();
        final Boolean isThirdParty = pref.isThirdParty();
        if (isThirdParty == null) {
            checkThirdParty(new ApiCallback() {
                @Override
                public void onSuccess(ApiResult apiResult) {
                    try {
                        ThirdPartyInfo thirdPartyInfo = new ThirdPartyInfo(apiResult.getJsonObject());
                        if ("Y".equals(thirdPartyInfo.getThirdPartyYn())) {
                            // As in the first exchange, the flag is cached only after the second
                            // exchange has been started.
                            getTokenByOnetimeCodeForSecondCall(provisionTokenInfo, true);
                            pref.setThirdParty(true);
                        } else if ("N".equals(thirdPartyInfo.getThirdPartyYn())) {
                            getTokenByOnetimeCodeForSecondCall(provisionTokenInfo, false);
                            pref.setThirdParty(false);
                        } else {
                            PaycoLoginLoggerUtils.printError(TAG, apiResult.getJsonObject(), "MemberApi.getThirdPartyYn() API call not success:");
                            doPostActionsByIssuedToken(false);
                        }
                    } catch (Exception e) {
                        PaycoLoginLoggerUtils.printError(TAG, apiResult.getJsonObject(), "MemberApi.getThirdPartyYn() API call not success:");
                        doPostActionsByIssuedToken(false);
                    }
                }

                @Override
                public void onFailure(JSONObject jsonObject, PaycoLoginError paycoLoginError) {
                    PaycoLoginLoggerUtils.printError(TAG, jsonObject, "MemberApi.getThirdPartyYn() API call not success:");
                    doPostActionsByIssuedToken(false);
                }
            });
        } else {
            getTokenByOnetimeCodeForSecondCall(provisionTokenInfo, isThirdParty.booleanValue());
        }
    }

    /**
     * Sends the original one-time code kept in provisionTokenInfo. The id, client and package
     * checks of the first exchange are not repeated here.
     */
    private void getTokenByOnetimeCodeForSecondCall(final ProvisionTokenInfo provisionTokenInfo, final boolean is3rdParty) {
        ProgressDialogHelper.showProcessingDialog(callingActivity);

        MemberApi.getTokenByOnetimeCode(
                callingActivity,
                PaycoLoginConfig.getServiceProviderCode(),
                PaycoLoginConfig.getClientId(),
                provisionTokenInfo.getOnetimeCode(), is3rdParty, new ApiCallback() {

                    @Override
                    public void onSuccess(ApiResult apiResult) {

                        try {

                            TokenResponse tokenResponse = new TokenResponse(apiResult.getJsonObject());

                            // Same success test as the first exchange.
                            if (tokenResponse.isSuccess() && StringUtils.isNotBlank(tokenResponse.getToken().getAccessToken())) {

                                PaycoLoginInstance.getInstance().setLoginData(tokenResponse.getToken().getAccessToken(), tokenResponse.getToken().getDisplayId());
                                // Unlike the first exchange, extraInfo comes from the agreement
                                // result, so the listener receives it in the extra result.
                                PaycoLoginInstance.getInstance().setExtraInfo(provisionTokenInfo.getExtraInfo());

                                AidUtils.sendLogAid(callingActivity);

                                doPostActionsByIssuedToken(true, tokenResponse.getToken().getRefreshToken());

                            } else {
                                // This call has no agreement branch, so a second not-agreement
                                // code is reported as a failure.
                                PaycoLoginLoggerUtils.printError(TAG, apiResult.getJsonObject(), "MemberApi.getTokenByOnetimeCode() API call not success:");
                                doPostActionsByIssuedToken(false);
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, e.getMessage(), e);
                            doPostActionsByIssuedToken(false);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject jsonObject, PaycoLoginError paycoLoginError) {

                        ProgressDialogHelper.hideProcessingDialog();

                        // Same network handling as the first exchange: with no connection, only
                        // the alert is shown and the flow stays open.
                        if (paycoLoginError.getErrorCode() == Errors.ERROR_NETWORK.getErrorCode() && !PaycoLoginUtils.isDataConnected(callingActivity)) {
                            // 네트워크 연결 불가능한 상태 Alert
                            PaycoLoginUtils.showMsgNetworkAvailable(callingActivity);

                        } else {
                            PaycoLoginLoggerUtils.printError(TAG, jsonObject, "MemberApi.getTokenByOnetimeCode() API call onFailure():");
                            doPostActionsByIssuedToken(false);
                        }
                    }
                }
        );
    }


    //==============================================================
    //후처리 함수
    //==============================================================

    /**
     * 토큰 발급 결과를 리스너에 전달한다. 성공 시 refreshToken 을 함께 전달한다.
     */
    private void doPostActionsByIssuedToken(boolean success, String refreshToken) {

        // Hidden on both outcomes, because every exchange path shows the dialog before calling the
        // API.
        ProgressDialogHelper.hideProcessingDialog();

        if (success) {

            // Builds the listener result from the extraInfo JSON string stored on the singleton,
            // plus the refresh token that was passed in.
            PaycoLoginExtraResult paycoLoginExtraResult = new PaycoLoginExtraResult.Builder()
                    .setExtraInfo(JsonUtils.makeHashtableByJsonStr(PaycoLoginInstance.getInstance().getExtraInfo()))
                    .setRefreshToken(refreshToken)
                    .build();

            paycoLoginSessionStatusCallback.onLoginListener.onLogin(paycoLoginExtraResult);

        } else {
            // 로그인 실패로 로그인 관련 정보 삭제
            PaycoLoginInstance.getInstance().deleteLoginPreference();

            // The login data was deleted first, so a failed exchange does not leave the token
            // stored by an earlier step. The message is localized with callingActivity.
            paycoLoginSessionStatusCallback.onLoginListener.onFail(
                    makePaycoLoginError(callingActivity, R.string.com_pridalio_android_paycologin_auth_login_fail_msg)
            );
        }
        // Runs after either outcome, ending the flow by clearing the static activity.
        clean();
    }

    /**
     * Used for every failure path, which carries no refresh token.
     */
    private void doPostActionsByIssuedToken(boolean success) {
        doPostActionsByIssuedToken(success, null);
    }

    /**
     * 화면 결과 Intent 로 받은 로그인 결과를 리스너에 전달한다.
     */
    private void doPostActions(boolean success, Activity activity, Intent refreshTokenData) {

        // Success reads the refresh_token extra, so the Intent must be non-null. The failure path
        // never touches the Intent, which is why doPostActions(false, activity) can pass null.
        if (success) {

            String refreshToken = refreshTokenData.getStringExtra("refresh_token");

            // extraInfo is whatever the singleton currently holds; this path does not set it.
            PaycoLoginExtraResult paycoLoginExtraResult = new PaycoLoginExtraResult.Builder()
                    .setExtraInfo(JsonUtils.makeHashtableByJsonStr(PaycoLoginInstance.getInstance().getExtraInfo()))
                    .setRefreshToken(refreshToken)
                    .build();

            paycoLoginSessionStatusCallback.onLoginListener.onLogin(paycoLoginExtraResult);

        } else {
            // 로그인 실패로 로그인 관련 정보 삭제
            PaycoLoginInstance.getInstance().deleteLoginPreference();

            // The message is localized with the activity passed to onActivityResult rather than
            // the static one.
            paycoLoginSessionStatusCallback.onLoginListener.onFail(
                    makePaycoLoginError(activity, R.string.com_pridalio_android_paycologin_auth_login_fail_msg)
            );
        }
        // Clears the static activity after both outcomes, as doPostActionsByIssuedToken does.
        clean();
    }

    /**
     * Failure-only shortcut with no Intent.
     */
    private void doPostActions(boolean success, Activity activity) {
        doPostActions(success, activity, null);
    }

    /**
     * Cancel calls onCancel and clears the activity. Unlike failure, it does not delete stored
     * login data.
     */
    private void doPostActionsByCancel() {
        paycoLoginSessionStatusCallback.onLoginListener.onCancel();
        clean();
    }

    //--------------------------------
    //Inner Class
    //--------------------------------
    public class PaycoLoginSessionStatusCallback {
        /**
         * Package-visible so that login and join can assign it directly; every post-action
         * dereferences it.
         */
        OnLoginListener onLoginListener = null;
        OnLogoutListener onLogoutListener = null;

        /**
         * Clears only the holder; a flow in progress would then have no listener to report to.
         */
        public void resetOnLoginListener() {
            onLoginListener = null;
        }

        public void resetOnLogoutListener() {
            onLogoutListener = null;
        }
    }
}
