package com.pridalio.android.paycologin.preference;

import android.content.Context;

/**
 * Keeps whether this service is a PAYCO partner (third party), apart from the login data that a
 * logout clears.
 */
public class ServiceProviderPreference extends BaseSharedPreference {
    private static final String THIRD_PARTY = "third_party";

    private static ServiceProviderPreference serviceProviderPreference = null;

    public synchronized static ServiceProviderPreference get() {
        if (serviceProviderPreference == null) {
            serviceProviderPreference = new ServiceProviderPreference();
        }
        return serviceProviderPreference;
    }

    private ServiceProviderPreference() {
        super("com.pridalio.android.paycologin.serviceprovider", Context.MODE_PRIVATE);
    }

    /**
     * @return null when not yet known
     */
    public Boolean isThirdParty() {
        return getBoolean(THIRD_PARTY);
    }

    public void setThirdParty(boolean thirdParty) {
        put(THIRD_PARTY, thirdParty);
    }
}
