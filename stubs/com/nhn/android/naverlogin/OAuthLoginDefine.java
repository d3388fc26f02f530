/* Stand-in for the old Naver login SDK's settings: the static flags NaverLoginActivity sets before a login. */
package com.nhn.android.naverlogin;

public class OAuthLoginDefine {
    public static boolean DEVELOPER_VERSION = false;
    public static boolean mEnforceApp2WebNaver = false;
    public static boolean mWebviewHardwareAccelerate = false;
    public static boolean mIsLandScape = false;
}
