/*
 * Gathers the login SDK's shared constants: Android API level numbers, defaults used by the
 * configuration builder, preference file and key names, URI parameter names and display values.
 * The preference keys all begin with PREFERENCE_NAME and are written by IxrorioID.init.
 */
package com.pridalio.android.hangameid;

public class IxrorioIDConstants {
    /**
     * Same numbers as the Android API levels JELLY_BEAN_MR1, JELLY_BEAN_MR2, N and N_MR1, so they
     * can be compared against Build.VERSION.SDK_INT.
     */
    public static final int BUILD_VERSION_CODES_JELLYBEAN_MR1 = 17;
    public static final int BUILD_VERSION_CODES_JELLYBEAN_MR2 = 18;
    public static final int BUILD_VERSION_CODES_NOUGAT = 24;
    public static final int BUILD_VERSION_CODES_NOUGAT_MR1 = 25;
    /**
     * Not final, unlike the other constants, so other code can reassign it at run time.
     */
    public static String ACCOUNT_TYPE = "com.pridalio.android.hangameaccount";
    /**
     * Used both by the configuration builder and by initFromAccountManager when no stored locale
     * exists.
     */
    public static final LocaleType DEFAULT_VAL_LOCALE_TYPE = LocaleType.KOREAN;
    public static final ServerType DEFAULT_VAL_SERVER_TYPE = ServerType.REAL;
    public static final boolean DEFAULT_VAL_SHOW_DEBUG_LOG = false;
    public static final String DEFAULT_CHARSET = "UTF-8";
    public static final String DEFAULT_UI_COLOR = "#fa6e00";
    public static final int DEFAULT_VIEW_ID = 100;
    public static final String LOGGER_PREFIX = "[IxrorioID] ";
    public static final int MAX_NUM_SIMPLE_ID = 5;
    public static final String PARAM_AUTHTOKEN_TYPE = "authtokenType";
    public static final String PARAM_AUTH_ACTION_TYPE = "authActionType";
    public static final String PREFERENCE_NAME = "com.pridalio.android.ixrorio.easylogin";
    public static final String PREF_KEY_ACCESS_TOKEN = "com.pridalio.android.ixrorio.easylogin.accesstoken";
    public static final String PREF_KEY_LOCALE_TYPE = "com.pridalio.android.ixrorio.easylogin.localetype";
    /**
     * Holds the enum name written via toString, for example "REAL", so valueOf can read it back.
     */
    public static final String PREF_KEY_SERVER_TYPE = "com.pridalio.android.ixrorio.easylogin.servertype";
    public static final String PREF_KEY_SHOW_DEBUG_LOG = "com.pridalio.android.ixrorio.easylogin.showdebuglog";
    public static final String PREF_KEY_USER_ID = "com.pridalio.android.ixrorio.easylogin.userid";
    public static final String SDK_PACKAGE_NAME = "com.pridalio.android.hangameid";
    public static final String URI_PARAM_CODE = "code";
    public static final String URI_PARAM_WEBVIEW_HISTORY_FILTERING = "isBackButton";
    /**
     * A string, not a boolean, because it is written into a URI query as the value of
     * isBackButton.
     */
    public static final String URI_PARAM_WEBVIEW_HISTORY_FILTERING_VALUE = "false";
}
