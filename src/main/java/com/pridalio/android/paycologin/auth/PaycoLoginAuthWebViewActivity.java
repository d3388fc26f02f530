/*
 * Runs a web-based login, sign-up or terms-agreement flow in a WebView and turns the page's final
 * redirect into this activity's result. onCreate reads the action type, then checkThirdParty
 * either uses a cached partner flag or asks the member API first; only after that does makeInfos
 * build the start URL and failure code, and initView configure and load the WebView.
 * AuthWebViewClient intercepts navigation: the auth redirect passes its code to getUserTokenInfos,
 * the agreement redirect returns the provision token, and custom-scheme URLs let the page request
 * the device number or an SMS code. While resumed, an SMS receiver extracts a bracketed code from
 * a fixed sender and pushes it into the page as a javascript: URL, but only while the page shares
 * scheme and host with the start URL. url, failResponseCode and authActionType are shared across
 * these paths, so makeInfos must run before any redirect is handled.
 */
package com.pridalio.android.paycologin.auth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridalio.android.paycologin.LangType;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.PaycoLoginSdkVersion;
import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.api.MemberApi;
import com.pridalio.android.paycologin.api.base.ApiCallback;
import com.pridalio.android.paycologin.api.base.ApiResult;
import com.pridalio.android.paycologin.env.ServerUrl;
import com.pridalio.android.paycologin.env.UrlMakeHelper;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.provider.ThirdPartyInfo;
import com.pridalio.android.paycologin.model.user.ProvisionTokenInfo;
import com.pridalio.android.paycologin.preference.ServiceProviderPreference;
import com.pridalio.android.paycologin.util.AppInfoUtils;
import com.pridalio.android.paycologin.util.AuthLocaleUtils;
import com.pridalio.android.paycologin.util.NetworkStateUtils;
import com.pridalio.android.paycologin.util.PaycoLoginLoggerUtils;
import com.pridalio.android.paycologin.util.PaycoLoginUtils;
import com.pridalio.android.paycologin.util.StringUtils;
import com.pridalio.android.paycologin.widget.PaycoLoginAlertDialogBuilder;
import com.pridalio.android.paycologin.widget.TitleMenuView;

import org.json.JSONObject;

/**
 * doPostActions and getUserTokenInfos, used below, are inherited from AuthBaseActivity.
 */
public class PaycoLoginAuthWebViewActivity extends AuthBaseActivity {
    
    private static final String TAG = PaycoLoginAuthWebViewActivity.class.getSimpleName();
    
    private WebView webView = null;
    
    /**
     * Start URL written by makeInfos and loaded by initView; isAuthServerPage also compares the
     * current page against it, so that check returns false while it is still empty.
     */
    private String url = "";
    
    /**
     * Read from the launching intent in onCreate; makeInfos switches on it, and switching on a
     * null enum throws NullPointerException, so callers must supply the extra.
     */
    private AuthActionType authActionType = null;
    /**
     * Set only in the SERVICE_AGREEMENT case of makeInfos; the agreement-redirect branch adds
     * extra info to it and returns it to the caller.
     */
    private ProvisionTokenInfo provisionTokenInfo = null;
    
    /**
     * Handed unchanged to getUserTokenInfos, together with failResponseCode, when the login
     * redirect carries a code.
     */
    private int successResponseCode = Activity.RESULT_OK;
    /**
     * Stays RESULT_CANCELED until makeInfos sets it, so a failure before that point reports a
     * cancel. The SERVICE_AGREEMENT case never sets it.
     */
    private int failResponseCode = Activity.RESULT_CANCELED;
    
    private LangType langType = LangType.KOREAN;
    
    /**
     * Set when the page requests SMS info through the custom scheme, and reset after every SMS
     * broadcast this activity handles.
     */
    private boolean readyFillSmsInfo = false;
    
    /** 네비게이션 UI */
    private TitleMenuView titleMenuView;
    
    /**
     * The WebView is not configured here: initView runs only once checkThirdParty knows the
     * partner status, which may arrive later through an API callback, so webView stays null until
     * then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Read before any string lookup, because titles, dialog buttons and the server language
        // code all go through langType.
        langType = PaycoLoginConfig.getLangType();
        setContentView(R.layout.com_pridalio_android_paycologin_auth_webview);
        
        titleMenuView = (TitleMenuView) findViewById(R.id.com_pridalio_android_paycologin_title_menu_view);
        attachEvents();
        
        Intent intent = getIntent();
        
        authActionType = (AuthActionType) intent.getSerializableExtra(PaycoLoginConstants.PARAM_AUTH_ACTION_TYPE);
        
        checkThirdParty();
    }
    
    /**
     * 페이코 제휴사 여부 호출
     */
    private void checkThirdParty() {
        // isThirdParty returns a Boolean where null means no cached answer; only then is the API
        // called, otherwise the cached value is not inspected and the flow continues at once.
        final ServiceProviderPreference pref = ServiceProviderPreference.get();
        
        if(pref.isThirdParty() == null) {
            checkThirdPartyInternal(new ApiCallback() {
                @Override
                public void onSuccess(ApiResult apiResult) {
                    try {
                        ThirdPartyInfo thirdPartyYnInfo = new ThirdPartyInfo(apiResult.getJsonObject());
                        // Y and N lead to the same URL and view setup and differ only in the flag
                        // cached for later launches; makeInfos must run before initView because
                        // initView loads url.
                        if("Y".equals(thirdPartyYnInfo.getThirdPartyYn())) {
                            //제휴사
                            makeInfos(authActionType);
                            initView();
                            pref.setThirdParty(true);
                        } else if("N".equals(thirdPartyYnInfo.getThirdPartyYn())) {
                            //페이코 단독
                            makeInfos(authActionType);
                            initView();
                            pref.setThirdParty(false);
                        } else {
                            // Any other value ends the activity with failResponseCode, which is
                            // still RESULT_CANCELED here because makeInfos has not run.
                            PaycoLoginLoggerUtils.printError(TAG, apiResult.getJsonObject(), "MemberApi.getThirdPartyYn() API call not success:");
                            doPostActions(failResponseCode);
                        }
                    } catch (Exception e) {
                        // Also reached if makeInfos or initView throw, since they run inside the
                        // same try; failResponseCode then holds whatever makeInfos had already
                        // set.
                        PaycoLoginLoggerUtils.printError(TAG, apiResult.getJsonObject(), "MemberApi.getThirdPartyYn() API call not success:");
                        doPostActions(failResponseCode);
                    }
                }

                @Override
                public void onFailure(JSONObject json, PaycoLoginError error) {
                    PaycoLoginLoggerUtils.printError(TAG, json, "MemberApi.getThirdPartyYn() API call not success:");
                    doPostActions(failResponseCode);
                }
            });
        } else {
            makeInfos(authActionType);
            initView();
        }
    }
    
    /**
     * 인증 제휴사 여부 확인
     */
    private void checkThirdPartyInternal(ApiCallback apiCallback) {
        MemberApi.getThirdPartyYn(this, 
                        PaycoLoginConfig.getServiceProviderCode(), 
                        PaycoLoginConfig.getClientId(), 
                        apiCallback);
    }
    
    /**
     * webView 초기화 및 로그인 URL 호출
     */
    private void initView() {
        webView = (WebView) findViewById(R.id.com_pridalio_android_paycologin_auth_webview);
        webView.setWebViewClient(new AuthWebViewClient());
        // JavaScript is required because the phone number and SMS code are pushed into the page as
        // javascript: URLs through loadUrl.
        webView.getSettings().setJavaScriptEnabled(true);
        
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        
        // Password saving is turned off only on API levels up to JELLY_BEAN_MR2; newer levels skip
        // the call.
        if (Build.VERSION.SDK_INT <= PaycoLoginConstants.BUILD_VERSION_CODES_JELLYBEAN) {
            webView.getSettings().setSavePassword(false);
        }
        
        webView.setWebChromeClient(new WebChromeClient() {
            
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true means the app shows the dialog itself, so result must be settled;
                // the dialog is not cancelable, leaving confirm as the only way out, so the page's
                // alert() always returns.
                new PaycoLoginAlertDialogBuilder(view.getContext())
                .setMessage(message)
                .setPositiveButton(AuthLocaleUtils.getStringLocaleLang(PaycoLoginAuthWebViewActivity.this, langType, R.string.com_pridalio_android_paycologin_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setCancelable(false).show();
                return true;
            }
            
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Cancel maps to result.cancel() and confirm to result.confirm(), so the page's
                // confirm() returns false or true; with cancelling disabled, one of the two is
                // always chosen.
                new PaycoLoginAlertDialogBuilder(view.getContext())
                .setMessage(message)
                .setNegativeButton(AuthLocaleUtils.getStringLocaleLang(PaycoLoginAuthWebViewActivity.this, langType, R.string.com_pridalio_android_paycologin_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                })
                .setPositiveButton(AuthLocaleUtils.getStringLocaleLang(PaycoLoginAuthWebViewActivity.this, langType, R.string.com_pridalio_android_paycologin_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setCancelable(false).show();
                return true;
            }
            
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles can arrive both here and in onPageFinished; both go through displayTitle.
                displayTitle(title);
                super.onReceivedTitle(view, title);
            }
        });

        webView.loadUrl(url);
    }
    
    /**
     * Back버튼 클릭 시 오동작 처리.
     */
    @Override
    public void onBackPressed() {
        // Steps back through page history before leaving; clearWebViewHistory can empty that
        // history, and then back closes the activity.
        if(webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    
    /**
     * 네비게이션 이벤트 처리
     */
    private void attachEvents() {
        titleMenuView.setTitleClickListener(new TitleMenuView.TitleClickListener() {
            @Override
            public void onTitleClicked(TitleMenuView.TitleEventType type) {
                // Left acts as back, page history first; right closes the activity directly.
                if(TitleMenuView.TitleEventType.LEFT.equals(type)) {
                    onBackPressed();
                } else if(TitleMenuView.TitleEventType.RIGHT.equals(type)) {
                    finish();
                }
            }
        });
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        // Registered only while resumed and unregistered in onPause, so the pair stays balanced
        // and an SMS arriving while paused is not seen.
        registerReceiver(phoneSmsNotiReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
    }
     
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        unregisterReceiver(phoneSmsNotiReceiver);
        super.onPause();
    }

    /**
     * 네비게이션 타이틀 설정
     * @param title
     */
    private void displayTitle(final String title) {
        // A page whose trimmed title equals the localized web-view error text shows the app name
        // instead.
        if(AuthLocaleUtils.getStringLocaleLang(this, langType, R.string.com_pridalio_android_paycologin_webview_error).equals(title.trim())) {
            titleMenuView.setCenterTitle(PaycoLoginConfig.getAppName());
        } else {
            titleMenuView.setCenterTitle(title.trim());
        }
    }
    
    /**
     * Intent로부터 받은 값으로 url입력
     */
    private void makeInfos(AuthActionType authActionType) {
        // LOGIN and JOIN fill the same five values into different templates, then append the SDK
        // version parameter, which starts with '&' and so assumes the template already has a
        // query; a build value B adds "&sdkVersion=B".
        switch(authActionType) {
        case LOGIN:
            url = String.format(ServerUrl.getAuthLoginUrl(), 
                                    PaycoLoginConfig.getServiceProviderCode(), 
                                    PaycoLoginConfig.getClientId(), 
                                    PaycoLoginConfig.getAuthRedirectUri(),
                                    PaycoLoginConstants.VALID,
                                    langType .getServerCode())
                                    + String.format(PaycoLoginConstants.LOGIN_WEBVIEW_PARAM_SDK_VERSION, PaycoLoginSdkVersion.BUILD);
            failResponseCode = AuthCallbackResultCodeOffset.LOGIN_FAIL.toResultCode();
            break;
        case JOIN:
            url = String.format(ServerUrl.getAuthJoinUrl(), 
                            PaycoLoginConfig.getServiceProviderCode(), 
                            PaycoLoginConfig.getClientId(),
                            PaycoLoginConfig.getAuthRedirectUri(),
                            PaycoLoginConstants.VALID, 
                            langType .getServerCode())
                            + String.format(PaycoLoginConstants.LOGIN_WEBVIEW_PARAM_SDK_VERSION, PaycoLoginSdkVersion.BUILD);
            failResponseCode = AuthCallbackResultCodeOffset.JOIN_FAIL.toResultCode();
            break;
        case SERVICE_AGREEMENT:
            // The provision token object must be in the intent, since its token is read at once;
            // the same object is later returned by the agreement redirect.
            provisionTokenInfo = (ProvisionTokenInfo) getIntent().getSerializableExtra(PaycoLoginConstants.PARAM_PROVISION_TOKEN_INFO_OBJECT);
            url = UrlMakeHelper.getTermsUrl(provisionTokenInfo.getProvisionToken(), langType.getServerCode());
            break;
        } 
    }
    
    private class AuthWebViewClient extends WebViewClient {
        public AuthWebViewClient() {}
        /**
         * A load error reported through this callback shows the blocking error dialog, whose
         * confirm button closes the activity.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showWebViewError();
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            // History is filtered first so back navigation already reflects this page; a blank
            // title keeps the current heading.
            super.onPageFinished(view, url);
            clearWebViewHistory(view, url);
            if(StringUtils.isNotBlank(view.getTitle())) {
                displayTitle(view.getTitle());
            }
        }
        
        /**
         * Returning true means the app took the URL and the WebView does not load it; false lets
         * it load normally. Checks run in order, so redirects and custom schemes are caught before
         * the last branch reloads any other URL in this same WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = false;
            
            if(url == null) {
                view.loadUrl(url);
            } else if(url.startsWith("about:blank")) {
                handled = false;
            } else if(url.startsWith(PaycoLoginConfig.getAuthRedirectUri())) {
                // The code parameter is required; serviceExtra is optional and becomes "" when
                // blank. For example "...?code=abc&serviceExtra=x" calls getUserTokenInfos("abc",
                // "x", ...), while a URL without code ends the activity with failResponseCode.
                Uri uri = Uri.parse(url);
                String authCode = uri.getQueryParameter(PaycoLoginConstants.PARAM_CODE);
                String extraInfo = uri.getQueryParameter(PaycoLoginConstants.PARAM_EXTRA_INFO);
                
                if(StringUtils.isBlank(extraInfo)) {
                    extraInfo = "";
                }
                if(StringUtils.isNotBlank(authCode)) {
                    getUserTokenInfos(authCode.trim(), extraInfo.trim(), failResponseCode, successResponseCode, authActionType);
                } else {
                    Logger.e(TAG, "AuthWebView response code not found:url=" + url);
                    doPostActions(failResponseCode);
                }
                handled = true;
            } else if(url.startsWith(PaycoLoginConfig.getAuthAgreementRedirectUri())) {
                // Only a non-blank serviceExtra overwrites the token's extra info; the activity
                // then finishes with AGREEMENT_SUCCESS and the token in the result intent.
                Uri uri = Uri.parse(url);
                
                String extraInfo = uri.getQueryParameter(PaycoLoginConstants.PARAM_EXTRA_INFO);
                if(StringUtils.isNotBlank(extraInfo)) {
                    provisionTokenInfo.setExtraInfo(extraInfo);
                }
                
                Intent intent = new Intent();
                intent.putExtra(PaycoLoginConstants.PARAM_PROVISION_TOKEN_INFO_OBJECT, provisionTokenInfo);
                setResult(AuthCallbackResultCodeOffset.AGREEMENT_SUCCESS.toResultCode(), intent);
                finish();
                handled = true;
            } else if(url.startsWith(PaycoLoginConstants.AUTH_SMS_INFO_BY_PHONE_NUMBER) || url.startsWith(PaycoLoginConstants.AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER)) {
                // Custom-scheme requests from the page are consumed here, so the WebView never
                // tries to load them.
                callJsByPaycoAuth(url);
                handled = true;
            } else {
                handled = true;
                view.loadUrl(url);
            }
            
            return handled;
        }
    }

    private void showWebViewError() {
        // Skipped when the activity is already finishing, so no dialog is raised over a closing
        // activity.
        if(!PaycoLoginAuthWebViewActivity.this.isFinishing()) {
            findViewById(R.id.com_pridalio_android_paycologin_auth_webview_empty).setVisibility(View.VISIBLE);
            int messageId = R.string.com_pridalio_android_paycologin_webview_error_msg;
            // The message depends on connectivity at the moment of the error: without a data
            // connection, the network-unavailable text replaces the generic one.
            if(!NetworkStateUtils.isDataConnected(PaycoLoginAuthWebViewActivity.this)) {
                messageId = R.string.com_pridalio_android_paycologin_network_state_not_available;
            }
            
            new PaycoLoginAlertDialogBuilder(PaycoLoginAuthWebViewActivity.this)
            .setMessage(AuthLocaleUtils.getStringLocaleLang(PaycoLoginAuthWebViewActivity.this, langType, messageId))
            .setPositiveButton(AuthLocaleUtils.getStringLocaleLang(PaycoLoginAuthWebViewActivity.this, langType, R.string.com_pridalio_android_paycologin_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PaycoLoginAuthWebViewActivity.this.finish();
                }
            }).create()
            .show();
        }
    }
    
    /**
     * 웹뷰의 뒤로가기 히스토리를 필터링 처리. URL Query AND 지원 아님.
     */
    private void clearWebViewHistory(WebView view, String url) {
        // A page loaded with isBackButton=false, trimmed and in any case, clears the back history
        // so back closes the activity. "...?isBackButton=FALSE" clears, "...?isBackButton=true"
        // does not; parse failures are logged and leave history intact.
        String isBackButton = null;
        
        try {
            isBackButton = Uri.parse(url).getQueryParameter(PaycoLoginConstants.PARAM_WEBVIEW_HISTORY_FILTERING);
        } catch(Exception e) {
            String errorMessage = e.getMessage() +  "|| Error URL=" + url;
            Logger.e(TAG, errorMessage, e);
        }

        if(isBackButton != null && isBackButton.trim().equalsIgnoreCase(PaycoLoginConstants.PARAM_WEBVIEW_HISTORY_FILTERING_VALUE)) {
            view.clearHistory();
        }
    }
    
    /**
     * A single instance held by the activity, so the one registered in onResume is the one
     * unregistered in onPause.
     */
    private BroadcastReceiver phoneSmsNotiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkPhoneSms(intent);
        }
    };
    
    /**
     * 페이코 SMS 인증번호가 있는 단문 메시지 수신시 </br>
     * 페이코 SMS 인증번호를 웹페이지에 전송 처리</br>
     * From: 페이코 SMS 발신 대표번호</br>
     * 본문: [PAYCO]0000</br>
     */
    private void checkPhoneSms(final Intent intent) {
        // Reassembles all PDUs of one broadcast; a null bundle means nothing is read, and each
        // entry of the pdus array is cast to a raw byte[] PDU.
        if(intent.getAction().equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) {
            SmsMessage[] messages;
            String from = "";
            StringBuilder smsMsg = new StringBuilder();
            
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                messages = new SmsMessage[pdusObj.length];
                for(int i = 0; i < pdusObj.length; i++) {
                    messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                }
                
                //멀티 메시지 처리를 위해 처리
                for(SmsMessage smsMessage : messages) {
                    // The body grows part by part and is checked after each part, so a code split
                    // across parts is found once its closing ']' arrives; the sender used is that
                    // of the latest part.
                    smsMsg.append(smsMessage.getMessageBody().trim());
                    from = smsMessage.getDisplayOriginatingAddress().trim();
                    checkAuthMobileNumber(smsMsg.toString(), from);
                }
            }
        }
        
        // Cleared after every broadcast, whether or not a code was found.
        readyFillSmsInfo = false;
    }
    
    /**
     * 인증번호 검증
     */
    private void checkAuthMobileNumber(String msg, String from) {
        // A code whose ']' has not arrived yet (the last ']' before the last '[') waits for the next part.
        if(StringUtils.isNotBlank(msg) && msg.contains(PaycoLoginConstants.AUTH_SMS_CHECK_PREFIX) && msg.lastIndexOf("]") > msg.lastIndexOf("[")) {
            // Takes the text between the last '[' and the last ']'. For example "prefix [123456]"
            // gives "123456".
            String authMobileNumber = msg.substring(msg.lastIndexOf("[") + 1, msg.lastIndexOf("]"));
            // Both must hold: the extracted text passes checkPhoneSmsAuthNumber, and the trimmed
            // sender equals CALL_CENTER_TELEPHONE_NUMBER character for character.
            if(PaycoLoginUtils.checkPhoneSmsAuthNumber(authMobileNumber) && from.equals(PaycoLoginConstants.CALL_CENTER_TELEPHONE_NUMBER)) {
                callJsBySmsAuthNumber(authMobileNumber);
            }
        }
    }
    
    /**
     * 인증번호를 가져오는 함수 호출
     * @param authMobileNumber
     */
    private void callJsBySmsAuthNumber(final String authMobileNumber) {
        // The code is sent only when the WebView exists and its current page shares scheme and
        // host with the start URL; otherwise it is dropped.
        if(webView == null || !isAuthServerPage(webView.getUrl())) {
            return;
        }
        // Loading a javascript: URL runs fillSmsInfo in the current page rather than navigating
        // away.
        webView.loadUrl(String.format(PaycoLoginConstants.AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER_JS_CALLBACK, authMobileNumber));
    }
    
    /**
     * 현재 페이지가 최초 로딩한 인증 페이지와 같은 scheme/host 인지 확인
     */
    private boolean isAuthServerPage(String pageUrl) {
        if(StringUtils.isBlank(pageUrl) || StringUtils.isBlank(url)) {
            return false;
        }
        Uri pageUri = Uri.parse(pageUrl);
        Uri authUri = Uri.parse(url);
        return pageUri.getHost() != null && pageUri.getHost().equalsIgnoreCase(authUri.getHost())
                && pageUri.getScheme() != null && pageUri.getScheme().equalsIgnoreCase(authUri.getScheme());
    }
    
    /**
     * 디바이스에 저장된 단말번호를 Web으로 전달하기 위한 함수호출
     */
    private void callJsByPaycoAuth(final String clientApiUrlPatten) {
        // The number must be non-blank and the page must pass isAuthServerPage; the template puts
        // the number after +82, so "1000" becomes fillPhoneNumber("0", "+821000").
        if(clientApiUrlPatten.startsWith(PaycoLoginConstants.AUTH_SMS_INFO_BY_PHONE_NUMBER)) {
            if(StringUtils.isNotBlank(AppInfoUtils.getValidMobileNumber()) && isAuthServerPage(webView.getUrl())) {
                webView.loadUrl(String.format(PaycoLoginConstants.AUTH_SMS_INFO_BY_PHONE_NUMBER_JS_CALLBACK, AppInfoUtils.getValidMobileNumber()));
            }
        } else if(clientApiUrlPatten.startsWith(PaycoLoginConstants.AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER)) {
            // The SMS-code request only sets the flag; the code itself is pushed later, when a
            // matching SMS arrives.
            readyFillSmsInfo = true;
        }
    }
}
