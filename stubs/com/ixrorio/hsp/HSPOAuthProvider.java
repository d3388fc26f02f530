/* Stand-in for the HSP platform SDK's identity providers; getName() is the key login modules use. */
package com.ixrorio.hsp;

import java.util.Locale;

public enum HSPOAuthProvider {
    FACEBOOK, GOOGLE, IXRORIO, NAVER, PAYCO, IXRORIO_EX, POKETROKET, NEID, GUEST, HANGAMEJP, HANGAMEJP_EMAIL;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
