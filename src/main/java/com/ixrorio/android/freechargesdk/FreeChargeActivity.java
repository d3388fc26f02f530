/*
 * Hosts a tabbed screen of SDK fragments. onCreate stores the app's metadata and context in static
 * fields. setupConfig then reads from manifest metadata which SDK tabs are on and their index
 * keys, initView builds one tab view per key in ascending index order, and setTabSelection opens
 * the requested tab, creating each fragment on its first selection and hiding the others. Pause,
 * resume and back go to the current fragment and close goes to all created fragments; closing also
 * reports a message through FreeChargeManager before the activity finishes. The static helpers
 * depend on onCreate having filled the fields they read.
 */
package com.ixrorio.android.freechargesdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FreeChargeActivity extends FragmentActivity {
	public View[] viewList = new View[4];

	/**
	 * Manifest metadata keys. The *_index values give each tab's position key and must be
	 * integers; the app id and app key enable their tabs just by being present.
	 */
	static final String METAKEY_FLEX_INDEX = "flex_index";
	static final String METAKEY_PAYCO_INDEX = "payco_index";
	static final String METAKEY_TNK_INDEX = "tnk_index";
	static final String METAKEY_TNKAD_APPID = "tnkad_app_id";
	static final String METAKEY_IGAWORKS_APPKEY = "igaworks_app_key";
	static final String METAKEY_POPCORN_INDEX = "popc_index";

	private LinearLayout freeChargeBar;

	/**
	 * Set in onCreate and read by the static helpers: getApplicationInfoMetaData dereferences
	 * applicationInfo and getResourceString dereferences applicationContext, so both need onCreate
	 * to have run.
	 */
	private static ApplicationInfo applicationInfo = null;
	private static Context applicationContext = null;
	public static FreeChargeActivity instance = null;

	static final String TAG = FreeChargeActivity.class.getSimpleName();

	private Button closeBtn;
	private LinearLayout videoBtn;

	/**
	 * -1 means no tab is selected or the SDK is off; the *Index fields hold metadata positions,
	 * which also serve as viewMap and fragmentMap keys.
	 */
	public int currentSDKIndex = -1;
	public String tnkadAppId = null;
	public String igaworksAppKey = null;
	public int paycoIndex = -1;
	public int tnkIndex = -1;
	public int popcIndex = -1;
	public int flexIndex = -1;


	/**
	 * Keyed by tab index. ArrayMap keeps its keys ordered by hash, and an Integer's hash is its
	 * value, so iteration runs in ascending index order.
	 */
	Map<Integer, View> viewMap;
	/**
	 * Filled lazily by setTabSelection; a key stays absent until that tab is first opened.
	 */
	Map<Integer, SDKFragment> fragmentMap;

	public SDKFragment getCurrentFragment(){
		return  fragmentMap.get(currentSDKIndex);
	}
	public int getCurrentTabIndex(){
		return currentSDKIndex;
	}

	public static FreeChargeActivity getInstance() {
		return instance;
	}

	/**
	 * Returns null, with a warning, when the key is absent or applicationInfo is not yet stored;
	 * Bundle.getString also returns null for a value that is not a String.
	 */
	public static String getMetaString(String key) {
		String value = null;
		if (applicationInfo != null && getApplicationInfoMetaData().containsKey(key)) {
			value = getApplicationInfoMetaData().getString(key);
		}else{
			Log.w(TAG, "have no metadata : " + key);
		}
		return value;
	}

	public static String getResourceString(String key){
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException.
		int id = getResourceId(applicationContext,key);
		return applicationContext.getString(id);
	}

	private static int getResourceId(Context context, String tag) {
		return context.getResources().getIdentifier(tag, "string", context.getPackageName() );
	}

	public static Boolean containsKeyInMetaData(String key){
		return getApplicationInfoMetaData().containsKey(key);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		// Both window calls must come before setContentView, because requestWindowFeature throws
		// AndroidRuntimeException once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.freecharge_layout);
		try {
			// If the lookup fails, both statics keep their earlier values, which are null on first
			// launch.
			applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			applicationContext = this;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Order matters: setupConfig fills the viewMap keys, initView attaches views to them, and
		// only then can setTabSelection pick a tab.
		setupConfig();
		initView();

		int openTab = FreeChargeManager.getInstance().getOpenTab();
		setTabSelection(openTab);
	}

	@Override
	public void onBackPressed() {
		// Back goes to the current fragment only when that fragment reports it can go back;
		// otherwise the activity handles it normally.
		if(fragmentMap != null && fragmentMap.get(currentSDKIndex) != null && fragmentMap.get(currentSDKIndex).canGoBack()){
			fragmentMap.get(currentSDKIndex).onBackPressedEvent();
		}else{
			super.onBackPressed();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		// currentSDKIndex stays -1 when no tab exists, so the lookup finds nothing and no event is
		// sent.
		if (fragmentMap.get(currentSDKIndex) != null){
			fragmentMap.get(currentSDKIndex).onPauseEvent();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		if (fragmentMap.get(currentSDKIndex) != null) {
			fragmentMap.get(currentSDKIndex).onResumeEvent();
		}
	}

	public static Bundle getApplicationInfoMetaData() {
		// Bundle.EMPTY stands in for missing metadata, so containsKey simply returns false.
		return applicationInfo.metaData != null ? applicationInfo.metaData : Bundle.EMPTY;
	}

	private void setupConfig() {
		viewMap = new ArrayMap<>();
		fragmentMap = new ArrayMap<>();

		List<Integer> sdkList = new ArrayList<>();
		// Without metadata neither credential is read, so the tnkIndex and popcIndex tabs stay
		// off.
		if (applicationInfo.metaData != null) {
			if (getApplicationInfoMetaData().containsKey(METAKEY_TNKAD_APPID)) {
				Log.d(TAG, "META TNK");
				tnkadAppId = applicationInfo.metaData.get(METAKEY_TNKAD_APPID).toString();
			}

			if (getApplicationInfoMetaData().containsKey(METAKEY_IGAWORKS_APPKEY)) {
				// The manifest parses an all-digit meta-data value into an Integer, so it is
				// turned back into its decimal text; any other type falls through to toString
				// below.
				igaworksAppKey = getApplicationInfoMetaData().get(METAKEY_IGAWORKS_APPKEY) instanceof Integer ? Integer.toString(getApplicationInfoMetaData().getInt(METAKEY_IGAWORKS_APPKEY)) : null;
				if(igaworksAppKey == null) {
					igaworksAppKey = applicationInfo.metaData.get(METAKEY_IGAWORKS_APPKEY).toString();
				}
				Log.d(TAG, "META IGAWORKS");
			} else {
				igaworksAppKey = null;
			}
		}

		// Each tab joins only when its switch is on and its index key is present; the (Integer)
		// cast throws ClassCastException if the index is given as text.
		if (FreeChargeManager.freeChargeConfiguration.getPaycoMode() && getApplicationInfoMetaData().containsKey(METAKEY_PAYCO_INDEX)){
			paycoIndex = (Integer)applicationInfo.metaData.get(METAKEY_PAYCO_INDEX);
			Log.d(TAG, "ADD PAYCO : "+paycoIndex);
			sdkList.add(paycoIndex);
		}
		if (!TextUtils.isEmpty(tnkadAppId) && getApplicationInfoMetaData().containsKey(METAKEY_TNK_INDEX)) {
			tnkIndex = (Integer)applicationInfo.metaData.get(METAKEY_TNK_INDEX);
			Log.d(TAG, "ADD TNK : "+tnkIndex);
			sdkList.add(tnkIndex);
		}

		if (!TextUtils.isEmpty(igaworksAppKey) && getApplicationInfoMetaData().containsKey(METAKEY_POPCORN_INDEX)) {
			popcIndex = (Integer)applicationInfo.metaData.get(METAKEY_POPCORN_INDEX);
			Log.d(TAG, "ADD POPC : "+popcIndex);
			sdkList.add(popcIndex);
		}
		
		if (getApplicationInfoMetaData().containsKey(METAKEY_FLEX_INDEX)) {
			flexIndex = (Integer)applicationInfo.metaData.get(METAKEY_FLEX_INDEX);
			Log.d(TAG, "ADD FLEX : "+flexIndex);
			sdkList.add(flexIndex);
		}

		Integer[] sdkArray = sdkList.toArray(new Integer[sdkList.size()]);

		// Sorting, together with ArrayMap ordering, sets the tab order; for example payco_index 2
		// and flex_index 1 give [1, 2], so the flexIndex tab comes first.
		Arrays.sort(sdkArray);

		for(Integer index : sdkArray){
			// Two SDKs that share an index leave a single key. initView's later blocks overwrite
			// its view, while setTabSelection creates the fragment its if-chain checks first:
			// payco, then popc, tnk, flex.
			if (viewMap.containsKey(index)) {
				Log.e(TAG, "already have index - " + index);
				continue;
			}else{
				// The null value is a placeholder that initView replaces with the tab's view.
				viewMap.put(index, null);
			}
		}

		Log.d(TAG,"sdkArray : "+ Arrays.toString(sdkArray));
	}

	Button getTabButton(String text){
		Button sample = findViewById(R.id.ADTab);
		Button btn = new Button(getApplicationContext());

		btn.setLayoutParams(sample.getLayoutParams());
		btn.setText(text);
		float scale = getResources().getDisplayMetrics().density;
		// getTextSize is in pixels, so dividing by density converts back to dp; a 42 px sample at
		// density 3.0 gives 14 dp.
		btn.setTextSize( TypedValue.COMPLEX_UNIT_DIP, sample.getTextSize() / scale );
		btn.setTextColor(sample.getTextColors());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){
			// newDrawable().mutate() gives each button its own background instance, so state
			// changes on one do not carry over to the sample or to other tabs.
			btn.setBackground(sample.getBackground().getConstantState().newDrawable().mutate());
		}else{
			btn.setBackgroundDrawable(sample.getBackground().getConstantState().newDrawable().mutate());
		}

		return btn;
	}

	private void initView() {
		freeChargeBar = findViewById(R.id.freeChargeBar);

		// Only keys that setupConfig registered get a view; the paycoIndex tab reuses the paycoTab
		// view from the layout, while the others are built by getTabButton.
		if (viewMap.containsKey(paycoIndex)) {
			final View view = findViewById(R.id.paycoTab);
			viewMap.put(paycoIndex, view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// While isPaycoFirstShow is set, a click marks the tab selected and runs
					// PaycoConfirmTask instead of switching tabs.
					if(PaycoFragment.isPaycoFirstShow){
						viewMap.get(paycoIndex).setSelected(true);
						new PaycoFragment.PaycoConfirmTask().execute();
					}
					else
						setTabSelection(paycoIndex);
				}
			});
		}
		if (viewMap.containsKey(tnkIndex)) {
			final View view = getTabButton(getString(R.string.tab_tnk_Text));
			viewMap.put(tnkIndex, view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setTabSelection(tnkIndex);
				}
			});
		}

		if (viewMap.containsKey(popcIndex)) {
			final View view = getTabButton(getString(R.string.tab_popc_Text));
			viewMap.put(popcIndex, view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setTabSelection(popcIndex);
				}
			});
		}

		if (viewMap.containsKey(flexIndex)) {
			final View view = getTabButton(getString(R.string.tab_flex_Text));
			viewMap.put(flexIndex, view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTabSelection(flexIndex);
				}
			});
		}

		// Clearing the bar and then adding values in ArrayMap order lays the tabs out by ascending
		// index.
		freeChargeBar.removeAllViews();
		for (View view : viewMap.values()) {
			freeChargeBar.addView(view);
		}

		closeBtn = findViewById(R.id.closeBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both buttons close through finish(String) and differ only in the message passed
				// to the callback.
				finish(getString(R.string.freecharge_CloseMessage));
			}
		});

		videoBtn = findViewById(R.id.videoBtn);
		videoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish(getString(R.string.freecharge_CloseVideoMessage));
			}
		});

		setTabContent();
	}

	private void setTabContent() {

		for(Integer name : viewMap.keySet()){
			// initView assigns a view to every key that setupConfig added, so each lookup here
			// finds one.
			viewMap.get(name).setVisibility(LinearLayout.VISIBLE);
		}

		videoBtn.setVisibility(FreeChargeManager.freeChargeConfiguration.getVideoMode() ? LinearLayout.VISIBLE : LinearLayout.INVISIBLE);
		// The bar is hidden when no SDK tab was enabled.
		freeChargeBar.setVisibility(viewMap.size() <= 0 ? View.GONE : View.VISIBLE);
	}

	public void setTabSelection(int index) {
		// Does nothing while the activity is finishing or destroyed, or when no tab exists, and
		// leaves currentSDKIndex unchanged.
		if (isActivityAvailable(this) && !viewMap.isEmpty()) {
			currentSDKIndex = index;
			if (!viewMap.containsKey(currentSDKIndex)) {
				Log.w(TAG, "Tab index is not valid. Open first index.");
				// An unknown index falls back to the first key, the lowest one; for example,
				// asking for 5 with keys 1 and 2 opens tab 1.
				currentSDKIndex = viewMap.keySet().iterator().next();
			}

			Log.d(TAG, "setTabSelection : " + currentSDKIndex);

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

			hideFragments(transaction);

			for (View view : viewMap.values()) {
				view.setSelected(false);
			}
			viewMap.get(currentSDKIndex).setSelected(true);


			SDKFragment fragment = null;

			// A fragment is created only the first time its index is selected; later selections
			// reuse it.
			if(fragmentMap.containsKey(currentSDKIndex))
				fragment = fragmentMap.get(currentSDKIndex);

			if(!fragmentMap.containsKey(currentSDKIndex)){
				if(currentSDKIndex == paycoIndex){
					fragment = new PaycoFragment();
				}else if(currentSDKIndex == popcIndex) {
					fragment = new PopcSdkFragment();
				}else if(currentSDKIndex == tnkIndex){
					fragment = new TnkSdkFragment();
				}else if(currentSDKIndex == flexIndex){
					fragment = new FlexSdkFragment();
				}

			}

			// addFragment is true only for a new entry, which is added to the container; an
			// existing fragment is shown instead.
			if(addFragment(currentSDKIndex, fragment)){
				Log.d(TAG,"fragment add : " + fragment);
				transaction.add(R.id.freebChargeContent, fragmentMap.get(currentSDKIndex));
			}else{
				Log.d(TAG,"fragment show : " + fragment);
				transaction.show(fragmentMap.get(currentSDKIndex));
			}
			fragment.onSelectEvent();
		}
	}

	/**
	 * Stores the fragment when the index has no entry or a null one, and reports whether it did;
	 * an existing fragment is never replaced.
	 */
	boolean addFragment(int index, SDKFragment fragment) {
		boolean isAddFragment = false;

		if(!fragmentMap.containsKey(index) || fragmentMap.get(index) == null){	//fragment null check
			fragmentMap.put(index, fragment);
			isAddFragment = true;
		}

		return isAddFragment;
	}

	/**
	 * Hides every created fragment, including the one about to be shown, and commits at once;
	 * allowing state loss lets the commit go through even after onSaveInstanceState.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		for (SDKFragment fragment : fragmentMap.values()) {
			transaction.hide(fragment);
		}
		transaction.commitAllowingStateLoss();
	}

	public static boolean isActivityAvailable(Activity activity)
	{
		// isDestroyed exists only from API 17, so older versions check isFinishing alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return !(activity.isFinishing() || activity.isDestroyed());
		}else{
			return !(activity.isFinishing());
		}
	}

	private void finish(final String closeMessage) {
		// Only fragments created so far receive onFinishEvent.
		for (SDKFragment fragment : fragmentMap.values()) {
			fragment.onFinishEvent();
		}

		FreeChargeManager.getInstance().notifyCallback(closeMessage);
		finish();
	}
}
