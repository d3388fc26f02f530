/*
 * Stand-in for the HSP platform SDK's web login view: a WebView built in the view host for an
 * address. Subclasses set the login type from the address (initLoginType, run on construction)
 * and receive the OAuth result in loginByOAuth. The platform stand-in serves no web login page.
 */
package com.ixrorio.hsp.ui.view;

import android.webkit.WebView;

import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;

public class ToastWebView extends WebView {
    protected String mChannelId;

    public ToastWebView(HSPUiUri uri) {
        super(ResourceUtil.getActivity());
        initLoginType(uri);
    }

    protected void initLoginType(HSPUiUri uri) {
    }

    protected void loginByOAuth(OAuthData oAuthData) {
    }
}
