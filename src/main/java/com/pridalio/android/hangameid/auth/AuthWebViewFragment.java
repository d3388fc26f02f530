/*
 * Runs a login page inside a WebView and turns its callback into tokens. A login URL is built from
 * the server type, client id, SDK version and optional service id, then loaded, and each
 * navigation is checked for the callback URL carrying a code. The code is exchanged through
 * AuthApi for a token, which may be stored as a simple account. For actions other than
 * SIMPLE_ACCOUNT, the simple access token is then traded for a second token kept in AuthManager,
 * and the outcome goes to doPostActions. authActionType, read from the arguments, picks between
 * finishing the activity and reporting results at most branches, and onCreateView must run
 * initParams, makeInfos and initView in that order.
 */
package com.pridalio.android.hangameid.auth;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridalio.android.hangameid.AuthActionType;
import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDConstants;
import com.pridalio.android.hangameid.IxrorioIDError;
import com.pridalio.android.hangameid.ServerType;
import com.pridalio.android.hangameid.account.AccountHelper;
import com.pridalio.android.hangameid.exception.IxrorioIDAuthAPIException;
import com.pridalio.android.hangameid.exception.IxrorioIDHttpException;
import com.pridalio.android.hangameid.exception.IxrorioIDWebviewException;
import com.pridalio.android.hangameid.http.ApiUrl;
import com.pridalio.android.hangameid.http.AuthApi;
import com.pridalio.android.hangameid.log.Logger;
import com.pridalio.android.hangameid.ui.IxrorioIDAlertDialog;
import com.pridalio.android.hangameid.ui.ProgressDialogHelper;
import com.pridalio.android.hangameid.util.NetworkStateUtil;
import com.pridalio.android.hangameid.util.Utility;
import com.pridalio.android.hangameid.web.UriData;
import com.pridalio.android.hangameid.widget.TitleMenuView;

/**
 * Login WebView Fragment
 */
public class AuthWebViewFragment extends AuthBaseFragment {
    /** Log tag */
    private static final String TAG = AuthWebViewFragment.class.getSimpleName();

    /** Domain used for the exceptions raised by this fragment */
    private static final String DOMAIN = AuthWebViewFragment.class.getCanonicalName();

    /**
     * Marker whose position ends the extracted part of an intent-scheme URL in handleCustomScheme.
     */
    private static final String INTENT_PROTOCOL_INTENT = "#Intent;";
    /**
     * Prefix that identifies an intent-scheme URL; its length is the index where the extracted
     * part begins.
     */
    private static final String INTENT_PROTOCOL_START = "intent:";

    /**
     * Stays null until initView runs, which is why onBackPressed checks for null before using it.
     */
    private WebView webView = null;
    private View rootView;
    /**
     * Login URL filled by makeInfos and loaded by initView; it is empty until makeInfos has run.
     */
    private String url = "";

    /**
     * Remains null when the arguments are missing or lack the key; makeInfos switches on it, so it
     * must be set before onCreateView reaches makeInfos.
     */
    private AuthActionType authActionType = null;

    private TitleMenuView titleMenuView;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Must come first because makeInfos and the back and close handlers all read
        // authActionType.
        initParams();

        // The layout is resolved by name at runtime through Utility.getResourceId rather than a
        // generated resource constant.
        int layoutId = Utility.getResourceId(getActivity().getApplicationContext(), "com_pridalio_android_ixrorio_auth_webview", "layout");
        rootView = inflater.inflate(layoutId, container, false);

        // Views in this layout are located by tag rather than by id.
        titleMenuView = (TitleMenuView) rootView.findViewWithTag("com_pridalio_android_ixrorio_title_menu_view");

        // Needs titleMenuView, so it has to follow the lookup above.
        attachEvents();

        // Builds url and may recolor the title bar; it must precede initView, which loads url.
        makeInfos(authActionType);

        initView();

        return rootView;
    }

    /**
     * Init fragment parameters.
     */
    private void initParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            authActionType = (AuthActionType) bundle.getSerializable("authActionType");
        }
    }

    /**
     * Initialize view.
     */
    private void initView() {
        this.webView = (WebView) rootView.findViewWithTag("com_pridalio_android_ixrorio_auth_webview");
        this.webView.setWebViewClient(new AuthWebViewClient());
        // JavaScript and DOM storage are on for the login page; the chrome client below replaces
        // the page's JavaScript alert and confirm with native dialogs.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        // setSavePassword is only called on API 18 and lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.getSettings().setSavePassword(false);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                // Returning true tells the WebView the alert is handled; the page's script stays
                // blocked until result.confirm runs from the dialog button.
                IxrorioIDAlertDialog.show(view.getContext(),
                        null,
                        message,
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                result.confirm();
                            }
                        },
                        false);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // The first button confirms and the second cancels, so the page's confirm() call
                // returns true or false to match the user's choice.
                IxrorioIDAlertDialog.show(view.getContext(),
                        null,
                        message,
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                result.confirm();
                            }
                        },
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                result.cancel();
                            }
                        },
                        false);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each title the page reports is mirrored into the title bar through displayTitle.
                displayTitle(title);
                super.onReceivedTitle(view, title);
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Back Pressed handler.
     */
    public void onBackPressed() {
        // Walks back through WebView history first and only hands the press to the activity once
        // no back entry remains. onPageFinished clears history for login-page entries and
        // isBackButton=false pages, so back cannot return to those.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().onBackPressed();
        }
    }

    /**
     * Checks whether the url uses the intent: scheme with an #Intent; part.
     *
     * @param url url address to handle
     * @return Whether the url is handled
     */
    private boolean handleCustomScheme(String url) {
        boolean isHandled = false;

        Logger.d(TAG, "handleCustomScheme : " + url);

        // Example: "intent:foo#Intent;end" gives start index 7 and end index 10, so customUrl is
        // "foo" and the method returns true. An intent URL without the marker returns false.
        if (url.startsWith(INTENT_PROTOCOL_START)) {
            int customUrlStartIndex = INTENT_PROTOCOL_START.length();
            int customUrlEndIndex = url.indexOf(INTENT_PROTOCOL_INTENT);
            if (customUrlEndIndex >= 0) {
                String customUrl = url.substring(customUrlStartIndex, customUrlEndIndex);
                Logger.d(TAG, "customUrl :: " + customUrl);
                // The extracted part is only logged; returning true makes shouldOverrideUrlLoading
                // skip loading the URL while still reporting it as handled.
                isHandled = true;
            }
        }
        return isHandled;
    }

    private void attachEvents() {
        titleMenuView.setTitleClickListener(new TitleMenuView.TitleClickListener() {

            @Override
            public void onTitleClicked(TitleMenuView.TitleEventType eventType) {
                // LEFT behaves like the back button and walks WebView history, while RIGHT closes
                // the activity at once.
                if (TitleMenuView.TitleEventType.LEFT.equals(eventType)) {
                    onBackPressed();
                } else if (TitleMenuView.TitleEventType.RIGHT.equals(eventType)) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only at creation, so the account limit is rechecked each time
        // the fragment returns to the foreground.
        checkMaxSimpleId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Check max simple id count and finish for SIMPLE_ACCOUNT.
     */
    private void checkMaxSimpleId() {
        // Only SIMPLE_ACCOUNT closes here; other types go on, and the limit is checked again when
        // a code arrives in shouldOverrideUrlLoading.
        if (authActionType == AuthActionType.SIMPLE_ACCOUNT && !AccountHelper.isPossibleAddSimpleAccount()) {
            getActivity().finish();
        }
    }

    /**
     * Display title.
     *
     * @param title login title
     */
    private void displayTitle(String title) {
        // Skips the update once the view or activity is gone, or the fragment is detached;
        // isDetached is only consulted on API 13 and above, since WebView title callbacks can
        // still arrive late.
        if (getView() != null && getActivity() != null && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && isDetached())) {
            // A title equal, after trimming, to the error resource string is replaced with the
            // configured service name. title must be non-null here: onPageFinished checks for
            // empty, but onReceivedTitle passes its title straight through.
            if (Utility.getResourceString(getActivity().getApplicationContext(), "com_pridalio_android_ixrorio_webview_error").equals(title.trim())) {
                titleMenuView.setCenterTitle(IxrorioID.getConfiguration().getServiceName());
            } else {
                titleMenuView.setCenterTitle(title.trim());
            }
        }
    }

    /**
     * Make login info.
     *
     * @param actionType auth action type
     */
    private void makeInfos(AuthActionType actionType) {
        // Example: for ALPHA with client id C, version V and service id S the result is login URL
        // + "?response_type=code&client_id=C&redirect_uri=" + callback URL +
        // "&sdkVersion=V-a&svcId=S"; "-a" is glued onto the version value itself.
        StringBuilder stringBuilder = new StringBuilder(ApiUrl.API_TYPE.WEBVIEW_LOGIN.getUrl(IxrorioID.getServerType()));
        stringBuilder.append("?response_type=code");
        stringBuilder.append("&client_id=").append(ApiUrl.getSimpleLoginClientId(IxrorioID.getServerType()));
        stringBuilder.append("&redirect_uri=").append("https://auth-callback.example/appCallback");
        stringBuilder.append("&sdkVersion=").append(IxrorioID.getVersion());
        if (IxrorioID.getServerType().equals(ServerType.ALPHA)) {
            stringBuilder.append("-a");
        }
        String svcId = IxrorioID.getConfiguration().getSvcId();
        // The svcId parameter is left out entirely when the configured value is null or empty.
        if (!TextUtils.isEmpty(svcId))
            stringBuilder.append("&svcId=").append(svcId);
        url = stringBuilder.toString();
        Logger.v(TAG, "Login URL : " + url);

        // Only SIMPLE_ACCOUNT changes the UI here; every other type keeps the default title bar.
        switch (actionType) {
            case SIMPLE_ACCOUNT:
                displaySimpleAccount();
                break;
            default:
                break;
        }
    }

    /**
     * Display simple account.
     */
    private void displaySimpleAccount() {
        titleMenuView.setBackgroundColor(IxrorioIDConstants.DEFAULT_UI_COLOR);
    }

    /**
     * Show WebView error screen.
     *
     * @param errorCode    error code
     * @param errorMessage error message
     */
    private void showWebViewError(final int errorCode, @NonNull final String errorMessage) {
        // Does nothing if the activity is already finishing; otherwise the empty placeholder view
        // is made visible on the UI thread before the message is chosen.
        if (!getActivity().isFinishing()) {
            Utility.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rootView.findViewWithTag("com_pridalio_android_ixrorio_auth_webview_empty").setVisibility(View.VISIBLE);
                    Logger.w(TAG, "showWebViewError(" + errorCode + ", " + errorMessage + ")");
                }
            });

            // SIMPLE_ACCOUNT shows its failure message and closes without a dialog or a
            // doPostActions call.
            if (authActionType == AuthActionType.SIMPLE_ACCOUNT) {
                displayMsg("com_pridalio_android_ixrorio_auth_simple_account_fail_msg");
                getActivity().finish();
                return;
            }


            boolean isNetworkError = false;
            String displayErrorMsg = Utility.getResourceString(getActivity().getApplicationContext(), "com_pridalio_android_ixrorio_webview_error_msg");

            // Offline, the message becomes the network-unavailable text and the error is reported
            // as an HTTP exception with UNKNOWN_ERROR; online, the WebView's own code and
            // description are wrapped in a webview exception.
            if (!NetworkStateUtil.isDataConnected(getActivity().getApplicationContext())) {
                displayErrorMsg = Utility.getResourceString(getActivity().getApplicationContext(), "com_pridalio_android_ixrorio_network_state_not_available");
                isNetworkError = true;
            }

            // Copied into final locals so the anonymous click listener can capture them.
            final boolean fIsNetworkError = isNetworkError;
            final String fDisplayErrorMessage = displayErrorMsg;

            IxrorioIDAlertDialog.show(getActivity(),
                    null,
                    fDisplayErrorMessage,
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The error is reported only after the user dismisses the dialog, not
                            // when the load fails.
                            if (fIsNetworkError) {
                                doPostActions(new IxrorioIDHttpException(DOMAIN, IxrorioIDError.UNKNOWN_ERROR, fDisplayErrorMessage));
                            } else {
                                doPostActions(new IxrorioIDWebviewException(DOMAIN, errorCode, errorMessage));
                            }
                        }
                    },
                    false);
        }
    }

    private void clearWebViewHistory(WebView view, String url) {
        String isBackButtonParam = null;

        // Any parse failure is logged and leaves the parameter null, which keeps the history
        // intact.
        try {
            isBackButtonParam = Uri.parse(url).getQueryParameter("isBackButton");
        } catch (Exception e) {
            e.printStackTrace();
            String errorMessage = "" + e.getMessage() + "|| Error URL=" + url;
            Logger.w(TAG, errorMessage);
        }

        // Example: a value of " FALSE " is trimmed and matched ignoring case, so history is
        // cleared; "true" or a missing parameter leaves it alone.
        if (isBackButtonParam != null && isBackButtonParam.trim().equalsIgnoreCase("false")) {
            view.clearHistory();
        }
    }


    /**
     * Set AuthToken from authCode.
     *
     * @param authCode OAuth code
     * @param actionType auth action type
     */
    public void requestTokenFromCode(@NonNull String authCode, @NonNull final AuthActionType actionType) {
        // Shown before the network call; the SIMPLE_ACCOUNT failure and offline branches below
        // hide it explicitly before showing their message.
        ProgressDialogHelper.showProcessingDialog(getActivity());

        AuthApi.requestTokenFromCode(authCode, new AuthApi.AuthApiCallback<AuthToken>() {
            @Override
            public void onSuccess(AuthToken authToken) {
                Logger.v(TAG, "onSuccess : " + authToken);

                // Only tokens with isSimpleToken set are stored as simple accounts. After that,
                // SIMPLE_ACCOUNT just closes, and other types trade the simple access token for a
                // Ixrorio token.
                addSimpleAccount(authToken);
                // SIMPLE_ACCOUNT ends the flow after the first exchange; every other type goes on
                // to the second exchange, which alone reaches doPostActions with a success.
                if (actionType == AuthActionType.SIMPLE_ACCOUNT) {
                    getActivity().finish();
                } else {
                    requestIxrorioTokenFromSimpleToken(authToken.accessToken);
                }
            }

            @Override
            public void onError(Exception e) {
                Logger.w(TAG, "onError : " + e.toString());
                // SIMPLE_ACCOUNT failures close the activity with a message and never call
                // doPostActions.
                if (actionType == AuthActionType.SIMPLE_ACCOUNT) {
                    ProgressDialogHelper.hideProcessingDialog();
                    displayMsg("com_pridalio_android_ixrorio_auth_simple_account_fail_msg");
                    getActivity().finish();
                } else {
                    // A IxrorioIDHttpException with no data connection keeps the stored token,
                    // shows the network message and reports the error. Any other failure resets
                    // the stored token before reporting.
                    if ((e instanceof IxrorioIDHttpException) && !isDataConnected()) {
                        ProgressDialogHelper.hideProcessingDialog();
                        showMsgNetworkAvailable();
                        doPostActions(e);
                    } else {
                        resetLoginData(e);
                    }
                }
            }
        });
    }

    /**
     * Set AuthToken from simpleToken.
     *
     * @param simpleToken simple token
     */
    private void requestIxrorioTokenFromSimpleToken(@NonNull String simpleToken) {
        // Second stage: the configured client id and the simple access token are sent to get the
        // token that AuthManager keeps.
        AuthApi.requestIxrorioTokenFromSimpleToken(IxrorioID.getConfiguration().getClientId(), simpleToken, new AuthApi.AuthApiCallback<AuthToken>() {
            @Override
            public void onSuccess(AuthToken authToken) {
                Logger.v(TAG, "onSuccess : " + authToken.toString());
                // The token is stored before doPostActions(null) signals success with no error.
                AuthManager.getInstance().setAuthToken(authToken);
                doPostActions(null);
            }

            @Override
            public void onError(Exception e) {
                Logger.w(TAG, "onError : " + e.toString());
                // Same split as in the code exchange: an HTTP error while offline keeps the stored
                // token and shows the network message, while any other failure resets it.
                if ((e instanceof IxrorioIDHttpException) && !isDataConnected()) {
                    ProgressDialogHelper.hideProcessingDialog();
                    showMsgNetworkAvailable();
                    doPostActions(e);
                } else {
                    resetLoginData(e);
                }
            }
        });
    }

    /**
     * Clears the stored token first, then reports the same exception through doPostActions.
     */
    private void resetLoginData(Exception e) {
        AuthManager.getInstance().resetAuthToken();
        doPostActions(e);
    }

    private void addSimpleAccount(@NonNull AuthToken newAuthToken) {
        // Tokens without isSimpleToken are logged and not stored in AccountHelper.
        if (!newAuthToken.isSimpleToken) {
            Logger.w(TAG, "authToken(" + newAuthToken.loginID + ").isSimpleToken is true. It should be false.");
            return;
        }

        AccountHelper.addSimpleAccount(getActivity().getApplicationContext(), newAuthToken.loginID, newAuthToken.accessToken);
    }

    /**
     * Used when the account limit is full and the action is not SIMPLE_ACCOUNT; it hands off with
     * SIMPLE_LOGIN and requires the host activity to be an AuthActivity because of the cast.
     */
    private void goSimpleLogin() {
        Bundle arg = new Bundle();
        arg.putSerializable("authActionType", AuthActionType.SIMPLE_LOGIN);
        ((AuthActivity)getActivity()).replaceSimpleLogin(arg);
    }

    private class AuthWebViewClient extends WebViewClient {
        public AuthWebViewClient() {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Each error the WebView reports through this callback leads to showWebViewError with
            // its code and description.
            showWebViewError(errorCode, description);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.v(TAG, "onPageFinished : " + url);
            // Scans a copy of the back/forward list; any entry starting with the login URL,
            // ignoring case, clears the whole list, so back from later pages cannot reach the
            // login form.
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            for (int i = 0; i < webBackForwardList.getSize(); i++) {
                WebHistoryItem webHistoryItem = webBackForwardList.getItemAtIndex(i);
                String webUri = webHistoryItem.getUrl();

                // webhistoryList 에서  url 주소가  ApiUrl.API_TYPE.WEBVIEW_LOGIN.getUrl() 주소로 시작하면
                // 그 url 로는 갈 수 없음.
                if (webUri.toLowerCase().startsWith(ApiUrl.API_TYPE.WEBVIEW_LOGIN.getUrl(IxrorioID.getServerType()).toLowerCase())) {
                    Logger.v(TAG, "clearHistory() : " + webUri);
                    webView.clearHistory();
                }
            }

            super.onPageFinished(view, url);

            // Clears the history when the url carries isBackButton=false.
            clearWebViewHistory(view, url);

            // Only a non-empty page title is pushed to the title bar.
            if (!TextUtils.isEmpty(view.getTitle())) {
                displayTitle(view.getTitle());
            }
        }

        /**
         * Intercepts the login callback url and custom schemes and processes them accordingly.
         *
         * @param view WebView that requested loading of this url
         * @param url target url
         * @return <strong><em>true</em></strong> when the url is handled here,
         * <strong><em>false</em></strong> for a null, about:blank or illegal url
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself; this method then loads
            // it by hand when it should be shown.
            boolean overrideUrlLoading = false;

            Logger.v(TAG, "URL : " + url);

            // A null URL is passed on to loadUrl and false is returned.
            if (url == null) {
                view.loadUrl(url);
            } else if (url.startsWith("about:blank")) {
                // about:blank 은 loadUrl 호출 안함
                // 아무 작업 안함.
            } else {
                // URLs that UriData cannot parse are logged and false is returned, leaving the
                // load to the WebView.
                UriData data = UriData.createUriData(url);
                if (data == null) {
                    Logger.w(TAG, "Illegal URL: " + url);
                } else {
                    if (!handleCustomScheme(url)) {
                        // The callback URL is never loaded; only its code query parameter is used,
                        // to start the token exchange.
                        if (url.startsWith("https://auth-callback.example/appCallback")) {
                            Uri uri = Uri.parse(url);
                            String authCode = uri.getQueryParameter("code");
                            if (!TextUtils.isEmpty(authCode)) {
                                // The code is exchanged only while another simple account can
                                // still be added; otherwise SIMPLE_ACCOUNT closes and other types
                                // switch to the simple-login screen.
                                if (AccountHelper.isPossibleAddSimpleAccount()) {
                                    // Maximum ID count is not full.
                                    requestTokenFromCode(authCode.trim(), authActionType);
                                    Logger.i(TAG, "code received");
                                } else {
                                    if (authActionType == AuthActionType.SIMPLE_ACCOUNT) {
                                        getActivity().finish();
                                    } else {
                                        goSimpleLogin();
                                    }
                                }
                            } else {
                                Logger.w(TAG, "AuthWebView response code not found:url=" + url);
                                // A missing or empty code closes SIMPLE_ACCOUNT with its failure
                                // message; other types report an auth API exception with code
                                // 1000.
                                if (authActionType == AuthActionType.SIMPLE_ACCOUNT) {
                                    displayMsg("com_pridalio_android_ixrorio_auth_simple_account_fail_msg");
                                    getActivity().finish();
                                } else {
                                    String errorMessage = "OAuth code is empty!";
                                    Logger.w(TAG, errorMessage);
                                    doPostActions(new IxrorioIDAuthAPIException(DOMAIN, 1000, errorMessage));
                                }
                            }
                        } else if (data.getScheme().equalsIgnoreCase("HSP")) {
                            // The scheme "HSP" is matched ignoring case, and loadUrl(null) is
                            // issued instead of loading the URL.
                            Logger.v(TAG, "HSP custom scheme. loadUrl(null)");
                            view.loadUrl(null);
                        } else {
                            Logger.v(TAG, "loadUrl(" + url + ")");
                            // Every other URL is loaded explicitly in the same WebView, so
                            // navigation never leaves this fragment.
                            view.loadUrl(url);
                        }
                    }
                    // Any parsable URL other than about:blank counts as handled, including intent,
                    // callback and HSP URLs that are never loaded.
                    overrideUrlLoading = true;
                }
            }

            return overrideUrlLoading;
        }
    }
}
