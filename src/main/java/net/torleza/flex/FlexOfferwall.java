/*
 * Shows the offerwall page full screen in a web view and lets that page call back into the app.
 * onCreate reads the padding, the two codes and an optional sub id and mode from the starting
 * intent, then posts them as a form body to the offerwall address. An AndroidBroker is exposed to
 * the page under the name flexjs. closeWindow ends this activity, and getInformation passes its
 * five strings to FlexTools.getInformation with this activity as the context.
 */
package net.torleza.flex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The offerwall FlexAdList starts: the offerwall page in a web view with the flexjs bridge, posted
 * as FlexSdkFragment posts it, for the user, app and sub id, screen mode and padding in the extras.
 */
public class FlexOfferwall extends Activity {

    private static final String webviewUrl = "https://api.torleza.net/offerwall/";

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();

        WebView mView = new WebView(this);
        // The four extras go to setPadding in left, top, right, bottom order, and a missing extra
        // gives 0.
        mView.setPadding(i.getIntExtra(StringTable.get(34), 0), i.getIntExtra(StringTable.get(32), 0),
                i.getIntExtra(StringTable.get(35), 0), i.getIntExtra(StringTable.get(33), 0));
        mView.getSettings().setJavaScriptEnabled(true);
        mView.getSettings().setDomStorageEnabled(true);
        mView.addJavascriptInterface(new AndroidBroker(), "flexjs");
        // A plain WebViewClient keeps page loads inside this web view instead of handing them to a
        // browser.
        mView.setWebViewClient(new WebViewClient());
        setContentView(mView);

        // sdkver is fixed at 3.8. subid and mode are appended only when their extras exist, so
        // otherwise the page sees neither.
        String param = String.format("sdkver=3.8&offercode=%s&userkey=%s",
                i.getStringExtra(StringTable.get(30)), i.getStringExtra(StringTable.get(29)));
        if (i.hasExtra(StringTable.get(7))) {
            param += "&subid=" + i.getStringExtra(StringTable.get(7));
        }
        if (i.hasExtra(StringTable.get(36))) {
            param += "&mode=" + i.getStringExtra(StringTable.get(36));
        }
        mView.postUrl(webviewUrl, param.getBytes());
    }

    public class AndroidBroker {
        @JavascriptInterface
        public void closeWindow() {
            finish();
        }

        @JavascriptInterface
        public String getInformation(String info, String data1, String data2, String data3, String data4) {
            return FlexTools.getInformation(FlexOfferwall.this, info, data1, data2, data3, data4);
        }
    }
}
