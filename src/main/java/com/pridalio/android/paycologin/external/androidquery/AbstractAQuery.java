package com.pridalio.android.paycologin.external.androidquery;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pridalio.android.paycologin.external.androidquery.callback.AjaxCallback;

/**
 * The part of AQuery the SDK uses: asynchronous HTTP calls whose callback runs on the main thread.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractAQuery<T extends AbstractAQuery<T>> {

    protected final Context context;

    public AbstractAQuery(Activity act) {
        context = act;
    }

    public AbstractAQuery(Activity act, View root) {
        context = act;
    }

    public AbstractAQuery(Context context) {
        this.context = context;
    }

    public AbstractAQuery(View root) {
        context = root.getContext();
    }

    public <K> T ajax(String url, Class<K> type, AjaxCallback<K> callback) {
        callback.async(url, type);
        return (T) this;
    }

    /**
     * Nothing is cached, so expire does not change the call.
     */
    public <K> T ajax(String url, Class<K> type, long expire, AjaxCallback<K> callback) {
        return ajax(url, type, callback);
    }
}
