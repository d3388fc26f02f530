/* Stand-in for the HSP platform SDK's launching (LNC) data of one IdP: client id, secret, reserved JSON. */
package com.ixrorio.hsp.auth.lnc;

public class LncIdpInfo {
    private final String id;
    private final String secret;
    private final String reserved;

    LncIdpInfo(String id, String secret, String reserved) {
        this.id = id;
        this.secret = secret;
        this.reserved = reserved;
    }

    public String getId() { return id; }
    public String getSecret() { return secret; }
    public String getReserved() { return reserved; }

    /** The platform's own client id, which every IdP login presents to the platform. */
    public String getClientId() { return LncInfoManager.getIdpClientId(); }

    @Override
    public String toString() {
        return "LncIdpInfo{" + id + "}";
    }
}
