/*
 * Stand-in for the HSP platform SDK's service properties: what the launching server answers for
 * the game. The map keeps what was put into it ("state", "maintenanceInfoUrl" as the launching
 * server gives them; with no state the launch is OK); a load fills in what the platform itself knows.
 */
package com.ixrorio.hsp;

import android.os.Build;

import com.ixrorio.hsp.auth.login.HSPSilosService;

import java.util.HashMap;
import java.util.Map;

public class HSPServiceProperties {

    public enum HSPLaunchingState {
        HSP_LAUNCHINGSTATE_OK("00", 0), HSP_LAUNCHINGSTATE_GAME_INFO_FAIL("01", 8193),
        HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL("02", 8194), HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST("03", 0),
        HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION("04", 8196), HSP_LAUNCHINGSTATE_GAME_INSPECTION("08", 8197),
        HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION("10", 8198), HSP_LAUNCHINGSTATE_BLOCKED_DEVICE("91", 8199),
        HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE("92", 8200), HSP_LAUNCHINGSTATE_INTERNAL_ERROR("99", 61441),
        HSP_LAUNCHINGSTATE_ACCESS_DENIED("FF", 8202);

        final String code;
        /** The result code a login gets in this state; 0 lets the login go on. */
        final int loginCode;

        HSPLaunchingState(String code, int loginCode) {
            this.code = code;
            this.loginCode = loginCode;
        }
    }

    public enum HSPWebName { HSP_WEBNAME_DOWNLOAD_URL }

    public enum HSPServerName { HSP_SERVERNAME_GAMESVR, HSP_SERVERNAME_LCS, HSP_SERVERNAME_PHOTO }

    public interface HSPLoadServicePropertiesCB {
        void onServicePropertiesLoad(HSPResult result);
    }

    private final Map<String, Object> map = new HashMap<>();

    /** Fills the properties from the configuration and the current login, then answers. */
    public void loadServiceProperties(final HSPLoadServicePropertiesCB cb) {
        final HSPResult result = load();
        HSPCore.post(() -> cb.onServicePropertiesLoad(result));
    }

    HSPResult load() {
        HSPConfiguration config = HSPConfiguration.getInstance(null);
        if (config.getAddressLaunching() == null) {
            return HSPResult.getResult("CORE", 4101, "no launching address");
        }
        HSPSilosService.Session s = HSPSilosService.session();
        map.put("serviceDomain", "IXRORIO");
        map.put("serviceUserId", s == null ? null : s.memberId);
        map.put("isSnapdragon", Build.HARDWARE.startsWith("qcom") ? "Y" : "N");
        return HSPResult.getSuccessResult("CORE");
    }

    public Object getValue(String key) {
        return map.get(key);
    }

    public Map<String, Object> getServicePropertiesMap() {
        return map;
    }

    public HSPLaunchingState getLaunchingState() {
        Object state = map.get("state");
        for (HSPLaunchingState s : HSPLaunchingState.values()) {
            if (s.code.equals(state)) return s;
        }
        return HSPLaunchingState.HSP_LAUNCHINGSTATE_OK;
    }

    /** The store page of this package for the configured market ("KG"/"GG": Google Play). */
    public String getWebURL(HSPWebName name) {
        String market = HSPConfiguration.getInstance(null).getMarketCode();
        String pkg = HSPCore.getInstance().getGameActivity().getPackageName();
        if ("KG".equals(market) || "GG".equals(market)) {
            return "market://details?id=" + pkg;
        }
        return null;
    }

    /** Server addresses as the launching server gave them under the server's name. */
    public String getServerAddress(HSPServerName name) {
        return (String) map.get(name.name());
    }
}
