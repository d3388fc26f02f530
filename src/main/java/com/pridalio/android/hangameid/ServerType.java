/*
 * Lists the server environments the SDK can target, each carrying a URL prefix string. ALPHA has a
 * prefix and REAL has none, and REAL is the builder default.
 */
package com.pridalio.android.hangameid;

import android.support.annotation.NonNull;

public enum ServerType {
    ALPHA("alpha-"),
    REAL("");
    
    private String urlPrefix;

    private ServerType(@NonNull String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public String getUrlPrefix() {
        return this.urlPrefix;
    }
}
