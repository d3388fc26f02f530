/*
 * Holds the login SDK's process-wide configuration behind static methods. init must run first: it
 * stores the configuration, opens the shared preferences, writes server type, locale and debug
 * flag into them, then marks the SDK initialized and starts AccountHelper. initFromAccountManager
 * rebuilds a configuration from those stored preference values and feeds it back through init. The
 * configuration getters return null or false and log an error until init has run. Token, login,
 * logout and activity-result calls go straight to the AuthManager singleton.
 */
package com.pridalio.android.hangameid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.hangameid.account.AccountHelper;
import com.pridalio.android.hangameid.auth.AuthManager;
import com.pridalio.android.hangameid.auth.AuthToken;
import com.pridalio.android.hangameid.log.Logger;
import com.pridalio.android.hangameid.util.PreferencesUtil;

public class IxrorioID {
    /**
     * Shared with every getter; read only when INITIALIZED is also true.
     */
    private static IxrorioIDConfiguration HANGAMEID_CONFIGURATION = null;
    private static boolean INITIALIZED = false;
    private static final String TAG = IxrorioID.class.getSimpleName();

    /**
     * Synchronized with initFromAccountManager, so the two cannot interleave their preference
     * writes.
     */
    public static synchronized void init(@NonNull Context context, @NonNull IxrorioIDConfiguration configuration) {
        Logger.v(TAG, "init()");
        HANGAMEID_CONFIGURATION = configuration;
        // Preferences must be opened before getInstance().put is used on the next lines.
        PreferencesUtil.init(context, IxrorioIDConstants.PREFERENCE_NAME);
        // Enum toString gives the constant name, for example "ALPHA", which initFromAccountManager
        // later parses back with valueOf.
        PreferencesUtil.getInstance().put(IxrorioIDConstants.PREF_KEY_SERVER_TYPE, configuration.getServerType().toString());
        PreferencesUtil.getInstance().put(IxrorioIDConstants.PREF_KEY_LOCALE_TYPE, configuration.getLocaleType().toString());
        PreferencesUtil.getInstance().put(IxrorioIDConstants.PREF_KEY_SHOW_DEBUG_LOG, configuration.getShowDebugLog());
        // Set before AccountHelper.init, so any getter reached from there already returns the
        // stored configuration instead of null.
        INITIALIZED = true;
        AccountHelper.init(context);
    }

    @Deprecated
    public static synchronized void initFromAccountManager(@NonNull Context context) {
        Logger.v(TAG, "initFromAccountManager()");
        PreferencesUtil.init(context, IxrorioIDConstants.PREFERENCE_NAME);
        // Start from the defaults, KOREAN and REAL, and replace each only when a readable stored
        // value exists.
        ServerType type = IxrorioIDConstants.DEFAULT_VAL_SERVER_TYPE;
        LocaleType locale = IxrorioIDConstants.DEFAULT_VAL_LOCALE_TYPE;
        boolean showDebugLog = false;
        if (PreferencesUtil.getInstance().containsValue(IxrorioIDConstants.PREF_KEY_SERVER_TYPE)) {
            try {
                // A stored name that matches no constant, such as "BETA", makes valueOf throw; the
                // catch keeps REAL and only logs.
                type = ServerType.valueOf(PreferencesUtil.getInstance().getString(IxrorioIDConstants.PREF_KEY_SERVER_TYPE, ""));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w(TAG, e.getMessage());
            }
        } else {
            Logger.w(TAG, "There is not SERVER_TYPE value in the preference. Default ServerType = " + type.toString());
        }
        if (PreferencesUtil.getInstance().containsValue(IxrorioIDConstants.PREF_KEY_LOCALE_TYPE)) {
            try {
                locale = LocaleType.valueOf(PreferencesUtil.getInstance().getString(IxrorioIDConstants.PREF_KEY_LOCALE_TYPE, ""));
            } catch (Exception e2) {
                e2.printStackTrace();
                Logger.w(TAG, e2.getMessage());
            }
        } else {
            Logger.w(TAG, "There is not LOCALE_TYPE value in the preference. Default LocaleType = " + locale.toString());
        }
        if (PreferencesUtil.getInstance().containsValue(IxrorioIDConstants.PREF_KEY_SHOW_DEBUG_LOG)) {
            try {
                showDebugLog = PreferencesUtil.getInstance().getBoolean(IxrorioIDConstants.PREF_KEY_SHOW_DEBUG_LOG);
            } catch (Exception e3) {
                e3.printStackTrace();
                Logger.w(TAG, e3.getMessage());
            }
        } else {
            Logger.w(TAG, "There is not SHOW_DEBUG_LOG value in the preference. Default DebugMode = " + showDebugLog);
        }
        // The rebuilt configuration has no client ID or service name, so its constructor logs both
        // errors; init then writes the values back to the preferences.
        init(context, new IxrorioIDConfiguration.Builder().setServerType(type).setLocaleType(locale).setShowDebugLog(showDebugLog).build());
    }

    public static boolean isInitialized() {
        return INITIALIZED;
    }

    /**
     * A null exception counts as success, as does a code of -1 (IxrorioIDError.SUCCESS).
     */
    public static boolean isSuccess(@Nullable IxrorioIDException exception) {
        return exception == null || exception.getCode() == -1;
    }

    private static void alertNotInitialized() {
        if (!INITIALIZED) {
            Logger.e(TAG, "IxrorioID is not initialized. Call IxrorioID.init() first!");
        }
    }

    public static IxrorioIDConfiguration getConfiguration() {
        // Both checks are needed: the flag proves init finished and the null check guards the
        // configuration itself.
        if (INITIALIZED && HANGAMEID_CONFIGURATION != null) {
            return HANGAMEID_CONFIGURATION;
        }
        alertNotInitialized();
        return null;
    }

    public static LocaleType getLocaleType() {
        if (INITIALIZED && HANGAMEID_CONFIGURATION != null) {
            return HANGAMEID_CONFIGURATION.getLocaleType();
        }
        alertNotInitialized();
        return null;
    }

    public static ServerType getServerType() {
        if (INITIALIZED && HANGAMEID_CONFIGURATION != null) {
            return HANGAMEID_CONFIGURATION.getServerType();
        }
        alertNotInitialized();
        return null;
    }

    public static boolean isShowEnabledLog() {
        if (INITIALIZED && HANGAMEID_CONFIGURATION != null) {
            return HANGAMEID_CONFIGURATION.getShowDebugLog();
        }
        alertNotInitialized();
        return false;
    }

    public static boolean hasAuthToken() {
        return AuthManager.getInstance().hasAuthToken();
    }

    public static AuthToken getAuthToken() {
        return AuthManager.getInstance().getAuthToken();
    }

    public static void openLoginView(@NonNull Activity activity, @Nullable IxrorioIDDataCallback<AuthToken> callback) {
        AuthManager.getInstance().openLoginView(activity, callback);
    }

    public static void logout(@NonNull Activity activity, @Nullable IxrorioIDCallback callback) {
        AuthManager.getInstance().logout(activity, callback);
    }

    public static void openLogoutView(@NonNull Activity activity, @Nullable IxrorioIDCallback callback) {
        AuthManager.getInstance().viewLogout(activity, callback);
    }

    public static String getVersion() {
        return IxrorioIDVersion.BUILD;
    }

    /**
     * Only the request code, result code and intent are forwarded; the activity argument does not
     * reach AuthManager.
     */
    public static void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, Intent data) {
        AuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
