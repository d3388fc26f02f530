/*
 * Tab fragment that shows a web page in a WebView and, through a background request, decides which
 * tab FreeChargeActivity should select. onCreateView configures the WebView, loads resource
 * strings and optional custom URI metadata into static fields, and then loads the page URL built
 * from the shared configuration. PaycoWebViewClient sends market links and matching custom-scheme
 * callbacks to external apps. PaycoConfirmTask sends the same parameters to a background endpoint
 * and selects a tab from the JSON reply. The static fields carry strings and results between the
 * fragment, its WebView callbacks and the task.
 */
package com.ixrorio.android.freechargesdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PaycoFragment extends SDKFragment {

	private static final String TAG = PaycoFragment.class.getSimpleName();

	

	private static final String R_TAG_EVENTMESSAGE = "payco_eventMessage";
	private static final String R_TAG_FRAGMENT_OKBUTTON = "payco_fragment_okButton";
	
	/**
	 * Meta-data keys read through FreeChargeActivity; when a key is not declared, the matching
	 * static field keeps its empty-string default.
	 */
	private static final String METAKEY_CUSTOM_URI_SCHEME = "payco_custom_uri_scheme";
	private static final String METAKEY_CUSTOM_URI_HOST = "payco_custom_uri_host";
	private static final String METAKEY_CUSTOM_URI_PARAMETER_KEY = "payco_custom_uri_parameter_key";

	private static final String PAYCOZONE_URL = "https://sponsor.example/payco/mobile/paycozone.nhn?";
	private static final String PAYCOZONE_URL_DEBUG = "https://alpha-sponsor.example/payco/mobile/paycozone.nhn?";

	private static final String BACKGROUND_URL = "https://sponsor.example/payco/api/paycoYN.nhn";
	private static final String BACKGROUND_URL_DEBUG = "https://alpha-sponsor.example/payco/api/paycoYN.nhn";


	/**
	 * makeRequestPaycoParam fills this as memberNo, authYN and gameNo. The same string is the
	 * query of the page URL and of the background request.
	 */
	private static final String REQUEST_PARAM_FORMAT = "memberNo=%s&authYN=%s&gameNo=%s";
		
	/**
	 * These are static because PaycoConfirmTask is a static nested class and reads them without a
	 * fragment instance.
	 */
	private static ProgressDialog paycoDialog ;
	private static String eventMessageText = "";
	private static String okButtonText = "ok";
	private static String customUriScheme = "";
	private static String customUriHost = "";
	private static String customUriParameterKey = "";
	
	/**
	 * Results of the most recent background reply. They keep their defaults, or the values from an
	 * earlier run, when a request or a parse fails, because nothing here resets them.
	 */
	private static String paycoPageYN = null;
	private static int paycoResultCode = -1;
	private static String paycoResultMessage = null;
	
	/**
	 * Cleared at the end of PaycoConfirmTask.onPostExecute, whatever the reply was.
	 */
	public static boolean isPaycoFirstShow = true;
	
	private Context mContext;
	private WebView paycoWebView;
	
	/**
	 * Both onAttach overloads store the host in mContext, which the JavaScript alert dialog uses
	 * as its context.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		onAttachToContext(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		onAttachToContext(activity);
	}

	@TargetApi(Build.VERSION_CODES.M)
	protected void onAttachToContext(Context context) {
		this.mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG,"onCreateView");
		
		View root = inflater.inflate(R.layout.paycoweb_layout, container, false);
		paycoWebView = root.findViewById(R.id.paycoWebView);

		paycoWebView.setWebViewClient(new PaycoWebViewClient());
		WebSettings set = paycoWebView.getSettings();
		set.setDatabaseEnabled(true);
		set.setJavaScriptEnabled(true);
		set.setDomStorageEnabled(true);
		set.setUseWideViewPort(true);
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Resolved by name through FreeChargeActivity; the OK text labels the alert button, and
		// the event message is the progress dialog text.
		eventMessageText = FreeChargeActivity.getResourceString(R_TAG_EVENTMESSAGE);
		okButtonText = FreeChargeActivity.getResourceString(R_TAG_FRAGMENT_OKBUTTON);
		
		// data for Custom URI
		if (FreeChargeActivity.containsKeyInMetaData(METAKEY_CUSTOM_URI_SCHEME)) {
			customUriScheme = FreeChargeActivity.getMetaString(METAKEY_CUSTOM_URI_SCHEME);
		}
		if (FreeChargeActivity.containsKeyInMetaData(METAKEY_CUSTOM_URI_HOST)) {
			customUriHost = FreeChargeActivity.getMetaString(METAKEY_CUSTOM_URI_HOST);
		}
		if (FreeChargeActivity.containsKeyInMetaData(METAKEY_CUSTOM_URI_PARAMETER_KEY)) {
			customUriParameterKey = FreeChargeActivity.getMetaString(METAKEY_CUSTOM_URI_PARAMETER_KEY);
		}
		
		paycoWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {

				// The alert cannot be cancelled, so the page's script stays blocked until the
				// button calls result.confirm(). Returning true tells the WebView the alert was
				// handled here.
				AlertDialog.Builder onJsAlert = new AlertDialog.Builder(mContext)
						.setMessage(message)
						.setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();

							}
						});

				onJsAlert.setCancelable(false);
				onJsAlert.create();
				onJsAlert.show();

				return true;

			}
		});

		String parameter = makeRequestPaycoParam();
        String url = "";

		// Reads the static configuration, so FreeChargeManager.open must have published it before
		// this view is created.
		if( FreeChargeManager.freeChargeConfiguration.getDebugMode() ) {
			url = PAYCOZONE_URL_DEBUG + parameter;
		} else {
			url = PAYCOZONE_URL + parameter;
		}

		paycoWebView.loadUrl(url);
		
		return root;
	}

	/**
	 * The user id and game number are percent-encoded with Uri.encode, and an auth flag of true
	 * gives Y. For example, user id "a b", auth true and game 7 give
	 * memberNo=a%20b&authYN=Y&gameNo=7.
	 */
	public static String makeRequestPaycoParam() {
		return String.format(
				REQUEST_PARAM_FORMAT,
				Uri.encode(FreeChargeManager.freeChargeConfiguration.getUserId()),
				((FreeChargeManager.freeChargeConfiguration.getAuthFlag()) ? "Y"
						: "N"),
				Uri.encode(FreeChargeManager.freeChargeConfiguration.getNe_game_no())
				);
	}

	@Override
	public void onSelectEvent() {
		Log.d(TAG,"onSelectEvent");
	}

	@Override
	public void onPauseEvent() {
		Log.d(TAG,"onPauseEvent");
	}

	@Override
	public void onResumeEvent() {
		Log.d(TAG,"onResumeEvent");
	}
	
	@Override
	public void onFinishEvent() {
		Log.d(TAG,"onFinishEvent");
	}
	
	@Override
	public void onBackPressedEvent() {
		Log.d(TAG,"onBackPressedEvent");
		
		// Moves back only within the WebView history and does nothing when there is none;
		// canGoBack reports the same check.
		if( paycoWebView.canGoBack() ) {
			paycoWebView.goBack();
		}
	}
	
	@Override
    public boolean canGoBack() {
		Log.d(TAG,"canGoBack");
		return paycoWebView.canGoBack();
	}
	
	/**
	 * Payco 
	 *  - Redirect to market or APP
	 */
	private class PaycoWebViewClient extends WebViewClient {

		/**
		 * Always returns true, so the WebView never loads a URL by itself. Market links go to an
		 * external ACTION_VIEW, a matching custom URI opens the URL held in its parameter, and any
		 * other URL is loaded here explicitly.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
			Log.i(TAG, "try loading : " + urlString);
			
			// Redirect Market
			if (urlString.indexOf("redirectMarket") != -1) {

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(urlString);
				intent.setData(content_url);
				startActivity(intent);
				
			} else { 
				// Redirect App
				Uri callbackUri = Uri.parse(urlString);
				if( callbackUri != null ) {
				    Log.d( TAG, callbackUri.toString());
					if( customUriHost.equals(callbackUri.getHost()) && customUriScheme.equals(callbackUri.getScheme()) ) {
						String nextUrl = callbackUri.getQueryParameter(customUriParameterKey);
						if (nextUrl != null) {
							Log.d(TAG, customUriParameterKey+" : " + nextUrl);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(nextUrl);
							if (content_url != null) {
								intent.setData(content_url);
								startActivity(intent);
								return true;
							}
						}
					}
				}
				
				// Reached for ordinary URLs and for callbacks whose host, scheme or parameter do
				// not match, so those stay inside this WebView.
				view.loadUrl(urlString);
			}

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			Log.d(TAG, "start : " + url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        Log.e(TAG, "onReceivedError : " + errorCode + ", desc : " + description + ", url :" + failingUrl );
	    }

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Log.e(TAG, "onReceivedHttpError : " + request.getUrl() + " status : " + errorResponse.getStatusCode() );
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG, "onPageFinished");
		}
	}
	

	/**
	 * Runs the check off the main thread and picks the tab on the main thread. It works only
	 * through static state and FreeChargeActivity.getInstance(), which must be non-null when the
	 * task starts and finishes.
	 */
	public static class PaycoConfirmTask extends
			AsyncTask<Void, Void, String> {
		
		@Override
		protected void onPreExecute() {
			if (!isFinishing())
				paycoDialog = ProgressDialog.show(
						FreeChargeActivity.getInstance(), null,
						eventMessageText, true);
		}
		
		/**
		 * True when the current fragment is missing or detached, or when its activity is
		 * finishing; the dialog is shown or dismissed only when this is false.
		 */
		boolean isFinishing() {
			return FreeChargeActivity.getInstance().getCurrentFragment() == null || FreeChargeActivity.getInstance().getCurrentFragment().getActivity() == null || FreeChargeActivity.getInstance().getCurrentFragment().getActivity().isFinishing();
		}
		
		@Override
		protected String doInBackground(Void... params) {

			String responseBody = null;
			String param = makeRequestPaycoParam();
			HttpGet http = new HttpGet();

			String targetUrl = "";
			
			if( FreeChargeManager.freeChargeConfiguration.getDebugMode() ) {
				targetUrl = BACKGROUND_URL_DEBUG;
			} else {
				// Outside debug mode, the freecharge.paycoYN.url system property can replace the
				// endpoint; debug mode always uses the debug endpoint.
				targetUrl = System.getProperty("freecharge.paycoYN.url", BACKGROUND_URL);
			}
			
			try {
				Log.d(TAG, "payco url : " + targetUrl );
				Log.d(TAG, "payco param : " + param );
				
				// An IOException leaves responseBody null, which onPostExecute treats as no reply.
				responseBody = http.execute(targetUrl, param);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return responseBody;
		}

		@Override
		protected void onPostExecute(String responseBody) {
			if (!isFinishing()) {
				if (paycoDialog != null) {
					paycoDialog.dismiss();
				}
			}
			
            if (responseBody != null) {
				try {
					// The fields are assigned in order, so a JSON error partway through keeps the
					// values already read from this reply and older values for the rest.
					JSONObject json = new JSONObject(responseBody);
					Log.d(TAG, "json data : " + json.toString() );
					paycoPageYN = json.getString("paycoPage"); //Y or N
					paycoResultCode = json.getInt("resultCode");
					paycoResultMessage = json.getString("resultMessage");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// show PaycoPage
            if ("Y".equals(paycoPageYN)) {
            	FreeChargeActivity.getInstance().setTabSelection(FreeChargeActivity.getInstance().paycoIndex);
            } else {
            	
            	// Reached when the reply is not Y, including when there was no reply. For example,
            	// with paycoIndex 0, two views and reply N, tab 1 is selected; with paycoIndex 2,
            	// tab 2 is still selected.
            	if (FreeChargeActivity.getInstance().paycoIndex == 0 && FreeChargeActivity.getInstance().viewList.length > 1) {
					FreeChargeActivity.getInstance().setTabSelection(1);
					
				} else {
					FreeChargeActivity.getInstance().setTabSelection(FreeChargeActivity.getInstance().paycoIndex);
				}
			}
            
            isPaycoFirstShow = false;
		}

		class HttpGet {
			public String execute(String targetURL, String urlParameters) throws IOException {

				// The parameters are appended after "?", so targetURL must not carry a query of
				// its own.
				String url = targetURL + "?" + urlParameters;
				
				URL _url = null;
				HttpURLConnection conn = null;

				try {
					_url = new URL(url);
		
					conn = (HttpURLConnection) _url.openConnection();
					
					// The read timeout is 10 s and the connect timeout is 15 s; when either
					// expires, an IOException reaches doInBackground.
					conn.setReadTimeout(10000);
					conn.setConnectTimeout(15000);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
					conn.setUseCaches(false);
					conn.setDoInput(true);
		
					InputStream is = conn.getInputStream();
		
					BufferedReader rd = new BufferedReader(
							new InputStreamReader(is));
					StringBuffer response = new StringBuffer();
		
					// Each line gets a trailing carriage return, so the body ends in whitespace
					// that JSONObject skips.
					for (String line = rd.readLine(); line != null; line = rd
							.readLine()) {
						response.append(line);
						response.append('\r');
					}
					rd.close();

					return response.toString();

				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}
	}
}
