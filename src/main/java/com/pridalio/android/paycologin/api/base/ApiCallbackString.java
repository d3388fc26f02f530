/*
 * Does the same status-based dispatch as the JSON callback, but for raw String responses. The
 * AjaxCallback base handles the response first, then the body is logged in debug mode. An exact
 * 200 goes to onSuccess, and every other code goes to onFailure with only the raw body. Network
 * errors are not set apart, and no error object or localized message is built. The param override
 * filters out null and blank String values the same way as the JSON callback.
 */
package com.pridalio.android.paycologin.api.base;

import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.external.androidquery.callback.AjaxCallback;
import com.pridalio.android.paycologin.external.androidquery.callback.AjaxStatus;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.util.StringUtils;

import java.net.HttpURLConnection;

/**
 * API callback Class
 */
public abstract class ApiCallbackString extends AjaxCallback<String> {

    private static final String TAG = ApiCallbackString.class.getName();
    /**
     * Public and mutable; with API_RESPONSE_LOG fixed to true, this flag alone turns response
     * logging on or off.
     */
    public static boolean DEBUG = PaycoLoginConfig.isDebugEnable();
    /** Response Log On/Off */
    private static final boolean API_RESPONSE_LOG = true;

    private static final int STATUS_CODE_OK = HttpURLConnection.HTTP_OK;
       

    /**
     * Success calback
     * @param result String result
     */
    public abstract void onSuccess(String result);

    /**
     * Failure callback
     * @param result String result
     */
    public abstract void onFailure(String result);

    /**
     * API response callback. if success, call {@link #onSuccess(String)}, otherwise call {@link #onFailure(String)}
     * @param url String url
     * @param result String response
     * @param status AjaxStatus
     */
    @SuppressWarnings ("unchecked")
    @Override
    public void callback(String url, String result, AjaxStatus status) {
        super.callback(url, result, status);

        if (API_RESPONSE_LOG && DEBUG) {
            callbackLog(url, result, status);
        }

        // Only 200 counts as success; network errors and non-200 codes both reach onFailure, where
        // result may be null.
        if (status.getCode() == STATUS_CODE_OK) {
            onSuccess(result);
        } else {
        	onFailure(result);
        }
    }

    private void callbackLog(String url, String object, AjaxStatus status) {
        // A null body skips logging entirely.
        if (object == null) {
            return;
        }
        String response = object;
        final int SLICE_SIZE = 3000;
        // For example, a 6500-character body is logged as 3000, 3000 and a final 500 characters
        // between separator lines, so each log call stays at most 3000 characters.
        if (response.length() > SLICE_SIZE) {
            Logger.d(TAG, "--------------------------------------------------------------");
            String s;
            while (response.length() > SLICE_SIZE)
            {
                s = response.substring(0, SLICE_SIZE);
                Logger.d(TAG, s);
                response = response.substring(SLICE_SIZE);
            }
            Logger.d(TAG, response);
            Logger.d(TAG, "--------------------------------------------------------------");
        } else {
            Logger.d(TAG, response);
        }
    }
    
    @Override
    public ApiCallbackString param(String key, Object value) {
        // do not insert empty value
        if (value != null) {
            // Blank strings are dropped along with null; other types are always forwarded, and
            // this is returned for chaining.
            if (value instanceof String && StringUtils.isBlank(value.toString())) {
                // do nothing
            } else {
                super.param(key, value);
            }
        }
        return this;
    }
}
