/*
 * Hosts the offerwall inside a WebView tab. On attach it loads localized messages. On view
 * creation it configures the WebView, wipes earlier history, cache and session cookies, and POSTs
 * the user and offer codes to the offerwall address. Page scripts call back into Java through the
 * AndroidBroker object registered as flexjs, which reads device details, opens outside links,
 * shows toasts, closes the host activity and asks for runtime permissions. After that first load,
 * only onStart and onResumeEvent reach into the page, by running its func_start and func_resume
 * scripts.
 */
package com.ixrorio.android.freechargesdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesRepairableException;

import net.torleza.flex.FlexTools;

public class FlexSdkFragment extends SDKFragment{
	static final String TAG = FlexSdkFragment.class.getSimpleName();

	private static final String webviewUrl = "https://api.torleza.net/offerwall/";

	private WebView mView;

	/**
	 * Request code that ties the request made in askPermissionCheck to its result in
	 * onRequestPermissionsResult.
	 */
	private final int MY_PERMISSION_REQUEST_ACCOUNTS = 100;

	private static final String R_TAG_MESSAGE_CHECK_INTERNETSTATUS = "flex_message_check_network_status";
	private static final String R_TAG_MESSAGE_THANK_TO_PERMISSION = "flex_message_check_thank_to_permission";
	private static final String R_TAG_MESSAGE_REQUEST_PERMISSION = "flex_message_check_request_permission";

	/**
	 * Built-in defaults, replaced in onAttachToContext by string resources looked up under the
	 * R_TAG_ names.
	 */
	private String messageCheckInternetStatus = "인터넷 연결 상태를 확인해 주세요!";
	private String messageThanksToPermission = "권한을 허용해 주셔서 감사합니다. 다시 접속하셔서 참여해 주세요.";
	private String messageRequestPermission = "정상적인 이벤트 참여를 위해 권한을 모두 허용 후 다시 참여해 주세요.";

	private View stubview = null;

	@Override
	@SuppressLint("JavascriptInterface")
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		Log.d(TAG, "onAttach");
		super.onAttach(context);
		onAttachToContext(context);
	}

	/**
	 * Needs FreeChargeActivity.onCreate to have run first, because getResourceString reads the
	 * context that onCreate stores. If a resource name is missing, getIdentifier returns 0 and
	 * getString then throws Resources.NotFoundException.
	 */
	protected void onAttachToContext(Context context){
		messageCheckInternetStatus = FreeChargeActivity.getResourceString(R_TAG_MESSAGE_CHECK_INTERNETSTATUS);
		messageThanksToPermission = FreeChargeActivity.getResourceString(R_TAG_MESSAGE_THANK_TO_PERMISSION);
		messageRequestPermission = FreeChargeActivity.getResourceString(R_TAG_MESSAGE_REQUEST_PERMISSION);
	}


	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// Inflate the layout for this fragment
		View flexSdkLayout = inflater.inflate(R.layout.flexweb_layout, container, false);
		mView = flexSdkLayout.findViewById(R.id.webView);

		mView.setHorizontalScrollBarEnabled(false);
		mView.setVerticalScrollBarEnabled(false);

		mView.getSettings().setJavaScriptEnabled(true);

		// 이전 기록 및 캐쉬 삭제
		mView.clearHistory();
		// Clearing the history and both the memory and disk caches (true), together with
		// LOAD_NO_CACHE below, makes each open start from a fresh copy of the offerwall.
		mView.clearCache(true);
		mView.clearView();

		// CookieSyncManager를 사용하여 쿠키가 사용하는 영역을 관리한다
		// 이 영역에 대해서만 쿠키를 엑세스 하게 된다(삭제하기 위해서 사용)
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getContext());
		CookieManager cookieManager = CookieManager.getInstance();

		// 쿠키 제한을 푼다
		cookieManager.setAcceptCookie(true);

		// 세션 쿠키를 제거한다
		cookieManager.removeSessionCookie();

		// 쿠키보관을 위한 cookieSyncManager를 sync 해준다
		cookieSyncManager.sync();

		// No-cache mode goes with the clearing above; DOM storage is on for the page's scripts,
		// and they may open windows without a user gesture.
		mView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mView.getSettings().setDomStorageEnabled(true);
		mView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// Exposes every @JavascriptInterface method of AndroidBroker to page scripts as
		// window.flexjs; with JavaScript enabled, any page this view loads can call them.
		mView.addJavascriptInterface(new AndroidBroker() ,"flexjs");
		// Consuming every long press suppresses the WebView's default long-press handling, such as
		// text selection.
		mView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return (true);
			}
		});

		// file 접근
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			// These setters exist only from API 16, hence the version guard; with both false,
			// file: pages cannot read other files or other origins.
			mView.getSettings().setAllowFileAccessFromFileURLs(false);
			mView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}

		// Only the offerwall's own pages load here, beside the flexjs bridge; any other link opens outside
		mView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link with the same scheme and host as webviewUrl returns false, so the WebView
				// loads it itself; path and query are not compared. A URL with no scheme never
				// matches, since equals(null) is false, and goes down the outside branch.
				Uri target = Uri.parse(url);
				Uri offerwall = Uri.parse(webviewUrl);
				if (offerwall.getScheme().equals(target.getScheme()) && offerwall.getHost().equals(target.getHost())) {
					return false;
				}
				try {
					// Other links go to whatever app handles ACTION_VIEW; if none is installed the
					// link is only logged, and returning true still keeps it out of the WebView.
					startActivity(new Intent(Intent.ACTION_VIEW, target));
				} catch (ActivityNotFoundException e) {
					Log.w(TAG, "no app opens " + url);
				}
				return true;
			}
		});

		// With no connection the host activity is closed at once, yet the inflated layout is still
		// returned.
		if (FlexTools.internetstatus(getContext()).equals("no")) {
			Toast.makeText(getContext(),messageCheckInternetStatus,Toast.LENGTH_SHORT).show();
			// finish
			getActivity().finish();
		} else {
			if(stubview != null) {
				stubview.setVisibility(View.GONE);
			}

			String userkey = FreeChargeManager.freeChargeConfiguration.getUserId();
			String offercode = FreeChargeManager.freeChargeConfiguration.getFlexOffercode();
			// Builds a form body; for offercode "a b" and userkey "u1" it yields
			// sdkver=3.8&offercode=a%20b&userkey=u1, because Uri.encode escapes the space as %20.
			String param = String.format("sdkver=3.8&offercode=%s&userkey=%s",Uri.encode(offercode),Uri.encode(userkey));

			// flexcode is appended only when it is configured and not empty.
			if(FreeChargeManager.freeChargeConfiguration.getFlexcode() != null && !FreeChargeManager.freeChargeConfiguration.getFlexcode().equals("")){
				param += "&flexcode=" + Uri.encode(FreeChargeManager.freeChargeConfiguration.getFlexcode());
			}

			FlexTools.KeyOnline();

			// Sent as a POST, so the codes travel in the request body rather than in the URL.
			mView.postUrl(webviewUrl,param.getBytes());
		}

		return flexSdkLayout;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs the page's global func_start each time the fragment starts.
		mView.loadUrl("javascript:func_start();");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch( requestCode ){
			case MY_PERMISSION_REQUEST_ACCOUNTS:
				// Thanks the user only when at least two results arrive and the first two are both
				// granted; these are GET_ACCOUNTS and READ_PHONE_STATE, in the order
				// askPermissionCheck requests them. A denial, or a cancelled request with an empty
				// array, shows the request message instead.
				if( grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED ){
					Toast.makeText(getContext(),messageThanksToPermission,Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getContext(),messageRequestPermission,Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	public void onSelectEvent() {
		Log.d(TAG, "onSelectEvent");
	}

	@Override
	public void onPauseEvent() {
		Log.d(TAG, "onPauseEvent");
	}

	@Override
	public void onResumeEvent() {
		Log.d(TAG, "onResumeEvent");

		// Lets the page react when the host activity resumes with this tab current.
		mView.loadUrl("javascript:func_resume();");
	}

	@Override
	public void onFinishEvent() {
		Log.d(TAG, "onFinishEvent");
	}

	@Override
	public void onBackPressedEvent() {
		Log.d(TAG, "onBackPressedEvent");
	}

	@Override
	public boolean canGoBack() {
		Log.d(TAG, "canGoBack");
		// Returning false makes FreeChargeActivity.onBackPressed skip onBackPressedEvent and use
		// default back handling, so back never walks the WebView history.
		return false;
	}

	/**
	 * Methods that page scripts call through flexjs. WebView runs them on its own background
	 * thread, not the UI thread, and each one uses getActivity or getContext of this fragment.
	 */
	public class AndroidBroker {
		@JavascriptInterface
		public void closeWindow() {
			getActivity().finish();
		}

		@JavascriptInterface
		public String getADID() throws IllegalStateException, GooglePlayServicesRepairableException {
			String adid = FlexTools.getIdThread(getContext());
			Log.e("TAG","adid - "+ adid);

			// A null result from FlexTools.getIdThread reaches the page as an empty string.
			if (adid == null)
				adid = "";
			return adid;
		}

		@JavascriptInterface
		public void alert(String message){
			Log.w(TAG,"Alert MESSAGE : "+message);
		}

		@JavascriptInterface
		public void outBrowserUrl(String url){
			// Opens the URL in an outside app, without the same-host check applied to link clicks.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}

		@JavascriptInterface
		public String getInformation(String info, String data1, String data2, String data3, String data4) {
			// Passes the info key and four arguments straight through; the get* helpers below call
			// it with keys such as osver, serial and model and empty arguments.
			return FlexTools.getInformation(getContext(),info, data1, data2, data3, data4);
		}

		@JavascriptInterface
		public String getAppVersion(){
			String appver = FlexTools.getInformation(getContext(),"appver","","","","");
			if(appver.equals("") || appver == null)
				appver = "";

			return appver;
		}

		@JavascriptInterface
		public String getOsVersion(){
			return FlexTools.getInformation(getContext(),"osver","","","","");
		}

		@JavascriptInterface
		public String getSERIAL(){
			return FlexTools.getInformation(getContext(),"serial","","","","");
		}

		@JavascriptInterface
		public String getModelName(){
			return FlexTools.getInformation(getContext(),"model","","","","");
		}

		@JavascriptInterface
		public void textToast(String text) {
			Toast.makeText(getActivity().getApplicationContext(),text,Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public String checkInstall(String packageName) {
			// Both install checks return the FlexTools string result to the page unchanged.
			return FlexTools.checkAppInstall(getContext(),packageName);
		}

		@JavascriptInterface
		public String storeInstallCheck(String packageName) {
			return FlexTools.storeInstallCheck(getContext(),packageName);
		}

		@JavascriptInterface
		public void askPermissionCheck(){
			// Below API 23 nothing is requested. From API 23 both permissions are requested
			// together when either one is missing, and nothing happens when both are already held.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
				if (getActivity().checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED
						|| getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ) {
					// The result arrives in onRequestPermissionsResult
					requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS,Manifest.permission.READ_PHONE_STATE},
							MY_PERMISSION_REQUEST_ACCOUNTS);
				}
			}
		}

		@JavascriptInterface
		public String getSomeKey(String name) {

			return FlexTools.getSomekey();
		}
	}
}
