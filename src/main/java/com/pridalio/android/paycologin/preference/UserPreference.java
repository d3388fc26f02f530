/*
 * Process-wide store for the signed-in user's access token, id, SDK version and extra info, built
 * on BaseSharedPreference. Its one instance, created lazily by get(), uses a fixed private file
 * and has encryption turned on. With autoCommit on by default, each setter writes an encoded
 * string straight to the file, and the getters read back values that were decoded on load.
 */
package com.pridalio.android.paycologin.preference;

import android.content.Context;

import com.pridalio.android.paycologin.PaycoLoginSdkVersion;

public class UserPreference extends BaseSharedPreference {
    private static final String ACCESS_TOKEN = "access_token";
    private static final String ID = "id";
    private static final String VERSION = "version";
    private static final String EXTRA_INFO = "extra_info";

    public static final String PREFERENCE_KEY = "com.pridalio.android.paycologin";

    private static UserPreference userPreference = null;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static UserPreference get() {
        if (userPreference == null) {
            userPreference = new UserPreference();
        }
        return userPreference;
    }

    private UserPreference() {
        setEncrypt(true);
    }

    @Override
    public String getPrefName() {
        return PREFERENCE_KEY;
    }

    @Override
    public int getPrefMode() {
        return Context.MODE_PRIVATE;
    }

    public String getAccessToken() {
        return getString(ACCESS_TOKEN, "");
    }

    public void setAccessToken(String accessToken) {
        put(ACCESS_TOKEN, accessToken);
    }

    public String getId() {
        return getString(ID, "");
    }

    public void setId(String id) {
        put(ID, id);
    }

    public String getVersion() {
        // Falls back to the current PaycoLoginSdkVersion.BUILD when no version has been stored.
        return getString(VERSION, PaycoLoginSdkVersion.BUILD);
    }

    public void setVersion(String version) {
        put(VERSION, version);
    }

    public String getExtraInfo() {
        return getString(EXTRA_INFO, "");
    }

    public void setExtraInfo(String extraInfo) {
        put(EXTRA_INFO, extraInfo);
    }
}
