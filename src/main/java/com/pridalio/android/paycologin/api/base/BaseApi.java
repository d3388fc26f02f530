/*
 * Gives API classes a new PQuery on the login instance's application context on every call.
 */
package com.pridalio.android.paycologin.api.base;

import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.base.PQuery;

public class BaseApi {

    protected static PQuery getQuery() {
        return new PQuery(PaycoLoginInstance.getInstance().getAppContext());
    }
}
