/*
 * Stand-in for the HSP platform SDK's launching (LNC) data: the login address (the launching
 * address the game configured) and the IdP client data, which this platform makes per game
 * (plain strings from the game number; no real client data).
 */
package com.ixrorio.hsp.auth.lnc;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.util.SecurityUtil;

import java.util.HashMap;
import java.util.Map;

public final class LncInfoManager {
    private LncInfoManager() {}

    public static Map<String, Object> getLoginUrlMap() {
        String address = HSPConfiguration.getInstance(null).getAddressLaunching();
        Map<String, Object> map = new HashMap<>();
        map.put("toastLoginUrl", address == null || address.endsWith("/") ? address : address + "/");
        return map;
    }

    /** "ixrorio", "naver", "payco" (also as "neid") and "toast"; null for any other name. */
    public static LncIdpInfo getIdpInfo(String name) {
        if ("neid".equals(name)) name = "payco";
        if (!"ixrorio".equals(name) && !"naver".equals(name) && !"payco".equals(name) && !"toast".equals(name)) {
            return null;
        }
        int gameNo = HSPCore.getInstance().getGameNo();
        return new LncIdpInfo(name + "." + gameNo, SecurityUtil.makeMD5(name + ":" + gameNo),
                "{\"svcId\":{\"android\":\"" + gameNo + "\"}}");
    }

    public static String getIdpClientId() {
        return "hsp." + HSPCore.getInstance().getGameNo();
    }
}
