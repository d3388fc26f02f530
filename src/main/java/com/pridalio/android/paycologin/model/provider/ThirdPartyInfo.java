/*
 * Reads thirdPartyYn from the response; optString gives "" when the key is missing, and a null
 * object throws NullPointerException.
 */
package com.pridalio.android.paycologin.model.provider;

import org.json.JSONObject;

/**
 * getThirdPartyYn 응답: "Y" 제휴사, "N" 페이코 단독
 */
public class ThirdPartyInfo {
    private final String thirdPartyYn;

    public ThirdPartyInfo(JSONObject jsonData) {
        thirdPartyYn = jsonData.optString("thirdPartyYn");
    }

    public String getThirdPartyYn() {
        return thirdPartyYn;
    }
}
