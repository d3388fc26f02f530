/*
 * Stand-in for the HSP platform SDK's web login view: a WebView built in the view host for an
 * address. Subclasses set the login type from the address (initLoginType, run on construction).
 * Shown, it loads the platform's web login page at the launching address; the page's redirect to
 * CALLBACK carries the OAuth result, which it hands to loginByOAuth.
 */
package com.ixrorio.hsp.ui.view;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.StringUtil;

public class ToastWebView extends WebView {
    static final String CALLBACK = "hsp://oauth";
    protected String mChannelId;

    public ToastWebView(HSPUiUri uri) {
        super(ResourceUtil.getActivity());
        initLoginType(uri);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(CALLBACK)) {
                    return false;
                }
                Uri answer = Uri.parse(url);
                OAuthData data = new OAuthData();
                data.snsCd = answer.getQueryParameter("snsCd");
                data.accessToken = answer.getQueryParameter("accessToken");
                loginByOAuth(data);
                return true;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadUrl(LncInfoManager.getLoginUrlMap().get("toastLoginUrl") + "oauthLogin.nhn?channelId=" + mChannelId
                + "&redirectUri=" + StringUtil.getUrlEncodedString(CALLBACK));
    }

    protected void initLoginType(HSPUiUri uri) {
    }

    protected void loginByOAuth(OAuthData oAuthData) {
    }
}
