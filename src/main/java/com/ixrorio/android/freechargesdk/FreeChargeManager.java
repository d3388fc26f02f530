/*
 * Process-wide entry point that starts FreeChargeActivity with a configuration and relays results
 * to the host through a CallbackEvent. Each open overload stores the callback and publishes the
 * configuration in the static freeChargeConfiguration field before launching the activity. The
 * fragments read that field directly, so open must run before any of them is created.
 * notifyCallback forwards a string to the most recently stored callback, and the tab getters query
 * the running activity.
 */
package com.ixrorio.android.freechargesdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeChargeManager {

	static final String TAG = FreeChargeManager.class.getSimpleName();

	/**
	 * Shared with PaycoFragment and PopcSdkFragment, and replaced by each open call that succeeds.
	 */
	public static FreeChargeConfiguration freeChargeConfiguration = null;

	private int openIndex = 0;
	private String version = "1.2.4";

	private CallbackEvent callbackEvent;

	private static FreeChargeManager instance;
	
	private FreeChargeManager() {
	}

	public static FreeChargeManager getInstance() {
		if (instance == null) {
			instance = new FreeChargeManager();
		}
		return instance;
	}

	public void open(Activity activity,
			FreeChargeConfiguration freeChargeConfiguration, CallbackEvent callback) {

		// With a null configuration, the stored callback and configuration are left as they were
		// and no activity is started; the error text goes to the callback passed in this call.
		if (freeChargeConfiguration == null) {
			Log.e(TAG, "configuration is null.");
			if (callback != null) {
				callback.callbackMethod("configuration is null.");
			}
		} else {
			callbackEvent = callback;
			FreeChargeManager.freeChargeConfiguration = freeChargeConfiguration;
			startActivity(activity);
		}
	}

	public void open(Activity activity, String jsonString,
			CallbackEvent callback) {
		// Null or empty JSON is only logged: the callback is neither stored nor invoked.
		if (jsonString == null || jsonString.equals("")) {
			Log.e(TAG, "json is null.");
		} else {

			callbackEvent = callback;
			try {
				JSONObject json = new JSONObject(jsonString);
				
				// Every key is required, and a missing key or wrong type throws JSONException,
				// which is caught below. In that case nothing is published and nothing is started,
				// but the callback is already stored. The JSON key is flexCode while the setter is
				// setFlexcode.
				FreeChargeConfiguration configuration = new FreeChargeConfiguration.Builder()
						.setUserID(json.getString("userId"))
						.setPaycoMode(json.getBoolean("paycoMode"))
						.setAuth_yn(json.getBoolean("auth_yn"))
						.setNe_game_no(json.getString("ne_game_no"))
						.setDebugMode(json.getBoolean("debugMode"))
						.setVideoMode(json.getBoolean("videoMode"))
						.setFlexOffercode(json.getString("flexOffercode"))
						.setFlexcode(json.getString("flexCode"))
						.build();
				
				FreeChargeManager.freeChargeConfiguration = configuration;
								
				startActivity(activity);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void startActivity(Activity activity) {
		Intent intent = new Intent(activity, FreeChargeActivity.class);
		activity.startActivity(intent);
	}

	public void notifyCallback(String param) {
		if (callbackEvent != null) {
			callbackEvent.callbackMethod(param);
		}
	}

	public String getVersion() {
		return version;
	}

	public void setOpenTab(int index) {
		openIndex = index;
	}

	public int getOpenTab() {
		return openIndex;
	}

	/**
	 * 현재 선택된 Tab
	 * 
	 * @return 선택된 Tab index, 화면이 없으면 -1
	 */
	public int getCurrentTabIndex() {
		return (FreeChargeActivity.getInstance() == null) ? -1
				: FreeChargeActivity.getInstance().getCurrentTabIndex();
	}

}
