/*
 * Serializable holder for a one-time code, a provision token, extra info and an id. Sent as an
 * Intent extra to the terms screen.
 */
package com.pridalio.android.paycologin.model.user;

import java.io.Serializable;

/**
 * 약관 동의 화면에 넘기고 돌려받는 1회용 코드와 약관 토큰
 */
public class ProvisionTokenInfo implements Serializable {
    private String id;
    private String onetimeCode;
    private String provisionToken;
    private String extraInfo;

    public void setId(String id) {
        this.id = id;
    }

    public String getOnetimeCode() {
        return onetimeCode;
    }

    public void setOnetimeCode(String onetimeCode) {
        this.onetimeCode = onetimeCode;
    }

    public String getProvisionToken() {
        return provisionToken;
    }

    public void setProvisionToken(String provisionToken) {
        this.provisionToken = provisionToken;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
