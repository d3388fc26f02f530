/*
 * Routes a JSON API response to one of two abstract hooks based on its HTTP status, and logs the
 * body first when debug is on. callback lets the AjaxCallback base handle the response first, then
 * logs it. A 200 response is wrapped in an ApiResult for onSuccess. A network error becomes
 * Errors.ERROR_NETWORK. Any other code becomes a PaycoLoginError whose localized display message
 * is set only if setActivity was called before the response arrived. The param override drops null
 * and blank String values before they reach the request.
 */
package com.pridalio.android.paycologin.api.base;

import android.app.Activity;

import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.external.androidquery.callback.AjaxCallback;
import com.pridalio.android.paycologin.external.androidquery.callback.AjaxStatus;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.util.AuthLocaleUtils;
import com.pridalio.android.paycologin.util.StringUtils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * API callback Class
 */
public abstract class ApiCallback extends AjaxCallback<JSONObject> {
    
    private static final String TAG = ApiCallback.class.getName();
    /**
     * Public and mutable, and read on every callback; because API_RESPONSE_LOG is fixed to true,
     * this flag alone decides whether response bodies are logged.
     */
    public static boolean DEBUG = PaycoLoginConfig.isDebugEnable();
    /** Response Log On/Off */
    private static final boolean API_RESPONSE_LOG = true;

    private static final int STATUS_CODE_OK = HttpURLConnection.HTTP_OK;

    private Activity activity;

    /**
     * Success calback
     * @param result API result
     */
    public abstract void onSuccess(ApiResult result);

    /**
     * Failure callback
     * @param object JSONOject object
     * @param error Custom PaycoLoginError error object
     */
    public abstract void onFailure(JSONObject object, PaycoLoginError error);

    /**
     * API response callback. if success, call {@link #onSuccess(ApiResult)}, otherwise call {@link #onFailure(JSONObject, PaycoLoginError)}
     * @param url String url
     * @param object JSONObject response
     * @param status AjaxStatus
     */
    @SuppressWarnings ("unchecked")
    @Override
    public void callback(String url, JSONObject object, AjaxStatus status) {
        // The base AjaxCallback handling runs before logging and dispatch, so it always completes
        // before onSuccess or onFailure is called.
        super.callback(url, object, status);

        if (API_RESPONSE_LOG && DEBUG) {
            callbackLog(url, object, status);
        }

        // Only an exact 200 counts as success; any other code, such as 201 or 204, falls into the
        // generic failure branch at the bottom.
        if (status.getCode() == STATUS_CODE_OK) {
            onSuccess(new ApiResult(object));
        } else if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
            onFailure(object, new PaycoLoginError(Errors.ERROR_NETWORK));
        } else {
            PaycoLoginError paycoError = new PaycoLoginError();
            // Without an activity there is no Context to resolve the localized string, so the
            // error is passed on with only what its no-argument constructor sets.
            if(getActivity() != null){
                paycoError.setDisplayMessage(AuthLocaleUtils.getStringLocaleLang(activity, PaycoLoginConfig.getLangType(), R.string.com_pridalio_android_paycologin_auth_fail_msg));
            }
            onFailure(object, paycoError);
        }
    }
    
    private void callbackLog(String url, JSONObject object, AjaxStatus status) {
        // A null body logs nothing at all, not even the separator lines.
        if (object == null) {
            return;
        }
        String response = object.toString();
        final int SLICE_SIZE = 3000;
        // Long bodies are logged in 3000-character slices so that each Logger.d call stays at most
        // that size; for example, a 7000-character body logs 3000, then 3000, then the remaining
        // 1000, between two separator lines.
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
    public ApiCallback param(String key, Object value) {
        // do not insert empty value
        if (value != null) {
            // Both null and blank String values are skipped; non-String values pass through
            // unchanged, and this is returned in every case so calls can be chained.
            if (value instanceof String && StringUtils.isBlank(value.toString())) {
                // do nothing
            } else {
                super.param(key, value);
            }
        }
        return this;
    }

    private Activity getActivity(){
        return activity;
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }
}
