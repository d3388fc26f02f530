/*
 * Adapts the Naver ID login SDK to the AuthProvider interface. initialize checks the device API
 * level, the context and the configuration, then initializes the SDK. login runs SDK
 * authentication, builds a credential from the access token and fetches the profile before it
 * reports to the listener. mError is written by initialize, mSession and mUserProfile are set
 * during login and cleared by logout and withdraw, and logoutAndDeleteToken decides which logout
 * path runs. initialize must get as far as assigning mProviderName before a login succeeds,
 * because the success path reads that lateinit property.
 */
package com.pridalio.android.gamebase.auth.naver

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import com.navercorp.nid.NaverIdLoginSDK
import com.navercorp.nid.oauth.NidOAuthLogin
import com.navercorp.nid.oauth.NidOAuthLoginState
import com.navercorp.nid.oauth.NidOAuthPreferencesManager
import com.navercorp.nid.oauth.OAuthLoginCallback
import com.pridalio.android.gamebase.auth.naver.model.NaverUserProfile
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.provider.AuthProviderConfiguration
import com.pridalio.android.gamebase.provider.AuthProviderCredential
import com.pridalio.android.gamebase.util.ErrorUtil

class AuthNaver : AuthProvider {

    /**
     * Assigned only in initialize, from the configuration's providerName; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mProviderName: String
    private var mUserProfile: NaverUserProfile? = null
    /**
     * Holds the outcome of the latest initialize call only, since initialize resets it to null
     * before any check.
     */
    private var mError: GamebaseException? = null

    /**
     * Built from the Naver access token on login success; cleared on a profile failure, a login
     * failure or cancel, logout and withdraw.
     */
    private var mSession: AuthProviderCredential? = null
    /**
     * Shared instance used for the profile request and for both delete-token calls (logout and
     * withdraw).
     */
    var oauthLogin: NidOAuthLogin = NidOAuthLogin()

    /**
     * Console option: when true, logout deletes the Naver token
     * instead of only logging out locally.
     */
    private var logoutAndDeleteToken = false

    override val providerName: String
        get() = this.mProviderName

    override val userId: String?
        get() = mUserProfile?.userId

    /**
     * True below API 21 (LOLLIPOP); initialize stops before touching the SDK in that case.
     */
    val isSdkUnsupported: Boolean
        get() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return true
            }
            return false
        }

    override val isLoginSupported: Boolean
        get() = true

    override val adapterVersion: String
        get() = "2.67.0"

    override val userProfile: AuthProviderProfile?
        get() = mUserProfile
    override val error: GamebaseException?
        get() = mError

    /**
     * Read from the SDK on every access rather than from mSession, so it does not follow mSession
     * being cleared.
     */
    override val accessToken: String?
        get() {
            return NaverIdLoginSDK.getAccessToken()
        }

    override fun initialize(context: Context?, authProviderConfiguration: AuthProviderConfiguration?) {
        Logger.d(TAG, "initialize")
        mError = null

        // The API level check comes before the null checks, so an old device reports the version
        // error even when context or configuration is null.
        if (isSdkUnsupported) {
            mError = GamebaseError.newErrorWithAppendMessage(
                AuthNaver::class.java.name,
                10,
                "current devices API version ${Build.VERSION.SDK_INT} is smaller than Naver SDK minimum support version."
            )
            return
        }

        if (context == null) {
            mError = ErrorUtil.newMissingParameterError("applicationContext")
            return
        }

        if (authProviderConfiguration == null) {
            mError = ErrorUtil.newMissingParameterError("authProviderConfiguration")
            return
        }

        NaverIdLoginSDK.showDevelopersLog(authProviderConfiguration.isDebugMode)
        Logger.d(TAG, "Auth Naver Adapter Version: ${adapterVersion}")
        Logger.d(TAG, "Naver SDK Version: ${NaverIdLoginSDK.getVersion()}")

        // Assigned before the clientId and clientSecret checks, so the name is set even when those
        // checks fail; a null providerName throws NullPointerException here.
        mProviderName = authProviderConfiguration.providerName!!
        val clientId: String? = authProviderConfiguration.clientId
        val clientSecret: String? = authProviderConfiguration.clientSecret
        val extraProperty: MutableMap<String, Any?> =
            authProviderConfiguration.consoleAdditionalInfo
        val authName = resolveAppName(authProviderConfiguration)

        // Only a Boolean true enables delete-token logout; a missing key or a string "true" leaves
        // it unchanged, and a later initialize never turns it back off.
        if (extraProperty["logout_and_delete_token"] == true) {
            logoutAndDeleteToken = true
        }

        // Both null and "" count as missing, and clientId is checked first, so with both absent
        // only the clientId error is recorded.
        if (clientId.isNullOrEmpty()) {
            mError = ErrorUtil.newMissingParameterError("clientId")
            return
        }
        if (clientSecret.isNullOrEmpty()) {
            mError = ErrorUtil.newMissingParameterError("clientSecret")
            return
        }

        Logger.d(TAG, "ProviderName:$mProviderName, AppName:$authName, ClientId:$clientId")

        // Catching Error as well as Exception means failures such as a missing SDK class are
        // recorded in mError with code 3009 instead of escaping initialize.
        try {
            NaverIdLoginSDK.initialize(context, clientId, clientSecret, authName)
        } catch (throwable: Error) {
            Logger.w(TAG, "Error occurred in NaverIdLoginSDK.initialize() ${throwable.message}")
            mError = GamebaseError.newError(
                AuthNaver::class.java.name,
                3009,
                throwable
            )
        } catch (throwable: Exception) {
            Logger.w(TAG, "Exception occurred in NaverIdLoginSDK.initialize() ${throwable.message}")
            mError = GamebaseError.newError(
                AuthNaver::class.java.name,
                3009,
                throwable
            )
        }
    }

    /**
     * Intentionally empty: the SDK reports login results through OAuthLoginCallback, not through
     * activity results.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
    }

    override fun login(
        activity: Activity,
        authProviderConfiguration: AuthProviderConfiguration,
        callback: AuthProvider.LoginListener?
    ) {
        Logger.d(TAG, "Try to login on Naver.")

        // With no listener, authenticate is never called, so the SDK login screen is not shown at
        // all.
        if (callback == null) {
            Logger.v(TAG, "login callback is null. do not proceed further sign-in process.")
            return
        }

        val naverLoginCallback: OAuthLoginCallback = object : OAuthLoginCallback {
            override fun onSuccess() {
                val accessToken: String? = NaverIdLoginSDK.getAccessToken()
                val expiresAt: Long = NaverIdLoginSDK.getExpiresAt()
                val tokenType: String? = NaverIdLoginSDK.getTokenType()
                val state: NidOAuthLoginState? = NaverIdLoginSDK.getState()
                Logger.d(TAG, "Success to login on naver.")
                Logger.d(
                    TAG,
                    "expiresAt:$expiresAt, tokenType:$tokenType, state:$state"
                )

                // A null or empty token fails the login without assigning mSession and without
                // requesting the profile.
                if (accessToken.isNullOrEmpty()) {
                    Logger.w(TAG, "Naver Logging in succeeded but the NaverAccessToken is empty.")
                    callback.onFail(
                        GamebaseError.newErrorWithAppendMessage(
                            AuthNaver::class.java.name,
                            3999,
                            "Naver Logging in succeeded but the NaverAccessToken is empty."
                        )
                    )
                    return
                }

                mSession =
                    AuthProviderCredential(mProviderName, accessToken, null)

                // The lambda treats a null or empty failMessage as success whatever error holds; a
                // non-empty message with null error fails with 3999, and with an error it fails
                // with 3009, using error as the HTTP status.
                requestProfile { error: Int?, failMessage: String? ->
                    if (failMessage.isNullOrEmpty().not()) {
                        if (error == null) {
                            callback.onFail(
                                GamebaseError.newErrorWithAppendMessage(
                                    AuthNaver::class.java.name,
                                    3999,
                                    failMessage
                                )
                            )
                            mSession = null
                        } else {
                            callback.onFail(
                                GamebaseError.newError(
                                    AuthNaver::class.java.name,
                                    3009,
                                    makeAuthException(
                                        NaverAuthState.LOGIN,
                                        error,
                                        failMessage
                                    )
                                )
                            )
                            mSession = null
                        }
                    } else {
                        // Reports mUserProfile as it stands when the profile callback runs;
                        // ProfileCallback is given this instance.
                        callback.onSuccess(mSession, mUserProfile)
                    }
                }
            }

            override fun onFailure(httpStatus: Int, message: String) {
                mSession = null

                // Exact match only; for example onFailure(401, "user_cancel") sends onCancel with
                // description "httpStatus : 401, errorCode : <last code>, errorDesc :
                // user_cancel".
                if (message == "user_cancel") {
                    val errorCode: String = NaverIdLoginSDK.getLastErrorCode().code
                    val detailedErrorDescription: String =
                        "httpStatus : $httpStatus, errorCode : $errorCode, errorDesc : $message"
                    Logger.d(
                        TAG,
                        "Cancelled to " + NaverAuthState.LOGIN + " on naver. errorCode:" + httpStatus + ", errorDesc:" + message
                    )
                    val cancelIntent = Intent()
                    cancelIntent.putExtra(
                        "description",
                        detailedErrorDescription
                    )
                    callback.onCancel(cancelIntent)
                    return
                }

                // The SDK's stored error description is merged with the callback message, so a
                // repeated text appears once.
                val loginErrorDescription: String? =
                    NidOAuthPreferencesManager.getLastErrorDesc()
                val errorDescription: String? =
                    appendMessage(loginErrorDescription, message)
                callback.onFail(
                    GamebaseError.newError(
                        AuthNaver::class.java.name,
                        3009,
                        makeAuthException(NaverAuthState.LOGIN, httpStatus, errorDescription)
                    )
                )
            }

            // Routing through onFailure makes errorCode act as the HTTP status and applies the
            // same cancel detection.
            override fun onError(errorCode: Int, message: String) {
                onFailure(errorCode, message)
            }
        }

        NaverIdLoginSDK.authenticate(activity, naverLoginCallback)
    }

    override fun logout(activity: Activity?, callback: AuthProvider.LogoutListener?) {
        Logger.d(TAG, "logout()")

        // Local state is cleared before the activity check, so it is gone even when logout then
        // fails.
        mSession = null
        mUserProfile = null

        if (logoutAndDeleteToken) {
            // The activity is only null-checked in the delete-token path; callDeleteTokenApi is
            // not given it, and the local logout path ignores it.
            if (activity == null) {
                Logger.v(TAG, "logout activity is null. do not proceed further logout process.")
                callback?.onFail(
                    GamebaseError.newErrorWithAppendMessage(
                        AuthNaver::class.java.name,
                        3,
                        "logout activity is null. do not proceed further logout process."
                    )
                )
                return
            }

            oauthLogin.callDeleteTokenApi(LogoutCallback(callback, this))
        } else {
            // The local logout reports success at once, without waiting on any server call.
            NaverIdLoginSDK.logout()
            callback?.onSuccess()
        }
    }

    override fun withdraw(activity: Activity, callback: AuthProvider.WithdrawListener?) {
        Logger.d(TAG, "withdraw()")

        mSession = null
        mUserProfile = null

        // Withdraw always calls the delete-token API, whatever logoutAndDeleteToken holds, and the
        // result reaches the listener through WithdrawCallback.
        oauthLogin.callDeleteTokenApi(WithdrawCallback(callback, this))
    }

    /**
     * Reads the SDK's last error code when called, so it must run right after the failure it
     * describes. For example, status 500 and description "x" give the text "httpStatus : 500,
     * errorCode : <code>, errorDesc : x", with 500 also used as the exception code.
     */
    private fun makeAuthException(
        authState: NaverAuthState,
        httpStatus: Int,
        errorDescription: String?
    ): GamebaseException {
        val errorCode: String = NaverIdLoginSDK.getLastErrorCode().code
        val detailedErrorDescription: String =
            "httpStatus : " + httpStatus + ", errorCode : " + errorCode + ", errorDesc : " + errorDescription
        val exception = GamebaseException(
            NaverIdLoginSDK::class.java.canonicalName,
            httpStatus,
            detailedErrorDescription
        )
        Logger.d(
            TAG,
            "Failed to " + authState + " on naver. " + detailedErrorDescription
        )
        return exception
    }

    /**
     * Wraps the lambda in a ProfileCallback that also receives this instance; the lambda's two
     * arguments decide success or failure as described in login.
     */
    private fun requestProfile(onResult: (Int?, String?) -> Unit) {
        oauthLogin.callProfileApi(ProfileCallback(onResult, this))
    }

    private companion object {
        const val TAG = "AuthNaver"

        /**
         * Never returns null. For example (null, null) gives "", ("a", "") gives "a", (null, "m")
         * gives "m", ("m", "m") gives "m", and ("a", "b") gives "a | b".
         */
        fun appendMessage(base: String?, message: String?): String? {
            if (message.isNullOrEmpty()) {
                return if (base == null) "" else base
            }

            if (base.isNullOrEmpty()) {
                return message
            }

            if (base == message) {
                return base
            }

            return "$base | $message"
        }

        /**
         * App name shown by the Naver login: the console's service_name,
         * else the configuration's app name, else a default label.
         */
        fun resolveAppName(authProviderConfiguration: AuthProviderConfiguration): String {
            val serverAuthProperty: MutableMap<String, Any?> = authProviderConfiguration.consoleAdditionalInfo
            // An empty service_name counts as absent and falls through to the configuration's app
            // name.
            val appName = serverAuthProperty["service_name"] as String?
            if (appName.isNullOrEmpty().not()) {
                return appName!!
            }

            val name: String? = authProviderConfiguration.appName
            if (name.isNullOrEmpty().not()) {
                return name!!
            }

            return "네이버 아이디로 로그인"
        }
    }
}
