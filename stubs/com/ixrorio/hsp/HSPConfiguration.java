/*
 * Stand-in for the HSP platform SDK's configuration: one instance per process holding what the
 * game sets (market, launching address, locale, push, zone, debug level). The login IdP item is
 * the provider of the current login.
 */
package com.ixrorio.hsp;

import android.content.Context;

import com.ixrorio.hsp.auth.login.HSPSilosService;

public class HSPConfiguration {
    private static HSPConfiguration instance;

    private String debugLevel = "NONE";
    private String marketCode;
    private String addressLaunching;
    private String locale;
    private String launchingZone = "REAL";
    private boolean usePush;
    private boolean useAutoSuspend = true;
    private boolean showUiVersionCheck = true;
    private boolean showUiMaintenance = true;

    public static synchronized HSPConfiguration getInstance(Context context) {
        if (instance == null) {
            instance = new HSPConfiguration();
        }
        return instance;
    }

    public String getDebugLevel() { return debugLevel; }
    public void setDebugLevel(String level) { debugLevel = level; }
    public String getMarketCode() { return marketCode; }
    public void setMarketCode(String code) { marketCode = code; }
    public String getAddressLaunching() { return addressLaunching; }
    public void setAddressLaunching(String address) { addressLaunching = address; }
    public void setLocale(String locale) { this.locale = locale; }
    public void setIsUsePush(boolean use) { usePush = use; }
    public void setUseAutoSuspend(boolean use) { useAutoSuspend = use; }
    public void setShowUiVersionCheck(boolean show) { showUiVersionCheck = show; }
    public void setShowUiMaintenance(boolean show) { showUiMaintenance = show; }
    public void setLaunchingZone(String zone) { launchingZone = zone; }

    public boolean isRealLaunchingZone() {
        return launchingZone == null || "REAL".equalsIgnoreCase(launchingZone);
    }

    public boolean isEnforceApp2WebNaver() { return false; }

    public boolean isWebviewHardwareAccelerate() { return true; }

    /** "HSP_LOGIN_IDP": the provider name of the current login, or null when logged out. */
    public String getConfigurationItem(String key) {
        HSPSilosService.Session s = HSPSilosService.session();
        return "HSP_LOGIN_IDP".equals(key) && s != null ? s.provider : null;
    }

    @Override
    public String toString() {
        return "HSPConfiguration{market=" + marketCode + ",launching=" + addressLaunching + ",locale=" + locale
                + ",zone=" + launchingZone + ",push=" + usePush + ",autoSuspend=" + useAutoSuspend
                + ",uiVersionCheck=" + showUiVersionCheck + ",uiMaintenance=" + showUiMaintenance + ",debug=" + debugLevel + "}";
    }
}
