package com.pridalio.android.hangameid.auth;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pridalio.android.hangameid.AuthActionType;
import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDCallback;
import com.pridalio.android.hangameid.IxrorioIDDataCallback;
import com.pridalio.android.hangameid.IxrorioIDError;
import com.pridalio.android.hangameid.IxrorioIDException;
import com.pridalio.android.hangameid.account.AccountHelper;
import com.pridalio.android.hangameid.exception.IxrorioIDAuthAPIException;
import com.pridalio.android.hangameid.exception.IxrorioIDHttpException;
import com.pridalio.android.hangameid.exception.IxrorioIDWebviewException;
import com.pridalio.android.hangameid.http.AuthApi;
import com.pridalio.android.hangameid.log.Logger;
import com.pridalio.android.hangameid.ui.ProgressDialogHelper;
import com.pridalio.android.hangameid.util.PreferencesUtil;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Coordinates login and logout. It holds the auth token in memory, backed by two preference keys,
 * and starts AuthActivity or LogoutActivity for a result. It keeps the caller's callback until the
 * host forwards onActivityResult. There the result code is turned back into an error and the
 * callback runs once. getIxrorioIDError maps exceptions to error codes, and setActivityResult lets
 * auth screens report those codes as their activity result.
 */
public class AuthManager {
    private static final String TAG = AuthManager.class.getSimpleName();
    /**
     * Canonical class name used as the domain of every error this class creates.
     */
    private static final String DOMAIN = AuthManager.class.getCanonicalName();

    private static class Singleton {
        private static final AuthManager INSTANCE = new AuthManager();
    }

    public static AuthManager getInstance() {
        return Singleton.INSTANCE;
    }

    private AuthManager() {
    }

    ////////// AuthToken 관련 method ///////////////////////////////////////////////////////////////////////////////////
    /**
     * AuthToken (loginID, accessToken)을 가지고 있는지 여부를 리턴한다.
     *
     * @return <code>true</code> 이면 AuthToken(loginID, accessToken)을 가지고 있음, <code>false</code> 이면
     *         AuthToken을 가지고 있지 않음.
     */
    public boolean hasAuthToken() {
        // Goes through getAuthToken, so a token saved in preferences counts even when the
        // in-memory copy has not been loaded yet.
        return (getAuthToken() != null);
    }

    /**
     * AuthToken을 메모리에 저장한다.
     *
     * @param token 설정 할 (loginID, accessToken)을 가진 AuthToken
     */
    public void setAuthToken(@NonNull AuthToken token) {
        Logger.d(TAG, "setAuthToken()");

        // A null token is ignored and leaves the current token in place; otherwise memory and both
        // preference keys are overwritten together.
        if (token != null) {
            mAuthToken = token;
            PreferencesUtil.getInstance().put("com.pridalio.android.ixrorio.easylogin.userid", token.loginID);
            PreferencesUtil.getInstance().put("com.pridalio.android.ixrorio.easylogin.accesstoken", token.accessToken);
        }
    }

    /**
     * AuthToken 정보를 삭제한다.
     *
     */
    public void resetAuthToken() {
        Logger.d(TAG, "resetAuthToken()");

        // Clears memory and both preference keys, so the next getAuthToken cannot rebuild the old
        // token from preferences.
        mAuthToken = null;
        PreferencesUtil.getInstance().removeValue("com.pridalio.android.ixrorio.easylogin.userid");
        PreferencesUtil.getInstance().removeValue("com.pridalio.android.ixrorio.easylogin.accesstoken");
    }

    /**
     * 저장된 인증 토큰을 얻어온다.
     * 해당 값이 없을 경우 null 이 반환된다.
     *
     * @return loginID, accessToken 값을 가지는 {@link AuthToken}
     */
    public synchronized AuthToken getAuthToken() {
        // Rebuilds the token only when both keys exist and both values are non-empty; if either is
        // empty the result stays null and preferences are checked again on the next call.
        if (mAuthToken == null) {
            /* Preferences에 값이 저장되어있을 경우에는 Instantiation 한다. (ex: cold boot 후, first call) */
            if (PreferencesUtil.getInstance().containsValue("com.pridalio.android.ixrorio.easylogin.userid")
                    && PreferencesUtil.getInstance().containsValue("com.pridalio.android.ixrorio.easylogin.accesstoken")) {
                String id = PreferencesUtil.getInstance().getString("com.pridalio.android.ixrorio.easylogin.userid", "");
                String token = PreferencesUtil.getInstance().getString("com.pridalio.android.ixrorio.easylogin.accesstoken", "");

                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(token)) {
                    mAuthToken = new AuthToken();
                    mAuthToken.loginID = id;
                    mAuthToken.accessToken = token;

                    Logger.d(TAG, "getAuthToken(" + id + ")");
                }
            }
        }

        if (mAuthToken == null) {
            Logger.d(TAG, "getAuthToken() == null. There is no AuthToken.");
        }

        return mAuthToken;
    }

    ////////// Login 관련 method ///////////////////////////////////////////////////////////////////////////////////

    private AuthToken mAuthToken = null;
    /**
     * Each callback has a single slot, so a second openLoginView or viewLogout before the result
     * arrives replaces the earlier callback.
     */
    private IxrorioIDDataCallback<AuthToken> mLoginCallback = null;
    private IxrorioIDCallback mLogoutCallback = null;

    /**
     * 로그인 화면을 출력한다.
     *
     * @param activity 게임의 메인 Activity
     * @param callback 로그인 화면 닫기 이벤트 후 호출 될 callback
     */
    public void openLoginView(@NonNull Activity activity, @Nullable IxrorioIDDataCallback<AuthToken> callback) {
        Logger.d(TAG, "openLoginView()");

        // Stored before the activity starts so that onActivityResult can reach it; passing null
        // clears any earlier login callback.
        mLoginCallback = callback;

        Intent intentNext = new Intent(activity, AuthActivity.class);

        // With at least one account of the type in AccountManager the simple login screen is used,
        // and REORDER_TO_FRONT brings an existing AuthActivity in the task forward instead of
        // stacking a new one; otherwise the web view login is shown.
        if (AccountHelper.isExistSimpleAccounts(activity.getApplicationContext())) {
            intentNext.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intentNext.putExtra("authActionType", AuthActionType.SIMPLE_LOGIN);
        } else {
            intentNext.putExtra("authActionType", AuthActionType.WEBVIEW_LOGIN);
        }

        // The host activity must forward its onActivityResult here, where this request code
        // selects the login callback.
        activity.startActivityForResult(intentNext, RequestCode.LOGIN.getCode());
    }

    /**
     * 로그아웃 작업을 수행한다.
     *
     * @param callback 게임의 로그아웃 작업 fail/complete 후 최종 callback
     */
    public void logout(@NonNull Activity activity, @Nullable final IxrorioIDCallback callback) {
        Logger.d(TAG, "logout()");

        // Without a token the callback gets NOT_LOGGED_IN at once and no request is made.
        if (!IxrorioID.hasAuthToken()) {
            if (callback != null) {
                callback.onCallback( IxrorioIDError.newError(DOMAIN, IxrorioIDError.NOT_LOGGED_IN));
            }
        } else {
            // show ProgressBar
            ProgressDialogHelper.showProcessingDialog(activity);

            AuthToken token = getInstance().getAuthToken();
            // The local token is reset once requestLogoutIxrorioToken returns, whichever of its
            // callbacks runs, so the device is logged out locally even when the server logout
            // fails.
            if (token != null) {
                AuthApi.requestLogoutIxrorioToken(IxrorioID.getConfiguration().getClientId(), token.accessToken, new AuthApi.AuthApiCallback<JSONArray>() {
                    @Override
                    public void onSuccess(JSONArray data) {
                        // hide ProgressBar
                        ProgressDialogHelper.hideProcessingDialog();

                        if (callback != null) {
                            callback.onCallback(null);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();

                        Logger.w(TAG, "Exception from logout() : " + e.getMessage());

                        // hide ProgressBar
                        ProgressDialogHelper.hideProcessingDialog();

                        if (callback != null) {
                            // The error passed to the callback carries the mapped error code and
                            // keeps the original exception as its cause.
                            callback.onCallback(new IxrorioIDException(DOMAIN, getIxrorioIDError(e), e));
                        }
                    }
                });

                // 로컬 리소스의 토큰 값 제거
                getInstance().resetAuthToken();
            }
        }
    }

    /**
     * 로그아웃 화면을 출력한다.
     *
     * @param activity 게임의 메인 Activity
     * @param callback 로그아웃 화면 닫기 이벤트 후 호출 될 callback
     */
    public void viewLogout(@NonNull Activity activity, @Nullable IxrorioIDCallback callback) {
        Logger.d(TAG, "viewLogout()");

        if (!IxrorioID.hasAuthToken()) {
            if (callback != null) {
                callback.onCallback(IxrorioIDError.newError(DOMAIN, IxrorioIDError.NOT_LOGGED_IN));
            } else {
                // no-op
            }
        } else {
            // Kept until onActivityResult sees the VIEW_LOGOUT request code.
            mLogoutCallback = callback;

            Intent intentNext = new Intent(activity, LogoutActivity.class);

            intentNext.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intentNext.putExtra("authActionType", AuthActionType.VIEW_LOGOUT);

            activity.startActivityForResult(intentNext, RequestCode.VIEW_LOGOUT.getCode());
        }
    }

    /**
     * Exception type 별로 해당 IxrorioID error type을 반환한다.
     * @param e 발생한 Exception
     * @return IxrorioID error code
     */
    private static int getIxrorioIDError(Exception e) {
        int ixrorioIDError;

        try {
            // No exception maps to SUCCESS, so setActivityResult(activity, null) reports success.
            if (e == null) {
                ixrorioIDError = IxrorioIDError.SUCCESS;
            } else if (e instanceof IxrorioIDHttpException) {
                // Network error
                if ((e.getCause() != null) && (e.getCause() instanceof MalformedURLException)) {
                    // Checked before the IOException branch because MalformedURLException is
                    // itself an IOException and would otherwise be reported as a connection
                    // failure.
                    ixrorioIDError = IxrorioIDError.NETWORK_MALFORMED_URL;
                } else if ((e.getCause() != null) && (e.getCause() instanceof IOException)) {
                    ixrorioIDError = IxrorioIDError.NETWORK_CONNECTION_FAILED;
                } else {
                    ixrorioIDError = IxrorioIDError.NETWORK_HTTP_ERROR;
                }
            } else if (e instanceof IxrorioIDAuthAPIException) {
                // A JSONException cause wins over the API code; otherwise code 1000 gives
                // AUTH_INVALID_OAUTH_CODE, -1003 gives AUTH_INVALID_SIMPLE_TOKEN and any other
                // code AUTH_UNKNOWN_ERROR.
                if ((e.getCause() != null) && (e.getCause() instanceof JSONException)) {
                    // JSON Parsing error
                    ixrorioIDError = IxrorioIDError.AUTH_JSON_PARSING_ERROR;
                } else {
                    // Toast API Error
                    int apiErrorCode = ((IxrorioIDAuthAPIException) e).getCode();
                    if (apiErrorCode == 1000) {
                        ixrorioIDError = IxrorioIDError.AUTH_INVALID_OAUTH_CODE;
                    } else if (apiErrorCode == -1003) {
                        ixrorioIDError = IxrorioIDError.AUTH_INVALID_SIMPLE_TOKEN;
                    } else {
                        ixrorioIDError = IxrorioIDError.AUTH_UNKNOWN_ERROR;
                    }
                }
            } else if ( e instanceof IxrorioIDWebviewException) {
                    ixrorioIDError = IxrorioIDError.WEBVIEW_ERROR;
            } else {
                e.printStackTrace();

                Logger.w(TAG, "Unknown Exception : " + e.getMessage());
                ixrorioIDError = IxrorioIDError.UNKNOWN_ERROR;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            Logger.w(TAG, "Exception from getIxrorioIDError : " + e1.getMessage());
            ixrorioIDError = IxrorioIDError.UNKNOWN_ERROR;
        }

        return ixrorioIDError;
    }

    /**
     * Exception type 별로 IxrorioIDError 상태를 activity result code로 설정한다.
     * @param activity result code를 설정할 Activity
     * @param e Exception exception
     */
    public static void setActivityResult(@NonNull Activity activity, @Nullable Exception e) {
        int ixrorioIDError = getIxrorioIDError(e);

        // The error code itself becomes the activity result code, which onActivityResult turns
        // back into an error with IxrorioIDError.newError.
        activity.setResult(ixrorioIDError);
    }

    /**
     * 로그인, 로그아웃 화면 종료 후
     * callback 처리를 수행한다.
     *
     * @return 항상 <code>true</code>
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Logger.i(TAG, "AuthManager onActivityResult():requestCode=" + requestCode + "|resultCode=" + resultCode);

            // The login callback gets the current token, which may be null, together with the
            // error built from resultCode; each callback is cleared after one call, so a repeated
            // result does not call it again.
            if (requestCode == RequestCode.LOGIN.getCode()) {
                if (mLoginCallback != null) {
                    mLoginCallback.onCallback(AuthManager.getInstance().getAuthToken(), IxrorioIDError.newError(DOMAIN, resultCode)); // resultCode -> error
                    mLoginCallback = null;
                }
            } else if (requestCode == RequestCode.VIEW_LOGOUT.getCode()) {
                if (mLogoutCallback != null) {
                    mLogoutCallback.onCallback(IxrorioIDError.newError(DOMAIN, resultCode)); // resultCode -> error
                    mLogoutCallback = null;
                }
            }
        } catch (Exception e1) {
            // An exception thrown by a callback is logged here and not passed to the host, and the
            // method still returns true.
            e1.printStackTrace();
            Logger.w(TAG, "AuthManager onActivityResult() error:" + e1.getMessage());
        }

        return true;
    }

}
