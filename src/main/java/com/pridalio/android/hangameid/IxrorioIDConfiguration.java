/*
 * Holds login SDK settings in an immutable object built through a nested Builder. Builder setters
 * each store one value and return the builder for chaining, and build copies all six values into a
 * new configuration. The constructor logs an error for an empty client ID or service name but
 * still returns the object, so bad settings surface only in the log. Once built, the instance
 * exposes getters only and has no way to change its fields.
 */
package com.pridalio.android.hangameid;

import android.text.TextUtils;

import com.pridalio.android.hangameid.log.Logger;

public class IxrorioIDConfiguration {
    private static final String TAG = IxrorioIDConfiguration.class.getSimpleName();
    private String mClientId;
    /**
     * Filled from the builder's mShowDebugLog and returned by getShowDebugLog, which init writes
     * to the debug-log preference.
     */
    private boolean mDebugMode;
    private LocaleType mLocaleType;
    private String mServiceName;
    private ServerType mServerType;
    private String mSvcId;

    /**
     * Defaults: both IDs and the service name are empty, locale is KOREAN, server is REAL, debug
     * log is off. Setting locale or server type to null gives a configuration that makes
     * IxrorioID.init throw when it calls toString.
     */
    public static class Builder {
        /**
         * Starts empty, so a builder that never calls setClientId triggers the constructor's error
         * log.
         */
        private String mClientId = "";
        private LocaleType mLocaleType = IxrorioIDConstants.DEFAULT_VAL_LOCALE_TYPE;
        private boolean mShowDebugLog = false;
        private String mServiceName = "";
        private ServerType mServerType = IxrorioIDConstants.DEFAULT_VAL_SERVER_TYPE;
        private String mSvcId = "";

        public Builder setLocaleType(LocaleType localeType) {
            this.mLocaleType = localeType;
            return this;
        }

        public Builder setServerType(ServerType serverType) {
            this.mServerType = serverType;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.mClientId = clientId;
            return this;
        }

        public Builder setShowDebugLog(boolean enabled) {
            this.mShowDebugLog = enabled;
            return this;
        }

        public Builder setServiceName(String serviceName) {
            this.mServiceName = serviceName;
            return this;
        }

        public Builder setSvcId(String svcId) {
            this.mSvcId = svcId;
            return this;
        }

        public IxrorioIDConfiguration build() {
            return new IxrorioIDConfiguration(this);
        }
    }

    /**
     * Private, so a configuration can only come from Builder.build.
     */
    private IxrorioIDConfiguration(Builder builder) {
        this.mLocaleType = builder.mLocaleType;
        this.mServerType = builder.mServerType;
        this.mClientId = builder.mClientId;
        this.mDebugMode = builder.mShowDebugLog;
        this.mServiceName = builder.mServiceName;
        this.mSvcId = builder.mSvcId;
        // TextUtils.isEmpty is true for both null and "", so passing null to setClientId logs the
        // same error.
        if (TextUtils.isEmpty(this.mClientId)) {
            Logger.e(TAG, "ClientID is empty. Call IxrorioIDConfiguration.Builder().setClientId()");
        }
        if (TextUtils.isEmpty(this.mServiceName)) {
            Logger.e(TAG, "ServiceName is empty. Call IxrorioIDConfiguration.Builder().setServiceName()");
        }
    }

    public LocaleType getLocaleType() {
        return this.mLocaleType;
    }

    public ServerType getServerType() {
        return this.mServerType;
    }

    public String getClientId() {
        return this.mClientId;
    }

    public boolean getShowDebugLog() {
        return this.mDebugMode;
    }

    public String getServiceName() {
        return this.mServiceName;
    }

    public String getSvcId() {
        return this.mSvcId;
    }
}
