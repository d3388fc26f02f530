/*
 * Wraps the JSON object of a successful API response, null included.
 */
package com.pridalio.android.paycologin.api.base;

import org.json.JSONObject;

/**
 * API 성공 응답
 */
public class ApiResult {
    private final JSONObject jsonObject;

    public ApiResult(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
