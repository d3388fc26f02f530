/*
 * Bridges a Unity game to the HSP platform SDK: the activity hosts the Unity player and passes
 * lifecycle events to PushAnalytics and IgawCommon. Static methods called from Unity script start
 * SDK work and report back through UnityPlayer.UnitySendMessage, mostly to the CONTROLLER object.
 * Those reports are compact strings whose variable fields are written as hex length, "=", value.
 * nomadStartup has to run first, because most other entry points dereference
 * HSPCore.getInstance(). caramelInt, caramelLong and caramelString share static caches in a
 * two-phase pattern: one call starts an asynchronous load that fills a field, and later polling
 * calls return the cached value once and then clear or advance it. Reflection helpers reach
 * optional SDK classes by name and yield null when a class or member is absent, which callers
 * treat as "not available".
 */
package com.nhncorp.caramel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ixrorio.hsp.HSPAchievement;
import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCallback;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPRanking;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPScore;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPSocial;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.cgp.HSPCGP;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.core.CGPService;
import com.ixrorio.hsp.cgp.model.PromotionInfo;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;
import com.ixrorio.hsp.oauth.HSPOAuth20;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;
import com.ixrorio.hsp.sns.HSPFacebook;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.util.GoogleAd;
import com.ixrorio.hsp.util.contact.AddressBookPersonalInfo;
import com.igaworks.IgawCommon;
import com.milevo.perftest.perftestAPI;
import com.pridalio.android.pushsdk.PushAnalytics;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class CaramelActivity extends UnityPlayerActivity
{
	static final String TAG = "Caramel";
	/**
	 * Set in onCreate and read by AddWindowFlags, ClearWindowFlags, SyncGetPhonebookPhoto and
	 * isAirPlaneMode, which therefore need an activity to have been created first.
	 */
	static CaramelActivity _activity = null;
	/**
	 * -1 means the SDK level has not been read yet; onCreate reads it once per activity instance
	 * and derives _uiFlag from it.
	 */
	int _sdkVersion = -1;		// Navibar disable
	/**
	 * Stays 0 below API 18, and SetNaviDisable treats 0 as "leave the system bars alone".
	 */
	int _uiFlag = 0;			// Navibar disable
	
	/**
	 * Unity passes the app version; it goes to perftestAPI.startTimeCheck together with fixed
	 * labels and the application context of the current Unity activity.
	 */
	static void AppGuardJ(String appver) {
		Log.i(TAG, "##### AppGuardJ : " + appver);
		perftestAPI.startTimeCheck("none", "QPoker", appver, UnityPlayer.currentActivity.getApplicationContext());
	}

    static void SetADPopcornUserID(String usersno) {
		Log.i(TAG, "##### SetADPopcornUserID : " + usersno);
		IgawCommon.setUserId(usersno);
	}

	/**
	 * Order matters: super.onCreate sets up the Unity player first, the launch intent goes to
	 * PushAnalytics, _activity is published for static callers, the immersive flags are computed
	 * and applied, and the shared _handler exists before Init starts IgawCommon.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		PushAnalytics.onOpened(this, getIntent());
        _activity = this;

		// Navibar disable
		if (_sdkVersion < 0) {
			_sdkVersion = Build.VERSION.SDK_INT;
			if (Build.VERSION_CODES.JELLY_BEAN_MR2 <= _sdkVersion) {
				_uiFlag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				_uiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				_uiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
				_uiFlag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
				_uiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				_uiFlag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}
		}

		SetNaviDisable();
		// With a null background the window paints nothing of its own behind the Unity view.
		getWindow().setBackgroundDrawable(null);

    	// _handler is static and built on the thread running onCreate, the main thread, so
    	// caramelAlert, caramelFeed and caramelStatusbar post their UI work there; those methods
    	// dereference it and need onCreate to have run first.
    	if (_handler == null) {
    		_handler = new Handler();
    	}
    	
    	Init();
    }

	/**
	 * setIntent replaces the stored intent so the next onResume reads this intent's extras when it
	 * cancels a notification.
	 */
	@Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
        setIntent(intent);
    	PushAnalytics.onOpened(this, intent);
    }
    
	/**
	 * Flags are applied to the decor view only when _uiFlag is nonzero, that is on API 18 and up.
	 */
	@SuppressLint("NewApi")
	void SetNaviDisable() {
		if (_uiFlag > 0) {
			getWindow().getDecorView().setSystemUiVisibility(_uiFlag);
		}
	}
	
	/**
	 * Regaining focus, for example after a dialog closes, re-applies the hidden bars before the
	 * Unity player is told about the focus change.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			SetNaviDisable();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Starts IgawCommon with the current Unity activity; its sessions are then opened in onResume
	 * and closed in onPause.
	 */
	private void Init() {
		IgawCommon.startApplication(UnityPlayer.currentActivity);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		IgawCommon.endSession();
	}
	
	/**
	 * When _suspended is set, Unity first receives an empty FinishNomad; then, if the SDK has left
	 * its INIT state, a silent login runs, and only its failure sends FinishLogout. The flag is
	 * cleared before the login callback arrives.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		IgawCommon.startSession(UnityPlayer.currentActivity);
        if (CaramelActivity._suspended) {
			UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", "");
			HSPCore hsp = HSPCore.getInstance();
			if (hsp != null && hsp.getState() != HSPState.HSP_STATE_INIT) {
            	hsp.login(this, false, new HSPCore.HSPLoginCB() {
            		@Override
            		public void onLogin(HSPResult result, boolean playable) {
            			if (!result.isSuccess()) {
            				UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogout", "");
            			}
            		}
            	});
            }
            CaramelActivity._suspended = false;
        }
		// Extras from a notification tap carry the notification id; a bundle without
		// "notificationId" makes getInt return 0, so notification 0 is cancelled in that case.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				NotificationManager mng = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
				mng.cancel(bundle.getInt("notificationId"));
			}
		}
	}
	
	/**
	 * Name of the Unity GameObject that receives most callbacks; a few methods address other
	 * objects such as "LobbyRank", "AddressBook Receiver" or "PushAgreement".
	 */
	public static final String CONTROLLER = "Caramel Controller";
	static final int SNS_INVALID = -1;
	/**
	 * SNS_ codes select the social network in nomadSignin, caramelFeed and the KEY_TICKET lookup;
	 * only SNS_FACEBOOK has its own branch in this class.
	 */
	static final int SNS_DEFAULT = 0x00;
	static final int SNS_FACEBOOK = 0x01;
	static final int SNS_TWITTER = 0x02;
	static final int SNS_LINE = 0x03;
	static final int SNS_KAKAO_TALK = 0x04;
	static final int SNS_GREE = 0x05;
	/**
	 * KEY_ values are selectors that Unity puts in ids[0], ids[1] or ids[2] of caramelInt,
	 * caramelLong and caramelString; KEY_ID (-2) and KEY_APPLICATION (-5) are used as ids[0] just
	 * like the positive keys.
	 */
	static final int KEY_MESSAGE = -0x01;
	static final int KEY_ID = -0x02;
	static final int KEY_PASSWORD = -0x03;
	static final int KEY_DOMAIN = -0x04;
	static final int KEY_APPLICATION = -0x05;
	static final int KEY_INITIAL = 0x00;
	static final int KEY_CONFIG = 0x01;
	static final int KEY_GENUINE = 0x02;
	static final int KEY_SECURE = 0x03;
	static final int KEY_TICKET = 0x04;
	static final int KEY_DEVICE = 0x05;
	static final int KEY_COUNTRY = 0x06;
	static final int KEY_CARRIER = 0x07;
	static final int KEY_USER = 0x08;
	static final int KEY_HASH = 0x09;
	static final int KEY_AGE = 0x0A;
	static final int KEY_NICK = 0x0B;
	static final int KEY_PHOTO = 0x0C;
	static final int KEY_COMMENT = 0x0D;
	static final int KEY_MODERATE = 0x0E;
	static final int KEY_ASSOCIATE = 0x0F;
	static final int KEY_CONVERT = 0x28;
	static final int KEY_REVERT = 0x29;
	static final int KEY_REMOVE = 0x2A;
	static final int KEY_FRIENDS = 0x13;
	static final int KEY_PHOTOS = 0x12;
	static final int KEY_RECORDS = 0x14;
	static final int KEY_PROMOTION = 0x10;
	static final int KEY_USERS = 0x11;
	static final int KEY_DEBUG_LEVEL = 0x15;
	static final int KEY_LAUNCHING_ZONE = 0x16;
	static final int KEY_INVITE_MESSAGE = 0x18;
	static final int KEY_INVITE_FRIENDS = 0x19;
	static final int KEY_USER_PUBLIC = 0x1A;
	static final int KEY_DEFAULT_NICK = 0x1B;
	static final int KEY_DEFAULT_PHOTO = 0x1C;
	static final int KEY_NO_SLEEP = 0x1D;
	static final int KEY_MESSAGE_BLOCK = 0x1E;
	static final int KEY_MATE = 0x1F;
	static final int KEY_EXTRA = 0x20;
	static final int KEY_VALUE = 0x21;
	static final int KEY_SPACES = 0x22;
	/**
	 * KEY_CONTINUE (100) is the polling marker: a call that passes it asks for a result that an
	 * earlier call started loading.
	 */
	static final int KEY_CONTINUE = 0x64;
	/**
	 * MATE_ values are bit flags combined with |: a friend who has the game and is on the ignore
	 * list carries MATE_GAME | MATE_IGNORE = 9, and caramelInt can add MATE_PLAY and MATE_BLOCK on
	 * top.
	 */
	static final int MATE_NONE = 0x00;
	static final int MATE_GAME = 0x01;
	static final int MATE_PLAY = 0x02;
	static final int MATE_BLOCK = 0x04;
	static final int MATE_IGNORE = 0x08;
	/**
	 * KEY_CACHE_PATH (500), KEY_USE_PUSH and KEY_VALID_URL (1000) are further selectors, handled
	 * in caramelString.
	 */
	static final int KEY_CACHE_PATH = 0x1F4;
	static final int KEY_USE_PUSH = 0x17;
	static final int KEY_VALID_URL = 0x3E8;

	
	/**
	 * Invokes a public no-argument static method by class and method name; any reflection failure,
	 * including a missing class, is swallowed and gives null, with a stack trace printed only when
	 * the HSP debug level is not "NONE".
	 */
	static Object callStatic(String className, String methodName) {
		try {
			return Class.forName(className).getMethod(methodName).invoke(null);
		}
		catch (Exception e) {
			String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
			if (!level.equals("NONE")) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Takes the first public method with the right name and arity whose last parameter accepts the
	 * last argument; the other parameters are not compared. For queryHSPMemberNos(_ids, proxy) the
	 * last argument is a proxy of the callback interface. A null last argument fails inside the
	 * try and yields null.
	 */
	static Object callStatic(String className, String methodName, Object... params) {		
		try {
			Class<?> clazz = Class.forName(className);
			for (Method method : clazz.getMethods()) {
				if (method.getName().equals(methodName)) {
					Class<?>[] paramTypes = method.getParameterTypes();
					int len = paramTypes.length;
					if (len == params.length && isAssignableFrom(paramTypes[len - 1], params[len - 1].getClass())) {
						return method.invoke(null, params);
					}						
				}
			}
		}
		catch (Exception e) {
			String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
			if (!level.equals("NONE")) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Reads a public static field, such as an enum constant, by name; null when the class or field
	 * cannot be found.
	 */
	static Object getStatic(String className, String fieldName) {
		try {
			return Class.forName(className).getField(fieldName).get(null);
		}
		catch (Exception e) {
			String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
			if (!level.equals("NONE")) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Returns a new instance from the first public constructor whose parameters, checked one by
	 * one with isAssignableFrom, accept all arguments; null when none matches or any argument is
	 * null.
	 */
	static Object newObject(String className, Object... params) {
		try {
			for (Constructor<?> cons : Class.forName(className).getConstructors()) {
				Class<?>[] paramTypes = cons.getParameterTypes();
				if (params.length == paramTypes.length) {
					int i = 0;
					for (; i < params.length; i++) {
						if (!isAssignableFrom(paramTypes[i], params[i].getClass()))
							break;
					}
					if (i >= params.length) {
						return cons.newInstance(params);
					}
				}
			}
		}
		catch (Exception e) {
			String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
			if (!level.equals("NONE")) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * A null receiver short-circuits to null, which lets calls chain, as in
	 * callMethod(callStatic(...), "getAccessToken") when the static call found nothing.
	 */
	static Object callMethod(Object obj, String methodName) {
		if (obj != null) {
			try {
				return obj.getClass().getMethod(methodName).invoke(obj);
			}
			catch (Exception e) {
				String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
				if (!level.equals("NONE")) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Matches by name and parameter count only, so the first public method of that arity is
	 * invoked even if its types differ; a type mismatch then surfaces as an exception and the
	 * result is null.
	 */
	static Object callMethod(Object obj, String methodName, Object... params) {
		if (obj != null) {
			try {
				Class<?> clazz = obj.getClass();
				for (Method method : clazz.getMethods()) {
					if (method.getName().equals(methodName)) {
						Class<?>[] paramTypes = method.getParameterTypes();
						if (paramTypes.length == params.length) {
							return method.invoke(obj, params);
						}
					}
				}
			}
			catch (Exception e) {
				String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
				if (!level.equals("NONE")) {
					e.printStackTrace();
				}
			}
		}
		return null;		
	}
	
	/**
	 * Looks only at fields declared directly on the runtime class, not inherited ones, and makes
	 * them accessible so that private fields such as mThumbnailUrl can be read.
	 */
	static Object getField(Object obj, String fieldName) {
		if (obj != null) {
			try {
				Field[] fields = obj.getClass().getDeclaredFields();
				for (Field field : fields) {
					if (field.getName().equals(fieldName)) {
						field.setAccessible(true);
						return field.get(obj);
					}
				}
			}
			catch (Exception e) {
				String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
				if (!level.equals("NONE")) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Builds a dynamic proxy implementing the named interface, so SDK callback types that are only
	 * known by name can still be passed; every method called on the proxy goes to handler.
	 */
	static Object proxyHandler(String intfName, InvocationHandler handler) {
		try {
			Class<?> intf = Class.forName(intfName);
			return Proxy.newProxyInstance(intf.getClassLoader(), new Class<?>[] {intf}, handler);
		}
		catch (ClassNotFoundException e) {
			String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
			if (!level.equals("NONE")) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	/**
	 * Reflection reports primitive parameters as boolean.class or int.class while varargs
	 * arguments arrive boxed, so an int parameter with an Integer argument fails plain
	 * isAssignableFrom; these two extra tests accept that pairing. Other primitives, such as long
	 * or double, are still rejected.
	 */
	static boolean isAssignableFrom(Class<?> paramType, Class<?> argType) {
		return paramType.isAssignableFrom(argType)
				|| (paramType.equals(Boolean.TYPE) && argType.equals(Boolean.class))
				|| (paramType.equals(Integer.TYPE) && argType.equals(Integer.class));
	}
	
	/**
	 * Treats a missing reflective result, as when the optional class is absent, as false.
	 */
	static boolean defaultIfNull(Object value) {
		return value != null ? ((Boolean)value).booleanValue() : false;
	}
	
	/**
	 * Page size for the friend and ignore lists: a page shorter than 100 is taken as the last one,
	 * and requestUsersInFriends resolves at most 5 * 100 = 500 ids per call.
	 */
	static final int REQUEST_LIMIT = 100;
	static Handler _handler = null;
	/**
	 * clientVer carries the market code in its last two characters: "1.2.3KG" gives _clientVer
	 * "1.2.3" and _marketCode "KG", and a string shorter than two characters throws. The
	 * configuration is written before HSPCore.createInstance so that the new instance picks it up.
	 */
	public static void nomadStartup(int gameNo, String serviceId, String clientVer, String serverUrl, String locale) {		
		HSPConfiguration config = HSPConfiguration.getInstance(UnityPlayer.currentActivity);
		if (!config.getDebugLevel().equals("NONE")) {
			Log.d(TAG, "nomadStartup serverUrl : " + serverUrl+"clientVer : " + clientVer);
		}
		_gameNo = gameNo;
    	_serviceId = serviceId;            
    	_clientVer = clientVer.substring(0, clientVer.length() - 2);
    	_marketCode = clientVer.substring(clientVer.length() - 2, clientVer.length());
    	_serverUrl = serverUrl;
    	_locale = locale;
		config.setMarketCode(_marketCode);
		config.setAddressLaunching(_serverUrl);
		config.setLocale(_locale);
		config.setIsUsePush(true);
		config.setUseAutoSuspend(false);
        config.setShowUiVersionCheck(false);
        config.setShowUiMaintenance(false);
		if (!config.getDebugLevel().equals("NONE")) {
			Log.d(TAG, "nomadStartup,HSPConfiguration=" + config.toString());
		}
		// If the first creation leaves no instance, push is switched off and creation is tried
		// once more.
		HSPCore.createInstance(UnityPlayer.currentActivity, _gameNo, _serviceId, _clientVer);
		if (null == HSPCore.getInstance()) {
			config.setIsUsePush(false);
			HSPCore.createInstance(UnityPlayer.currentActivity, _gameNo, _serviceId, _clientVer);
		}
        // All three account-ending events send FinishLogout to Unity; withdrawal sends "1" and the
        // other two send "", which is how Unity tells them apart.
        HSPCore.getInstance().addAfterLogoutListener(new HSPCore.HSPAfterLogoutListener() {
        	@Override
        	public void onAfterLogout() {
        		UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogout", "");
            }
        });
		HSPCore.getInstance().addAfterResetAccountListener(new HSPCore.HSPAfterResetAccountListener() {
			@Override
			public void onAfterResetAccount() {
				UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogout", "");
				}});
		HSPCore.getInstance().addAfterWithdrawAccountListener(new HSPCore.HSPAfterWithdrawAccountListener() {
			@Override
			public void onAfterWithdrawAccount() {
				UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogout", "1");
				}});
	}
	
	/**
	 * Maps the two-character "state" service property to a name for the PlatformNotAvailable
	 * payload in nomadLogin; "02", "04", "08" and "10" are handled before this is reached there,
	 * and an unlisted code such as "05" becomes LAUNCHING_UNKNOWN.
	 */
	static String launchingStateToString(String state) {
		return state.equals("00") ? "LAUNCHING_OK"
				: state.equals("01") ? "LAUNCHING_GAME_INFO_FAIL"
				: state.equals("02") ? "LAUNCHING_CLIENT_VERSION_FAIL"
				: state.equals("03") ? "LAUNCHING_CLIENT_LATESET_VERSION_EXIST"
				: state.equals("04") ? "LAUNCHING_IXRORIO_INSPECTION"
				: state.equals("08") ? "LAUNCHING_GAME_INSPECTION"
				: state.equals("10") ? "LAUNCHING_PLATFORM_INSPECTION"
				: state.equals("91") ? "LAUNCHING_BLOCKED_DEVICE"
				: state.equals("92") ? "LAUNCHING_NOT_USABLE_DEVICE"
				: state.equals("99") ? "LAUNCHING_INTERNAL_ERROR"
				: state.equals("FF") ? "LAUNCHING_ACCESS_DENIED" : "LAUNCHING_UNKNOWN";
	}
	
	/**
	 * Turns an HSPResult code into the name sent in nomadLogin's generic failure payload; codes
	 * not listed fall to UNKNOWN_ERROR, the same text as 61440.
	 */
	static String resultCodeToString(int code) {
		String description;
		switch (code) {
			case -2130706430 :
				description = "EXIST_SNO";
				break;
			case -2130706427 :
				description = "CANNOT_FOUND_ACCOUNT";
				break;
			case -2130706426 :
				description = "ID_WAS_BANNED";
				break;
			case -2130665472 :
				description = "NOT_EXIST_AUTH_DATA";
				break;
			case -2130665471 :
				description = "WRITE_AUTH_DATA_FAIL";
				break;
			case -2130661376 :
				description = "INVALID_USING_API";
				break;
			case -2130661375 :
				description = "INVALID_USING_LOGIN_API";
				break;
			case -2130657280 :
				description = "INVALID_ARGUMENT";
				break;
			case -2130657279 :
				description = "TIME_OUT";
				break;
			case -2130653184 :
				description = "INVALID_SYSTEM_INFO";
				break;
			case 4099 :
				description = "INVALID_PARAMETER";
				break;
			case 4100 :
				description = "NOT_ENOUGH_MEMORY";
				break;
			case 4101 :
				description = "NOT_INITIALIZED";
				break;
			case 4103 :
				description = "JSON_PARSING";
				break;
			case 8193 :
				description = "GAMEINFO_FAIL";
				break;
			case 8194 :
				description = "CLIENT_VERSION_FAIL";
				break;
			case 8196 :
				description = "IXRORIO_INSPECTION";
				break;
			case 8198 :
				description = "PLATFORM_INSPECTION";
				break;
			case 8199 :
				description = "BLOCKED_DEVICE";
				break;
			case 8200 :
				description = "USABLE_DEVICE";
				break;
			case 8201 :
				description = "UPDATE_FAIL";
				break;
			case 8202 :
				description = "NOT_LOGINABLE";
				break;
			case 8203 :
				description = "NOT_PLAYABLE";
				break;
			case 61440 :
				description = "UNKNOWN_ERROR";
				break;
			case 61441 :
				description = "INTERNAL_ERROR";
				break;
			case 61442 :
				description = "INVALID_INTERNAL_STATE";
				break;
			default :
				description = "UNKNOWN_ERROR";
				break;
		}
		return description;
	}
	
	public static void nomadShutdown() {
	}
	
	/**
	 * Silent login at start-up; success goes through the same payload builder as nomadLogin, but
	 * any failure sends an empty FinishLogin without nomadLogin's detailed reasons.
	 */
	public static void nomadAuto() {
		HSPCore.getInstance().login(UnityPlayer.currentActivity, false, new HSPCore.HSPLoginCB() {
			@Override
			public void onLogin(HSPResult result, boolean playable) {
				if (result.isSuccess()) {
					sendLoginSuccessWithProfile(0);
				}
				else {
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin", "");
				}
			}
		});
	}

	/**
	 * On the IXRORIO domain the profile is loaded first so its id can go into the payload. A
	 * failed load or an empty id still sends the payload, just without the id. code is passed
	 * through to sendLoginSuccess unchanged.
	 */
	public static void sendLoginSuccessWithProfile(final int code) {
		// _uiDomain must be set before sendLoginSuccess runs, since that method chooses the
		// account-type character from it; nomadCustomers and nomadHelp reuse it as well.
		_uiDomain = (String)HSPCore.getInstance().getServiceProperties().getValue("serviceDomain");
		Log.d(TAG, "nomadsendLoginSuccessWithProfile : " + _uiDomain);
		if (!_uiDomain.equals("IXRORIO")) {
			sendLoginSuccess(code, null);
		}
		else {
			// HSPMyProfile 으로 프로파일을 받아서 거기 있는 UserID를 어쨌든 쓴다.    
			HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
                @Override                   
                public void onMyProfileLoad(HSPMyProfile myProfile, HSPResult hspResult) {  
                    if (hspResult.isSuccess()) {
                    	String ixrorioId = myProfile.getIxrorioID();
                    	if (ixrorioId != null && ixrorioId.length() > 0) {
                    		sendLoginSuccess(code, ixrorioId);
                    		return;
                    	}
                    }
                    sendLoginSuccess(code, null);
                }
			});
		}
	}
	
	/**
	 * Null until a login succeeds or updateHSPData loads the properties; nomadCustomers treats
	 * null as "reload first".
	 */
	static String _uiDomain = null;
	/**
	 * Builds the FinishLogin payload: "@", an optional status word, "#$" plus the ticket only when
	 * one exists, then the download URL and the game, LCS and photo server addresses, each after
	 * "$". Then come "!" and an account-type character, "!" and the Snapdragon flag, "!" and the
	 * terms flag. Each value is written as hex length "=" value, and a missing value leaves an
	 * empty slot, so a plain non-guest login without ticket or addresses reads "@$$$$!0!0!0".
	 */
	public static void sendLoginSuccess(int code, Object ixrorioId) {
		String str = "@";
		HSPServiceProperties properties = HSPCore.getInstance().getServiceProperties();
		HSPServiceProperties.HSPLaunchingState state = properties.getLaunchingState();
		// Code 4107 comes from nomadLogin's unsecure-launching case and outranks the newer-version
		// notice, so at most one status word is written.
		if (code == 4107) {
			str += "UnsecureLaunching";
		}
		else {
			if (state.equals(HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST)) {
				str += "LaterVersionExists";
			}
		}
		String ticket = HSPCore.getInstance().getTicket();
		if (ticket != null && ticket.length() > 0) {
			// Example: a 10-character ticket is written as "#$a=" followed by the ticket.
			str += "#$" + Integer.toHexString(ticket.length()) + "=" + ticket;
		}
		str += "$";
		String downLoadUrl = properties.getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_DOWNLOAD_URL);
		if (downLoadUrl != null && downLoadUrl.length() > 0) {
			str += Integer.toHexString(downLoadUrl.length()) + "=" + downLoadUrl;
		}
		str += "$";
		String serverUrl = properties.getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_GAMESVR);
		if (serverUrl != null && serverUrl.length() > 0) {
			str += Integer.toHexString(serverUrl.length()) + "=" + serverUrl;
		}
		str += "$";
		String lcsUrl = properties.getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_LCS);
		if (lcsUrl != null && lcsUrl.length() > 0) {
			str += Integer.toHexString(lcsUrl.length()) + "=" + lcsUrl;
		}
		str += "$";
		String photoUrl = properties.getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_PHOTO);
		if (photoUrl != null && photoUrl.length() > 0) {
			str += Integer.toHexString(photoUrl.length()) + "=" + photoUrl;
		}
		str += "!";
    	// Appending an int writes its decimal digits: str += 0x03 adds "3", 0x01 adds "1" and 0x00
    	// adds "0", while the char cases add letters. The account type is therefore always one
    	// character: "3" or "J" on LINEGAME, "0" or "G" on IXRORIO, and "0", "1", "G" or "H"
    	// elsewhere.
    	if (_uiDomain.equals("LINEGAME")) {
    		Object obj = callStatic("com.ixrorio.hsp.line.HSPLine", "isAccountAuthorized");
    		if (obj != null && (Boolean)obj) {
    			str += 0x03;
    		}
    		else {
    			str += 'J';
    		}		
    	}
    	else if (_uiDomain.equals("IXRORIO")) {
    		// On IXRORIO only the presence of the id matters; the id itself is not written into
    		// the payload.
    		if (ixrorioId == null) {
    			str += 'G';
    		}
    		else {
    			str += 0x00;
    		}		
    	}
    	else {
    		boolean isGuest = false;
    		Object type = callMethod(HSPCore.getInstance(), "loginType");
    		// Guest detection goes through reflection, comparing loginType() with the
    		// HSP_LOGIN_TYPE_GUEST constant; if either lookup fails the user counts as not a
    		// guest.
    		if (type != null && type.equals(getStatic("com.ixrorio.hsp.HSPCore$HSPLoginType", "HSP_LOGIN_TYPE_GUEST"))) {
    			isGuest = true;
    		}		
    		if (loggedInAs("facebook")) {
    			if (isGuest) {
    				str += 'H';
    			}
    			else {
    				str += 0x01;
    			}
    		}
    		else {
    			if (isGuest) {
    				str += 'G';
    			}
    			else {
    				str += 0x00;
    			}
    		}
    	}

		//기기 구분 코드 (형식 : Y/N )Y = 스냅드래곤 최적화 기기 / N = 스냅드래곤 최적화 아닌기기
		String deviceInfoVal = (String)properties.getServicePropertiesMap().get("isSnapdragon");
		if ( deviceInfoVal != null && deviceInfoVal.equals("Y")){	//Y = 스냅드래곤
			str += "!1";
		}else{	//N = 스냅드래곤 아닌기기
			str += "!0";
		}

		// "!1" when the terms web view has been opened, "!0" otherwise.
		if(HSPUtil.isOpenedTermsWebview()) {
			str +="!1";
		}else {
			str +="!0";
		}
		Log.d(TAG, "nomadsendLoginSuccess : " + str);
		UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin", str);
		// SendLoginToAD only writes a log line.
		SendLoginToAD();
	}
	
	/**
	 * Exact, case-sensitive comparison with the HSP_LOGIN_IDP configuration item; an unset item
	 * gives false.
	 */
	static boolean loggedInAs(String idp) {
		String idpInfo = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getConfigurationItem("HSP_LOGIN_IDP");
    	return idpInfo != null && idpInfo.equals(idp);
    }	
    
	/**
	 * Maps the numeric provider code from Unity to an OAuth provider for the next nomadLogin;
	 * unlisted codes, such as 1 or 3, fall back to GUEST.
	 */
	public static void setAuthType(int nType) {
		switch (nType) {
			case 2 :
				_authtype = HSPOAuthProvider.FACEBOOK;
				break;
			case 4 :
				_authtype = HSPOAuthProvider.GOOGLE;
				break;
			case 5:
				_authtype = HSPOAuthProvider.IXRORIO;
				break;
			case 6:
				_authtype = HSPOAuthProvider.NAVER;
				break;
			case 7:
				_authtype = HSPOAuthProvider.PAYCO;
				break;
			case 10:
				_authtype = HSPOAuthProvider.IXRORIO_EX;
				break;
			case 12:
				_authtype = HSPOAuthProvider.POKETROKET;
				break;
			case 13:
				_authtype = HSPOAuthProvider.NEID;
				break;
			case 14:
				_authtype = HSPOAuthProvider.GUEST;
				break;
			case 16:
				_authtype = HSPOAuthProvider.HANGAMEJP;
				break;
			case 17:
				_authtype = HSPOAuthProvider.HANGAMEJP_EMAIL;
				break;
			default:
				_authtype = HSPOAuthProvider.GUEST;
				break;
		}
		Log.d(TAG, "setAuthType : " + nType + "/" +_authtype.toString());
	}
	
	// 인증 OAuth 종류 결정
	private static HSPOAuthProvider getOAuthProviderType() {
		return _authtype;
	}
	
	/**
	 * IXRORIO is used until Unity calls setAuthType.
	 */
	static HSPOAuthProvider _authtype = HSPOAuthProvider.IXRORIO;
	
	public static void nomadLogin() {
		final HSPOAuthProvider type = getOAuthProviderType();
		Log.i(TAG, "Call ---> nomadLogin : " + type);
		HSPCore.getInstance().login(UnityPlayer.currentActivity, type, new HSPCore.HSPLoginCB() {
			@Override
			public void onLogin(HSPResult result, boolean playable) {
				String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
				if (!level.equals("NONE")) {
					Log.i(TAG, "onLogin," + result);
				}
				if (result.isSuccess()) {
					sendLoginSuccessWithProfile(0);
				}
				else {
					if (result.getCode() == 4107 && result.getDetailCode() == 24577) {
				    	sendLoginSuccessWithProfile(4107);
					}
					else {
						int code = result.getCode();
						if (code == 16389) {
							UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin", "@LoginCancelled");
							return;
						}
						HSPServiceProperties properties = HSPCore.getInstance().getServiceProperties();
						if (properties != null && properties.getServicePropertiesMap() != null) {
							String state = (String)properties.getServicePropertiesMap().get("state");
							if (state != null && state.length() > 0) {
								// Failure payloads keep the success layout, "@word#$" plus an
								// empty ticket slot "$" and then one hex-length field, so Unity
								// can parse them with the same reader.
								if (state.equals("02")) {	// LAUNCHING_CLIENT_VERSION_FAIL
									String url = properties.getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_DOWNLOAD_URL);
									if (url != null && !url.isEmpty()) {
										UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin", "@ClientVersionMismatch#$" + "$" + Integer.toHexString(url.length()) + "=" + url);
									}
									else {
										// An empty download URL is still sent as a zero-length
										// field "0=".
										UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin", "@ClientVersionMismatch#$" + "$0=");										
									}
								}
								else if (state.equals("04") || state.equals("08") || state.equals("10")) {
									String url = (String)properties.getServicePropertiesMap().get("maintenanceInfoUrl");
									// A missing maintenance URL also becomes a zero-length field.
									if (url == null)
										url = "";
									UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin", "@NowInMaintenance" + "#$" + "$" + Integer.toHexString(url.length()) + "=" + url);
								}
								else {
									String description = launchingStateToString(state);
									UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin", "@PlatformNotAvailable" + "#$" + "$" + Integer.toHexString(description.length()) + "=" + description);									
								}
								return;
							}
						}
						String description = resultCodeToString(code);
						// Example: code 8194 is 0x2002 and maps to CLIENT_VERSION_FAIL, 19
						// characters, so Unity receives "@#2002$$13=CLIENT_VERSION_FAIL".
						UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogin", "@" + "#" + Integer.toHexString(code) + "$" + "$" + Integer.toHexString(description.length()) + "=" + description);
					}
				}
			}
		});
	}
	
	/**
	 * reset false logs out and answers with LogoutResult. reset true withdraws the account; this
	 * callback only reports failure as a hex code, and a successful withdrawal reaches Unity
	 * through the listener registered in nomadStartup, which sends FinishLogout "1".
	 */
	public static void nomadLogout(boolean reset, boolean openLogoutView) {
		Log.i(TAG, "Call ---> nomadLogout : reset=" + reset + ", openLogoutView=" + openLogoutView);
		if (!reset) {
			HSPCore.getInstance().logout(openLogoutView, new HSPCore.HSPLogoutCB() {
				@Override
				public void onLogout(HSPResult result) {
					Log.i(TAG, "HSPCore.getInstance().logout().onLogout() = " + result.isSuccess() + ", code = " + result.getCode());					
					String ret = result.isSuccess() ? "TRUE" : "FALSE";
					// "TRUE" on success, "FALSE" when the failure code is 16389, "ERROR" for any
					// other failure.
					UnityPlayer.UnitySendMessage(CONTROLLER, "LogoutResult", !result.isSuccess() && result.getCode() != 16389 ? "ERROR" : ret);
				}
			});
		}
		else {
			HSPCore.getInstance().withdrawAccount(new HSPCore.HSPWithdrawAccountCB() {
				@Override
				public void onAccountWithdraw(HSPResult result) {
					if (!result.isSuccess()) {
						UnityPlayer.UnitySendMessage(CONTROLLER, "FinishLogout", Integer.toHexString(result.getCode()));
					}
				}
			});
		}
	}
	
	public static void nomadStatus() {
		HSPCore.getInstance().getServiceProperties().loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
			@Override
			public void onServicePropertiesLoad(HSPResult result) {
				if (result.isSuccess()) {
					HSPServiceProperties properties = HSPCore.getInstance().getServiceProperties();
					HSPServiceProperties.HSPLaunchingState state = properties.getLaunchingState();
					if (state == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION
							|| state == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION
							|| state == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION) {
						String url = (String)properties.getServicePropertiesMap().get("maintenanceInfoUrl");
						if (url != null) {
							UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", "@NowInMaintenance$" + Integer.toHexString(url.length()) + "=" + url);
						}
					}
				}
			}
		});
	}
	
	/**
	 * For Facebook, a user not yet signed in through Facebook goes through HSPFacebook.login and
	 * gets the access token, or "" without one. An existing Facebook login instead maps the
	 * account and returns the token of the active Facebook session. Other networks map the account
	 * and send "1" on success. A failure with code 16389 is reported as "SigninCancelled".
	 */
	public static void nomadSignin(int sns) {
		switch (sns) {
			case SNS_FACEBOOK : {
				if (!loggedInAs("facebook")) {
					HSPFacebook.login(false, new HSPFacebook.HSPFacebookLoginCB() {
						@Override
						public void onLogin(HSPResult result) {
							if (result.getCode() == 16389) {
								UnityPlayer.UnitySendMessage(CONTROLLER, "FinishSignin", "SigninCancelled");
							}
							else {
								HSPOAuth20 auth = HSPFacebook.getOAuthInfo();
								UnityPlayer.UnitySendMessage(CONTROLLER, "FinishSignin", auth != null && auth.hasAccessToken() ? auth.getAccessToken() : "");
							}
						}
					});
				}
				else {
					HSPCore.getInstance().requestMappingToAccount(new HSPCore.HSPRequestMappingToAccountCB() {
						@Override
						public void onIdpIDMap(HSPResult result) {
							String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
							if (!level.equals("NONE")) {
								Log.i(TAG, "onIdpIDMap," + result);
							}
							int code = result.getCode();
							// A mapping result with code 16393 sends no FinishSignin at all.
							if (code != 16393) {
								if (result.isSuccess()) {
									Object fbSession = callStatic("com.facebook.Session", "getActiveSession");
									// The token is read through reflection; without the Facebook
									// Session class or an active session the chained calls give
									// null, and that null is passed on.
									UnityPlayer.UnitySendMessage(CONTROLLER, "FinishSignin", (String)callMethod(fbSession, "getAccessToken"));
								}
								else if (code == 16389) {
									UnityPlayer.UnitySendMessage(CONTROLLER, "FinishSignin", "SigninCancelled");
								}
								else {
									UnityPlayer.UnitySendMessage(CONTROLLER, "FinishSignin", "");
								}
							}
						}
					});
				}
			}
			break;
			default : {
				HSPCore.getInstance().requestMappingToAccount(new HSPCore.HSPRequestMappingToAccountCB() {
					@Override
					public void onIdpIDMap(HSPResult result) {
						String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
						if (!level.equals("NONE")) {
							Log.i(TAG, "onIdpIDMap," + result);
						}
						if (result.getCode() == 16389) {
							UnityPlayer.UnitySendMessage(CONTROLLER, "FinishSignin", "SigninCancelled");
						}
						else {
							UnityPlayer.UnitySendMessage(CONTROLLER, "FinishSignin", result.isSuccess() ? "1" : "");
						}
					}
				});
			}
		}
	}
	
	/**
	 * Each UI launcher adds _uiEventListener before launching, because its onClose removes it
	 * again; that onClose is what reports profile changes to Unity.
	 */
	public static void nomadDefault() {
		HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
		HSPUiUri uri = HSPUiFactory.getUiUri("gameplus");
		HSPUiLauncher.getInstance().launch(uri);
	}

	public static void nomadUser() {
		HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
		HSPUiUri uri = HSPUiFactory.getUiUri("profile.myprofile");
		HSPUiLauncher.getInstance().launch(uri);
	}

	public static void nomadOther(long user) {
		HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);						
		HSPUiUri uri = HSPUiFactory.getUiUri("profile.userprofile");
		uri.setParameter("memberNo", Long.toString(user));
		HSPUiLauncher.getInstance().launch(uri);
	}

	public static void nomadFriends(int type) {
		HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
		// A nonzero type opens the follow screen, zero the list of followed users.
		HSPUiUri uri = HSPUiFactory.getUiUri(type != 0 ? "social.follow" : "social.followinglist");
		HSPUiLauncher.getInstance().launch(uri);
	}

	public static void nomadMessages() {
		HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);						
		HSPUiUri uri = HSPUiFactory.getUiUri("message.list");
		HSPUiLauncher.getInstance().launch(uri);
	}

	public static void nomadRankings() {
		HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
		HSPUiUri uri = HSPUiFactory.getUiUri("ranking.list");
		uri.setParameter("gameNo", Integer.toString(HSPCore.getInstance().getGameNo()));
		uri.setParameter("memberNo", Long.toString(HSPCore.getInstance().getMemberNo()));
		HSPUiLauncher.getInstance().launch(uri);
	}

	public static void nomadAchievements() {
		HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
		HSPUiUri uri = HSPUiFactory.getUiUri("achievement.list");
		uri.setParameter("gameNo", Integer.toString(HSPCore.getInstance().getGameNo()));
		uri.setParameter("memberNo", Long.toString(HSPCore.getInstance().getMemberNo()));
		HSPUiLauncher.getInstance().launch(uri);
	}

	/**
	 * Without a cached domain, updateHSPData loads service properties and calls back into this
	 * method, which then takes the launch branch; if that load fails no screen opens and Unity is
	 * not told.
	 */
	public static void nomadCustomers() {
		if (_uiDomain == null) {
			// domain, id가 없으면 서버로부터 다시 받음
			CaramelActivity.updateHSPData();
		}
		else {
			HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
			HSPUiUri uri = HSPUiFactory.getUiUri("supports.cscenter");
			Log.i(TAG, "nomadCustomers - Domain : " + _uiDomain);
			if (_uiDomain != null)
				uri.setParameter("_serviceDomain", _uiDomain);
			Log.i(TAG, "nomadCustomers - userid : " + _uiId);
			if (_uiId != null)
				uri.setParameter("_serviceUserId", _uiId);
			HSPUiLauncher.getInstance().launch(uri);
		}
	}

	/**
	 * Refreshes both _uiDomain and _uiId, which nomadCustomers and nomadHelp pass to the support
	 * pages as _serviceDomain and _serviceUserId.
	 */
	static void updateHSPData() {
		HSPServiceProperties sp = HSPCore.getInstance().getServiceProperties();
		sp.loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {
			@Override
			public void onServicePropertiesLoad(HSPResult result) {
				if (result.isSuccess()) {
					Log.d(TAG, "HSPServiceProperties가 정상적으로 로드되었다.");
					HSPServiceProperties sp = HSPCore.getInstance().getServiceProperties();
					_uiDomain = (String)sp.getValue("serviceDomain");
					_uiId = (String)sp.getValue("serviceUserId");
					nomadCustomers();
				}
				else {
					Log.d(TAG, "HSPServiceProperties load failed");
				}
			}
		});
	}

	/**
	 * Searches the promotion lists of shape ordinals 0, 1 and 2 in that order and launches the
	 * first item whose id matches. A null list counts as empty, and with no match the default
	 * promotion screen is launched instead.
	 */
	public static void nomadPromotions(int promotion_id) {
		HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
		
		for (int i = 0; i < 3; i++) {
	        List<PromotionItem> itemList = HSPCGP.getPromotionInfo(CGPType.ShapeType.NORMAL.getShapeTypeByOrdinal(i));
	        for(PromotionItem item : itemList != null ? itemList : new ArrayList<PromotionItem>()) {
	            if(item.getPromotionId() == promotion_id) {
	            	HSPCGP.launchPromotion(UnityPlayer.currentActivity, item);
	            	return;
	            }
	        }
		}
    	HSPCGP.launchPromotion(UnityPlayer.currentActivity);
	}

	/**
	 * Unlike nomadCustomers this does not reload missing data; an unknown domain or user id is
	 * simply left out of the parameters.
	 */
	public static void nomadHelp() {
		HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
		HSPUiUri uri = HSPUiFactory.getUiUri("supports.faq");
		if (_uiDomain != null)
			uri.setParameter("_serviceDomain", _uiDomain);
		if (_uiId != null)
			uri.setParameter("_serviceUserId", _uiId);
		HSPUiLauncher.getInstance().launch(uri);
	}

    /**
     * With titlebar false the top bar is hidden and title is not used; nomadWebPortrait below
     * differs only in forcing portrait orientation.
     */
    public static void nomadWeb(String title, String url, boolean titlebar) {
		HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
		HSPUiUri uri = HSPUiFactory.getUiUri("webview");
		uri.setParameter("weburl", url);
		if (!titlebar) {
			uri.setParameter("_topbarShow", "false");
		}
		else {
			uri.setParameter("_title", title);
		}
		HSPUiLauncher.getInstance().launch(uri);
	}
	
    public static void nomadWebPortrait(String title, String url, boolean titlebar) {
		HSPUiLauncher.getInstance().addUiEventListener(_uiEventListener);
		HSPUiUri uri = HSPUiFactory.getUiUri("webview");
		uri.setParameter("weburl", url);
		uri.setParameter("_orientation", "portrait");
		if (!titlebar) {
			uri.setParameter("_topbarShow", "false");
		}
		else {
			uri.setParameter("_title", title);
		}
		HSPUiLauncher.getInstance().launch(uri);
	}

	/**
	 * Writes the chosen image as PNG to a fixed name in the external cache directory, replacing
	 * the previous one. Unity gets the file path, or "" when writing fails, and a failed pick
	 * sends nothing. PNG is lossless, so the quality argument 0 has no effect.
	 */
	public static void nomadGallery() {
		HSPUtil.getSelectedImageFromGallery(new HSPUtil.HSPDownloadImageCB() {
		@Override
			public void onImageDownload(Bitmap photo, HSPResult result) {
				if (result.isSuccess()) {
					String filePath = UnityPlayer.currentActivity.getExternalCacheDir() + "/__temporary_photo.png";
					String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
					if (!level.equals("NONE")) {
						Log.i(TAG, "onImageDownload,photo=" + photo + ",format=" + photo.getConfig());
					}
					// compress returning false, or an IOException, falls through to the empty-path
					// message below.
					try (OutputStream output = new BufferedOutputStream(new FileOutputStream(filePath))) {
						if (photo.compress(Bitmap.CompressFormat.PNG, 0, output)) {
							output.close();
							UnityPlayer.UnitySendMessage(CONTROLLER, "FinishGallery", filePath);
							return;
						} 
					}
					catch (IOException e) {
					}
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishGallery", "");
				}
			}	
		});
	}

	/**
	 * Generic call-through: finds the first public static method of class launcher named method
	 * and fills its parameters with args in order. If it takes more parameters than args, the last
	 * one gets a callback proxy that sends "" on success or the failure detail to
	 * receiver.message; otherwise a Boolean return value is sent as "true" or "false". Example:
	 * m(String, String, Callback) with args {"a", "b"} is called as m("a", "b", proxy). Failures
	 * are only logged.
	 */
	public static void nomadLaunch(String launcher, String method, String[] args, final String receiver, final String message) {		
		try {
			for (Method m : Class.forName(launcher).getMethods()) {
				if (m.getName().equals(method)) {
					Class<?>[] types = m.getParameterTypes();
					Object[] params = new Object[types.length];
					for (int i = 0; i < params.length && i < args.length; i++) {
						params[i] = args[i];
					}
					if (types.length > args.length) {
						params[params.length - 1] = proxyHandler(types[params.length - 1].getName(), new InvocationHandler() {
							@Override
							public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
								// The callback is taken to receive the HSPResult as its first
								// argument; when the result has no detail text the decimal code is
								// sent instead.
								HSPResult result = (HSPResult)args[0];
								if (result.isSuccess()) {
									UnityPlayer.UnitySendMessage(receiver, message, "");
								}
								else {
									String detail = result.getDetail();
									if (detail == null) {
										detail = Integer.toString(result.getCode());
									}
									UnityPlayer.UnitySendMessage(receiver, message, detail);
								}
								return null;
							}
						});
						m.invoke(null, params);
					}
					else {
						Object ret = m.invoke(null, params);
						if (ret instanceof Boolean) {
							UnityPlayer.UnitySendMessage(receiver, message, ret.toString());
						}
					}
					return;
				}
			}
		}
		catch (Exception e) {
			String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
			if (!level.equals("NONE")) {
				e.printStackTrace();
			}			
		}
		return;
	}

	/**
	 * Reports score for ranking factor factor without a callback, so Unity gets no confirmation.
	 */
	public static void nomadRecord(int factor, double  score) {
		HSPRanking.reportRankingScore(score, factor, null, null);
	}

	public static void nomadAchieve(String achievement_id) {
		HSPAchievement.reportAchievement(achievement_id, null);
	}

	/**
	 * Values compared with nomadFriend's int type: 1 follows, 2 blocks, and
	 * RELATIONS_TYPE_FOLLOWER (3) or any other type does nothing and sends no message.
	 */
	public enum RelationsType     
	{         
		RELATIONS_TYPE_FRIEND ((byte) 0x01),         
		RELATIONS_TYPE_BLOCKING ((byte) 0x02),         
		RELATIONS_TYPE_FOLLOWER ((byte) 0x03);                  
		public byte value;         
		RelationsType(byte b)         
		{             
			value = b;			 
		}             
	};
	
	/**
	 * Converts the member numbers to a list and follows or blocks them; Unity receives the fixed
	 * "##$$!!!!1" on success or "#" plus the hex error code.
	 */
	public static void nomadFriend(int type, long[] ids) {
		ArrayList<Long> memberIds = new ArrayList<Long>(ids.length);
		for (long id : ids) {
			memberIds.add(id);
		}
		if (type == CaramelActivity.RelationsType.RELATIONS_TYPE_FRIEND.value)
		{
			HSPSocial.followMembers(memberIds, new HSPSocial.HSPFollowMembersCB() {
                
                @Override
                public void onMembersFollow(List<Long> followingList,    
                                            HSPResult result) {
					if (result.isSuccess()) {
						UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", "##$$!!!!1");
					}
					else {
						UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", "#" + Integer.toHexString(result.getCode()));
					}}});
		}
		else if (type == CaramelActivity.RelationsType.RELATIONS_TYPE_BLOCKING.value)
		{
			HSPSocial.blockMembers(memberIds, new HSPSocial.HSPBlockMembersCB() {
                
                @Override
                public void onMembersBlock(List<Long> blockingList,   
                                               HSPResult result) {
					if (result.isSuccess()) {
						UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", "##$$!!!!1");
					}
					else {
						UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", "#" + Integer.toHexString(result.getCode()));
					}}});
		}
	}

	/**
	 * -1 reports connection info; any other step is reported as an inflow step offset by 1000, so
	 * step 5 is sent as 1005.
	 */
	public static void nomadReport(int step) {
		if (step == -1) {
			HSPBip.reportConnectedInfo(null);
		}
		else {				
			HSPBip.reportInflowStep(step + 1000, null);
		}
	}

	/**
	 * A negative code suspends the SDK. A non-negative code resumes: if the SDK has left INIT a
	 * silent login runs first, and either way Unity receives FinishResume with the same code, for
	 * example "3", whatever the login result.
	 */
	public static void nomadPause(int code) {
		Log.i(TAG, "nomadPause : " + code);
		if (code < 0) {
			HSPCore.getInstance().suspend(null);
		}
		else {
			if (HSPCore.getInstance().getState() != HSPState.HSP_STATE_INIT) {
				HSPCore.getInstance().login(UnityPlayer.currentActivity, false, new ResumeCallback(code));
			}
			else {
				UnityPlayer.UnitySendMessage(CONTROLLER, "FinishResume", Integer.toString(code));
			}
		}
	}
	
	/**
	 * Reports to FinishPromotion: "#" and the hex error code on failure, "#0" when there is no
	 * promotion. Otherwise it sends "##" hex id "#" hex type code, then either button URL and
	 * bubble text (type 1) or the banner URL for the current rotation, then the reward code and
	 * hex value or "$#". Example: id 26, type 2, portrait banner URL of 30 characters, no reward
	 * gives "##1a#2$1e=" + URL + "$$#". Other states send nothing.
	 */
	public static void nomadPromote() {
        CGPService.getInstance().checkPromotion(UnityPlayer.currentActivity, new HSPCGP.CheckPromotionCB() {
            public void onCheckPromotion(HSPResult hspResult, Object extraObject, PromotionState promotionState) {
            	if (!hspResult.isSuccess()) {        			
        			UnityPlayer.UnitySendMessage(CONTROLLER, "FinishPromotion", "#" + Integer.toHexString(hspResult.getCode()));
            	}
            	else {
            		switch (promotionState) {
            			case CGP_NONE :
            				UnityPlayer.UnitySendMessage(CONTROLLER, "FinishPromotion", "#0");
            				break;
            			case CGP_PROMOTION_EXISTS :
            			case CGP_REWARD_REQUIRED :
            			{
            				PromotionInfo info = CGPService.getInstance().getPromotionInfo();
            				String msg = "##" + Integer.toHexString(info.getPromotionId()) + "#" + Integer.toHexString(info.getTypeCode());
            				if (info.getTypeCode() == 1) {
            					msg += "$" + Integer.toHexString(info.getButtonUrl().length()) + "=" + info.getButtonUrl() + "$" + Integer.toHexString(info.getBubbleText().length()) + "=" + info.getBubbleText();
            				}
            				else {
            					// Rotation 0 or 180 takes the portrait banner and 90 or 270 the
            					// landscape one.
            					int direction = ((WindowManager)UnityPlayer.currentActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            		        	switch (direction) {
            		        	case Surface.ROTATION_0 :
            		        	case Surface.ROTATION_180 :
            		        		msg += "$" + Integer.toHexString(info.getPromotionBannerPortUrl().length()) + "=" + info.getPromotionBannerPortUrl() + "$";
            		        		break;
            		        	case Surface.ROTATION_90 :
            		        	case Surface.ROTATION_270 :
            		        		msg += "$" + Integer.toHexString(info.getPromotionBannerLandUrl().length()) + "=" + info.getPromotionBannerLandUrl() + "$";
            		        		break;
            		        	default :
            		        		msg += "$$";
            		        		break;
            		        	}
            				}
                			if (promotionState == PromotionState.CGP_REWARD_REQUIRED) {
                				msg += "$" + Integer.toHexString(info.getRewardCode().length()) + "=" + info.getRewardCode() + "#" + Integer.toHexString(info.getRewardValue());
                			}
            				else {
            					msg += "$#";
            				}
                			UnityPlayer.UnitySendMessage(CONTROLLER, "FinishPromotion", msg);
            				break;
            			}
            			default :
            				break;
            		}
            	}
            }
        });
	}

	/**
	 * Completes the first promotion of the NORMAL shape type; nothing happens when that list is
	 * null or empty.
	 */
	public static void nomadReward() {
		List<PromotionItem> itemList = HSPCGP.getPromotionInfo(CGPType.ShapeType.NORMAL);
		if (itemList != null && itemList.size() > 0) {
        	CGPService.getInstance().completePromotion(UnityPlayer.currentActivity, itemList.get(0));
		}
	}
	
	/**
	 * target 0 buys for the current user; any other value uses the overload that also takes
	 * target. Unity gets "OK" or the result code in decimal, unlike the hex codes of most other
	 * messages.
	 */
	public static void nomadPurchase(String item, long target) {
		if (target == 0) {
			PaymentService.getInstance().purchase(UnityPlayer.currentActivity, item, new HSPPayment.PurchaseCB() {
				@Override
				public void onPurchase(HSPResult result, Object receipt) {
					String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
					if (!level.equals("NONE")) {
						Log.i(TAG, "onPurchase,result=" + result);
					}
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishPurchase", result.isSuccess() ? "OK" : String.valueOf(result.getCode()));
				}
			});
		}
		else {
			PaymentService.getInstance().purchase(UnityPlayer.currentActivity, item, target, new HSPPayment.PurchaseCB() {
				@Override
				public void onPurchase(HSPResult result, Object receipt) {
					String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
					if (!level.equals("NONE")) {
						Log.i(TAG, "onPurchase,recipient,result=" + result);
					}
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishPurchase", result.isSuccess() ? "OK" : String.valueOf(result.getCode()));
				}
			});
		}
	}
	
	/**
	 * Returns the shared one-element _ints, overwritten by the next call, or the empty _nullInt
	 * when the selector is unknown or the value is not ready. The selectors cover the
	 * message-block flag, a fixed age of 20, and whether the Line SDK reports being installed (0
	 * when its class is absent). They also cover a moderation slot, promotion counts and ids, and
	 * the mate flags of the current friend.
	 */
	public static int[] caramelInt(long[] ids, String value) {
		switch ((int)ids[0]) {
			case KEY_CONFIG :
				switch ((int)ids[1]) {
					case KEY_MESSAGE_BLOCK :
						_ints[0] = !_messageBlock ? 0 : 1;
						return _ints;
				}
				break;
			case KEY_AGE :
				_ints[0] = 20;
				return _ints;
			case KEY_APPLICATION :
				switch ((int)ids[1]) {
					case KEY_SECURE :
						_ints[0] = defaultIfNull(callStatic("com.ixrorio.hsp.line.HSPLine", "isInstalled")) ? 1 : 0;
						return _ints;
				}				
				break;
			case KEY_MODERATE :
				switch ((int)ids[1]) {
					case KEY_CONVERT :
					case KEY_REVERT : {
						// Reserves a moderation slot: the first slot whose _in is null is reused,
						// otherwise one is appended, and its index is returned. Example: slots
						// busy, free, busy give index 1. caramelString later polls that index in
						// ids[3] and frees the slot once _out is filled.
						if (ids[2] == 0) {
							if (_mods == null) {
								_mods = new ArrayList<Moderation>();
							}
							int i = 0;
							Moderation mod = null;
							for (; i < _mods.size(); i++) {
								if ((mod = _mods.get(i))._in == null) {
									break;
								}
							}
							if (i >= _mods.size()) {
								_mods.add(new Moderation());
								mod = _mods.get(i);
							}
							mod._in = value;
							mod._out = null;
							_ints[0] = i;
							return _ints;
						}
					}
					break;
				}
				break;
			// Only read when value is null: ids[1] picks the shape type by ordinal, a negative
			// ids[2] asks for the item count and an in-range ids[2] for that item's promotion id;
			// out of range gives the empty array.
			case KEY_PROMOTION :
				if (value == null) {
					List<PromotionItem> items = HSPCGP.getPromotionInfo(CGPType.ShapeType.NORMAL.getShapeTypeByOrdinal((int)ids[1]));
					if (items != null) {
						if (ids[2] < 0) {
							_ints[0] = items.size();
							return _ints;
						}
						if (ids[2] < items.size()) {
							_ints[0] = items.get((int)ids[2]).getPromotionId();
							return _ints;
						}
					}
				}
				break;
			// Consumes the head of the friend cursor, starting from its mate flags. It adds
			// MATE_BLOCK for a JSON friend who is a game mate with messages blocked, or a non-mate
			// on an unsupported device, and MATE_PLAY when the resolved member number is nonzero.
			// It then drops the head of _users, _friends and _mateFriends together. Example: flags
			// 1, message_blocked true and member 123 give 1 | 4 | 2 = 7. This step advances to the
			// next friend, so the other reads for a friend must come before it.
			case KEY_FRIENDS :
			{
				if (_friends != null && _friends.size() > 0) {
					Object obj = _friends.get(0);
					switch ((int)ids[2]) {
					case KEY_MATE :
						_ints[0] = _mateFriends.get(0);
						if (obj instanceof JSONObject) {
							if ((_ints[0] != 0 && ((JSONObject)obj).optBoolean("message_blocked")) || (_ints[0] == 0 && !((JSONObject)obj).optBoolean("supported_device"))) {
								_ints[0] |= MATE_BLOCK;
							}
						}
						if (_users.get(0) != 0) {
							_ints[0] |= MATE_PLAY;
						}
						_users.remove(0);
						_friends.remove(0);
						_mateFriends.remove(0);
						return _ints;
					}
				}
			}
			break;
		}
		return _nullInt;
	}

	/**
	 * Returns the shared _longs or the empty _nullLong: KEY_USER gives the user's own member
	 * number, KEY_USERS resolves one id, KEY_FRIENDS the member number of the current friend,
	 * KEY_RECORDS the score bits of the current ranking entry, and KEY_SPACES free storage.
	 */
	public static long[] caramelLong(long[] ids, String value) {
		switch ((int)ids[0]) {
			case KEY_USER :
				_longs[0] = HSPCore.getInstance().getMemberNo();
				return _longs;
			case KEY_USERS :
				// Two phases: ids[1] == 0 with no query pending starts a lookup for value and
				// returns empty. Later calls return the member number once, or 0 when the id was
				// not found, and clear _ids and _users so that another lookup can start.
				if (ids[1] == 0 && _ids == null) {
					_ids = new ArrayList<String>();
					_ids.add(value);
					_users = null;
					HSPSocial.queryHSPMemberNos(_ids, new HSPSocial.HSPQueryHSPMemeberNosCB() {
						@Override
						public void onHSPMemberNosReceive(Map<String, Long> hspMemberNos, HSPResult result) {
							ArrayList<Long> ids = new ArrayList<Long>();
							if (hspMemberNos != null && hspMemberNos.containsKey(_ids.get(0))) {
								ids.add(hspMemberNos.get(_ids.get(0)));
							}
							else {
								ids.add(0L);
							}
							_users = ids;
						}
					});
					break;
				}
				if (_users != null) {
					_longs[0] = _users.get(0);
					_users = null;
					_ids = null;
					return _longs;
				}
				break;
			// Reads the member number for the head friend. 0 means the id had no member number,
			// and the friend's own id is parsed as a number instead, so it must be numeric. -1 is
			// the failure marker from requestUsersInFriends; it clears the friend caches and is
			// still returned. With no numbers resolved and no lookup running, a lookup starts, and
			// after 500 heads have been consumed _users is empty, so the next call starts the
			// lookup for the rest. An empty friend list gives 0 and clears the caches.
			case KEY_FRIENDS :
				if (_friends != null) {
					if (_friends.size() > 0) {
						switch ((int)ids[2]) {
							case KEY_USER :
								if (_users != null && _users.size() > 0) {
									if ((_longs[0] = _users.get(0)) == 0) {
										_longs[0] = Long.parseLong(getUserId(_friends.get(0)));
									}
									else if (_longs[0] == -1) {
										_users = null;
										_friends = null;
										_mateFriends = null;
									}
									return _longs;
								}
								if (_ids == null) {
									requestUsersInFriends();
								}
								break;
						}
					}
					else {
						_users = null;
						_friends = null;
						_mateFriends = null;
						_longs[0] = 0;
						return _longs;
					}
				}
				break;
			// Returns the head score's raw double bits as a long: writing and reading the buffer
			// in the same little-endian order keeps the bits unchanged, and a null score gives the
			// bits of 0.0, which is 0. The head is not removed here but by caramelString's
			// KEY_RECORDS branch, so the long is read first. An empty list clears _users and
			// _records.
			case KEY_RECORDS :
				if (_records != null) {
					String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
					if (!level.equals("NONE")) {
						Log.i(TAG, "caramelLong,KEY_RECORDS,users=" + _users + ",records=" + _records);
					}
					if (_records.size() > 0) {
						HSPScore score = _records.get(0);
						ByteBuffer buffer = ByteBuffer.allocate(Double.BYTES);
						buffer.order(ByteOrder.LITTLE_ENDIAN);
						buffer.putDouble(0, score != null ? score.getScore() : 0.0);
						_longs[0] = buffer.getLong(0);
						return _longs;
					}
					_users = null;
					_records = null;
				}
				break;
			case KEY_SPACES :
				// Available blocks on the data partition times the block size gives the free bytes
				// there.
				StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
			    // The first factor is widened, so the product is a long: 1,000,000 blocks of 4096
			    // bytes is 4,096,000,000, which would overflow an int.
			 	_longs[0] = (long)stat.getAvailableBlocks() * stat.getBlockSize();
				Log.i(TAG, "caramelLong KEY_SPACES : " + Environment.getDataDirectory().getPath() + "[" + _longs[0] + "]");
				return _longs;
		}
		return _nullLong;
	}
	
	/**
	 * Returns null when there is nothing to hand out yet; most selectors follow the
	 * start-then-poll pattern, while most KEY_CONFIG selectors store value instead of returning
	 * one.
	 */
	public static String caramelString(long[] ids, String value) {
		String ret = null;
		switch ((int)ids[0]) {
			case KEY_APPLICATION : {
				switch ((int)ids[1]) {
					// SHA-1 ("SHA") digest of the ids[2]-th signing certificate, Base64 with
					// DEFAULT flags, which ends in a line break; an index beyond the signatures
					// gives null.
					case 1 : {	// signature hash
						try {
							Signature[] signatures = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES).signatures;
							if ((int)ids[2] < signatures.length) {
								MessageDigest md = MessageDigest.getInstance("SHA");
								md.update(signatures[(int)ids[2]].toByteArray());
								ret = Base64.encodeToString(md.digest(), Base64.DEFAULT);
							}
						}
						catch (Exception e) {
							String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
							if (!level.equals("NONE")) {
								e.printStackTrace();
							}
						}
					}
					break;
				}
			}
			break;
			// ids[1] == 0 starts requestUser; its callback sets _id to "", so the next poll
			// returns "" once and clears it.
			case KEY_ID : {
				if (ids[1] == 0 && _id == null) {
					requestUser((int)ids[2]);
				}
				else if (_id != null) {
					ret = _id;
					_id = null;
				}
			}
			break;
			case KEY_CONFIG : {
				switch ((int)ids[1]) {
					// Boolean.valueOf yields true only for "true" in any letter case; null or
					// other text turns push notifications off. Any error from the SDK call is
					// ignored.
					case KEY_USE_PUSH : {
						HSPConfiguration.getInstance(UnityPlayer.currentActivity).setIsUsePush(true);						
						try {
							HSPMessage.setPushNotification(Boolean.valueOf(value));
						}
						catch(Throwable e) {
							
						}
					}
					break;
					case KEY_DEBUG_LEVEL : {
						HSPConfiguration.getInstance(UnityPlayer.currentActivity).setDebugLevel(value);
					}
					break;
					// "0" makes the profile private and any other value public; only an actual
					// change triggers the silent re-login, and only when the SDK has left INIT.
					case KEY_USER_PUBLIC : {
						if (_userPublic != !value.equals("0")) {
							_userPublic = !value.equals("0");
							if (HSPCore.getInstance() != null && HSPCore.getInstance().getState() != HSPState.HSP_STATE_INIT) {
								HSPCore.getInstance().login(UnityPlayer.currentActivity, false, new HSPCore.HSPLoginCB() {
									@Override
				                    public void onLogin(HSPResult result, boolean playable) {
				                    }
				                });
							}							
						}
					}
					break;
					case KEY_DEFAULT_NICK : {
						_defaultNick = value;
					}
					break;
					case KEY_DEFAULT_PHOTO : {
						_defaultPhoto = value;
					}
					break;
					// The dim wake lock is created and acquired only while the field is null, so
					// repeated "true" calls do not stack; "false" releases it and clears the field
					// so a later "true" can take it again.
					case KEY_NO_SLEEP : {
						if (Boolean.valueOf(value)) {
							if (_wakeLock == null) {
								_wakeLock = ((PowerManager)UnityPlayer.currentActivity.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, UnityPlayer.currentActivity.getClass().getName());
								if (_wakeLock != null) {
									_wakeLock.acquire();
								}
							}
						}
						else {
							if (_wakeLock != null) {
								_wakeLock.release();
								_wakeLock = null;
							}
						}
					}
					break;
					case KEY_LAUNCHING_ZONE : {
						HSPConfiguration.getInstance(UnityPlayer.currentActivity).setLaunchingZone(value);
					}
					break;
					case KEY_INVITE_MESSAGE : {
						_inviteMessage = value;
					}
					break;
					// A non-null value is stored at index ids[2], and an empty value also drops
					// everything after that index; a null value reads the entry at ids[2] when it
					// exists.
					case KEY_INVITE_FRIENDS : {
						if (value != null) {
							reassignArray(_inviteFriends, (int)ids[2], value, value.length() <= 0);
						}
						else if (_inviteFriends.size() > ids[2]) {
							ret = _inviteFriends.get((int)ids[2]);
						}
					}
					break;
				}
			}
			break;
			case KEY_GENUINE : {
				if (ids[1] == 0 && _genuine == null) {
					return null;
				}
			}
			break;
			case KEY_SECURE : {
				if (ids[1] == 0 && _secure == null) {
					return null;
				}
			}
			break;
			// With SNS_FACEBOOK in ids[1] the active Facebook session token is returned through
			// reflection, null when unavailable; otherwise the HSP ticket.
			case KEY_TICKET : {
				ret = ids[1] == SNS_FACEBOOK
						? (String)callMethod(callStatic("com.facebook.Session", "getActiveSession"), "getAccessToken")
						: HSPCore.getInstance().getTicket();
			}
			break;
			case KEY_DEVICE : {
				ret = HSPUtil.getUniqueDeviceID();
			}
			break;
			case KEY_COUNTRY : {
				ret = HSPUtil.getCountryCode();
			}
			break;
			case KEY_CARRIER : {
				ret = HSPUtil.getCarrierCode();
			}
			break;
			// With value null, ids[1] == 0 starts loading the comment of member ids[2], and a
			// later nonzero ids[1] returns it once. Each ids[1] == 0 call made while _comment is
			// still null starts another load. A non-null value is instead saved as the user's own
			// comment.
			case KEY_COMMENT : {
				if (value == null) {
		     		if (ids[1] == 0 && _comment == null) {
		     			ArrayList<Long> memberNos = new ArrayList<Long>();
		    			memberNos.add(ids[2]);
		    			HSPProfile.loadProfiles(memberNos, new HSPProfile.HSPLoadProfilesCB() {
		    				@Override
		    				public void onProfilesLoad(Map<Long, HSPProfile> hspProfiles, HSPResult result) {
		    					ArrayList<String> comments = new ArrayList<String>();
		    					if (result.isSuccess() && hspProfiles != null && !hspProfiles.isEmpty()) {
		    						Map.Entry<Long, HSPProfile> entry = hspProfiles.entrySet().iterator().next();
		    						if (entry != null && entry.getValue() != null) {
		    							comments.add(entry.getValue().getComment());
		    						}
		    						else {
		    							comments.add("");
		    						}
		    					}
		    					else {
		    						comments.add("");
		    					}
		    					// A failed or empty load stores "", so the poll still ends instead
		    					// of waiting indefinitely.
		    					_comment = comments.get(0);
		    		        }
		    			});
					}
					else if (_comment != null) {
						ret = _comment;
						_comment = null;
					}
				}
				else {
					final String comment = value;
					HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
		                @Override                   
		                public void onMyProfileLoad(HSPMyProfile myProfile, HSPResult hspResult) {  
		                    if (hspResult.isSuccess()) {
		                        myProfile.reportTodayWords(comment, null);
		                    }
		                }
					});
				}
			}
			break;
			// ids[1] == 0 starts loading the user's own nickname. Unlike the other caches, _nick
			// is not cleared when returned, so polls before a new load finishes return the
			// previous nickname.
			case KEY_NICK : {
				Log.i(TAG, "caramelRequest(Nick)," + ids[1] + ",nick=" + _nick + ",changed=" + _changedNick);
				if (ids[1] == 0) {
					HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
						@Override                   
						public void onMyProfileLoad(HSPMyProfile myProfile, HSPResult hspResult) {  
							if (hspResult.isSuccess() && myProfile != null) {
								// Tabs become spaces, so the returned nickname holds no tab
								// character; a failed load falls back to _defaultNick.
								_nick = myProfile.getNickname().replace('\t', ' ');
							}
							else {
								_nick = _defaultNick;
							}
						}
					});					
				}
				else if (ids[1] == KEY_CONTINUE && _nick != null && _changedNick == null) {
					// KEY_CONTINUE is the poll marker. The nickname is withheld while a changed
					// nickname from the profile UI is pending.
					ret = _nick;
				}				
			}
			break;
			// ids[1] == 0 with a file path uploads that image as the profile photo; _uploadingPath
			// stays set until the profile callback runs and makes KEY_PHOTOS defer its requests.
			// Any other ids[1] hands out and removes the head of _photos, as filled by
			// requestUser, and clears _users and _photos when the last one is taken.
			case KEY_PHOTO : {
				if (ids[1] == 0) {
	     			if (value != null) {
	     				_uploadingPath = value;
	     				HSPMyProfile.loadMyProfile(new HSPMyProfile.HSPLoadMyProfileCB() {
	     					@Override
	     					public void onMyProfileLoad(HSPMyProfile myProfile, HSPResult result) {
	     						if (result.isSuccess()) {
	     							Bitmap bitmap = BitmapFactory.decodeFile(_uploadingPath);
	     							if (bitmap != null) {
	     								myProfile.reportBitmapPhoto(bitmap, null);
	     							}
	     						}
	     						_uploadingPath = null;
	     					}
	     				});
	     			}
				}
				else if (_photos != null && _photos.size() > 0) {
					ret = _photos.get(0);
					_photos.remove(0);
					if (_photos.size() <= 0) {
						_users = null;
						_photos = null;
					}
				}
			}
			break;
			case KEY_HASH : {
				// KEY_CONTINUE is the poll marker; the value is handed out once and then cleared.
				if (ids[1] == KEY_CONTINUE) {
					if (_hash != null) {
						ret = _hash;
						_hash = null;
					}
				}
			}
			break;
			case KEY_MODERATE : {
				switch ((int)ids[1]) {
					case KEY_CONVERT :
					case KEY_REVERT : {
						// KEY_CONTINUE is the poll marker, and ids[3] is the slot index returned
						// by caramelInt. Clearing both fields frees the slot for reuse.
						if (ids[2] == KEY_CONTINUE) {
							Moderation mod = _mods.get((int)ids[3]);
							if (mod._out != null) {
								ret = mod._out;
								mod._out = null;
								mod._in = null;
							}
						}
					}
					break;
					case KEY_REMOVE :
						break;
				}
			}
			break;
			// Start call: ids holds [KEY_PHOTOS, 0, sns, member, member, ..., 0], so for example
			// members 11 and 22 followed by 0 give _users [11, 22]. If an upload is running, the
			// request is parked in _pendingSns and started by a later poll once _uploadingPath is
			// null.
			case KEY_PHOTOS : {
				if (_photos == null) {
					if (ids[1] == 0) {
						_users = new ArrayList<Long>();
						for (int i = 3; i < ids.length && ids[i] != 0; i++)
							_users.add(ids[i]);
						String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
						if (!level.equals("NONE")) {
							Log.i(TAG, "caramelString(KEY_PHOTOS),users=" + _users);
						}
						_ids = null;
						if (_uploadingPath == null) {
							requestPhotos((int)ids[2]);
						}
						else {
							_pendingSns = (int)ids[2];
						}
					}
					else if (_pendingSns != -1 && _uploadingPath == null) {
						requestPhotos(_pendingSns);
					}
				}
				else if (_photos.size() > 0) {
						ret = _photos.get(0);
						_photos.remove(0);
						_users.remove(0);
					if (_ids != null) {
						_ids.remove(0);
						if (_photos.size() <= 0) {
							_photos = null;
						}
					}
					if (ret == null || ret.length() <= 0) {
						ret = "http://";
					}
				}
				else {
					_photos = null;
					_users = null;
					_ids = null;
					ret = "";
				}
			}
			break;
			// Reads the field chosen by ids[2] from the head friend without advancing, since
			// caramelInt's KEY_MATE advances. A non-null value returns nothing, and an empty or
			// missing list gives null.
			case KEY_FRIENDS : {
				if (value != null) {
				}
				else if ((ids[1] != 0 || _friends != null || _mateFriends != null) && _friends != null && _friends.size() > 0) {					
					switch ((int)ids[2]) {
						case KEY_HASH :
							ret = getUserHash(_friends.get(0));
							break;
						case KEY_NICK :
							ret = getUserNick(_friends.get(0));
							break;
						case KEY_PHOTO :
							ret = getUserPhoto(_friends.get(0));
							break;
						case KEY_ID :
							ret = getUserId(_friends.get(0));
							break;
					}
				}
			}
			break;
			// Start call: ids[2] packs the period index in the high 32 bits and the ranking factor
			// in the low 32, so period 1 (weekly) with factor 7 is (1L << 32) | 7, and the period
			// index must be 0 to 3. Members come from ids[3..] up to the first 0 unless _users
			// already holds them, as after GetRankingData.
			case KEY_RECORDS : {
				if (ids[1] == 0 && _records == null) {
					if (_users == null) {
						_users = new ArrayList<Long>();
						for (int i = 3; i < ids.length && ids[i] != 0; i++)
							_users.add(ids[i]);
					}
					_period = _periods[(int)(ids[2] >> 32)];
					String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
					if (!level.equals("NONE")) {
						Log.i(TAG, "caramelString,KEY_RECORDS,period=" + ((int)(ids[2] >> 32)) + ",factor=" + ((int)(ids[2] & 0xFFFFFFFF)) + ",_period=" + _period + ",users=" + _users);
					}
					HSPRanking.loadRanking(_gameNo, (int)(ids[2] & 0xFFFFFFFF), new HSPRanking.HSPLoadRankingCB() {
						@Override
						public void onRankingLoad(List<HSPScore> hspScores, HSPResult result) {
							ArrayList<HSPScore> ranks = new ArrayList<HSPScore>();
							if (result != null && result.isSuccess() && hspScores != null) {
								ranks.addAll(hspScores);
							}
							// A failed or null result still stores an empty list, so the polls
							// end.
							_records = ranks;
						}
					});
				}
				else if (_records != null) {
					// Poll: returns the head score's string form and removes the head of _records
					// and _users; caramelLong's KEY_RECORDS is read first, since it does not
					// advance. An empty list clears both and returns null.
					String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
					if (!level.equals("NONE")) {
						Log.i(TAG, "caramelString,KEY_RECORDS,users=" + _users + ",records=" + _records);
					}
					if (_records.size() > 0) {
						HSPScore score = _records.get(0);
						ret = score + "";
						if (_users.size() > 0) {
							_users.remove(0);
						}
						_records.remove(0);
					}
					else {
						_users = null;
						_records = null;
					}
				}
			}
			break;
			case KEY_VALID_URL :
				{
					ret = HSPUtil.ixrorioUserAuthValidUrl();
				}
			break;
			case KEY_CACHE_PATH : {
				ret = UnityPlayer.currentActivity.getExternalCacheDir().toString();
			}
			break;
		}
		return ret;
	}
	
	/**
	 * Empty arrays returned when a value is unknown or not yet ready; Unity tells them apart from
	 * a result by their length of 0.
	 */
	static int[] _nullInt = new int[] {};
	static long[] _nullLong = new long[] {};
	/**
	 * Shared one-element result buffers; each call overwrites the element, so a caller has to copy
	 * it before the next call.
	 */
	static int[] _ints = new int[1];
	static long[] _longs = new long[1];
	
	/**
	 * One slot of the moderation table; a non-null _in marks the slot as taken, and _out holds the
	 * result once the callback has run.
	 */
	static class Moderation {
		public String _in;
		public String _out;
	}
	
	/**
	 * Proxy handler for a moderation callback that writes into slot _index, storing "" for any
	 * method other than onSuccess. onSuccess takes its first argument, or the first element when
	 * that is an array, and stores its text id when converting. When reverting, status 0 or 1
	 * stores "0" plus the content and other statuses store "2"; for example status 1 with content
	 * "hi" stores "0hi".
	 */
	static class ModerationHandler implements InvocationHandler {
		int _index;
		boolean _reverting;
		
		public ModerationHandler(int index, boolean reverting) {
			_index = index;
			_reverting = reverting;
		}
		
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (!method.getName().equals("onSuccess")) {
				_mods.get(_index)._out = "";
			}
			else {
				Object text;
				if (!args[0].getClass().isArray()) {
					text = args[0];
				}
				else {
					text = Array.get(args[0], 0);
				}
				if (!_reverting) {
					_mods.get(_index)._out = (String)callMethod(text, "getTextId");
				}
				else {
					switch ((Integer)callMethod(text, "getStatus")) {
						case 0 :
						case 1 :
							_mods.get(_index)._out = "0" + callMethod(text, "getContent");
							break;
						default :
							_mods.get(_index)._out = "2";
							break;
					}
				}
			}
			return null;
		}
	}
	
	/**
	 * Shared caches of the poll protocol; _users is reused by the photo, ranking, friend and id
	 * flows, so only one of them can be in progress at a time.
	 */
	static ArrayList<Moderation> _mods = null;
	static ArrayList<Long> _users = null;
	static ArrayList<String> _photos = null;
	static ArrayList<String> _ids = null;
	/**
	 * Elements are JSONObject, String or SDK friend objects, which the getUser* helpers below all
	 * handle; _mateFriends holds one flag value per friend in the same order.
	 */
	static ArrayList<?> _friends = null;
	static ArrayList<Integer> _mateFriends = null;
	static ArrayList<HSPScore> _records = null;
	static long _feedUser = 0;
	public static String[] _feedContents = null;
	static ArrayList<Object> _receivingFriends = null;
	
	/**
	 * Grows the list up to index by repeating object, or overwrites index, first cutting
	 * everything after it when truncate is set. Examples: [] with index 2 and "x" gives [x, x, x];
	 * [a, b, c] with index 1, "" and truncate gives [a, ""].
	 */
	static <E> void reassignArray(ArrayList<E> list, int index, E object, boolean truncate) {
		if (list.size() <= index) {
			while (list.size() <= index) {
				list.add(object);
			}
		}
		else {
			if (truncate && list.size() > index + 1) {
				while (list.size() > index + 1) {
					list.remove(list.size() - 1);
				}
			}
			list.set(index, object);
		}
	}
	
	/**
	 * A JSONObject friend is read by its keys, and a String friend is only an id, so its hash,
	 * nickname and photo are null; any other object is read through reflection.
	 */
	static String getUserId(Object friend) {
		if (friend instanceof JSONObject) {
			return ((JSONObject)friend).optString("user_id");
		}
		else if (friend instanceof String) {
			return (String)friend;
		}
		else {
			return (String)callMethod(friend, "getId");
		}
	}
	
	static String getUserHash(Object friend) {
		if (friend instanceof JSONObject) {
			return ((JSONObject)friend).optString("hashed_talk_user_id");
		}
		else if (friend instanceof String) {
			return null;
		}
		else {
			return (String)callMethod(friend, "getUserHash");
		}
	}
	
	static String getUserNick(Object friend) {
		if (friend instanceof JSONObject) {
			return ((JSONObject)friend).optString("nickname");
		}
		else if (friend instanceof String) {
			return null;
		}
		else {
			return (String)callMethod(friend, "getNickname");
		}
	}
	
	static String getUserPhoto(Object friend) {
		if (friend instanceof JSONObject) {
			return ((JSONObject)friend).optString("profile_image_url");
		}
		else if (friend instanceof String) {
			return null;
		}
		else {
			return (String)getField(friend, "mThumbnailUrl");
		}
	}
	
	static String _genuine = null;
	static String _secure = null;
	static String _id = null;
	static String _hash = null;
	static String _nick = null;
	static String _comment = null;
	
	/**
	 * Looks up the user's own profile image URL. The callback resets _id and _nick to "", clears
	 * _uiId, and leaves a one-element _photos for the KEY_PHOTO poll, or null when no URL came
	 * back.
	 */
	static void requestUser(int sns) {
		_users = new ArrayList<Long>();
		_users.add(HSPCore.getInstance().getMemberNo());
		HSPProfile.requestProfileImageUrls(_users, true, new HSPProfile.HSPRequestProileImageUrlsCB() {
			@Override
			public void onProfileImageUrlsReceive(List<String> profileImageUrls, HSPResult result) {
				String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
				if (!level.equals("NONE")) {
					Log.i(TAG, "HSPRequestProileImageUrlsCB.onProfileImageUrlsReceive,photos=" + profileImageUrls + ",result=" + result);
				}
				_id = "";
				_uiId = null;
				_nick = "";
				if (profileImageUrls != null && profileImageUrls.size() > 0) {
					ArrayList<String> photos = new ArrayList<String>();
					photos.add(profileImageUrls.get(0));
					_photos = photos;
				}
				else {
					_photos = null;
				}
			}
		});
	}
	
	/**
	 * -1 means no photo request is waiting for an upload to finish.
	 */
	static int _pendingSns = -1;
	static String _uploadingPath = null;
	
	/**
	 * Requests image URLs for the members in _users; a null answer becomes an empty list, so the
	 * KEY_PHOTOS poll ends with "" instead of waiting.
	 */
	static void requestPhotos(int sns) {
		_pendingSns = -1;
		HSPProfile.requestProfileImageUrls(_users, true, new HSPProfile.HSPRequestProileImageUrlsCB() {
			@Override
			public void onProfileImageUrlsReceive(List<String> profileImageUrls, HSPResult result) {
				String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
				if (!level.equals("NONE")) {
					Log.i(TAG, "HSPRequestProileImageUrlsCB.onprofileImageUrlsReceive,photos=" + profileImageUrls + ",users=" + _users);
				}
				ArrayList<String> photos = new ArrayList<String>();
				if (profileImageUrls != null) {
					photos.addAll(profileImageUrls);
				}
				_photos = photos;
			}
		});
	}
	
	/**
	 * Collects one page of friends, skipping entries whose user type is "official". A page shorter
	 * than REQUEST_LIMIT is the last: the ignore list is fetched next, or, with no friends at all,
	 * receiveIgnores finishes at once with an empty page. A full page asks for the next one, so
	 * count 100 at index 0 continues at index 100. Nothing happens unless _receivingFriends was
	 * set up.
	 */
	static void receiveFriends(int index, int count, Object object) {
		if (_receivingFriends != null) {
			for (int i = 0; i < Array.getLength(object); i++) {
				Object obj = Array.get(object, i);
				if (!((String)callMethod(obj, "getUserType")).equals("official")) {
					_receivingFriends.add(obj);
				}
			}
			if (count < REQUEST_LIMIT) {
				if (_receivingFriends.size() > 0) {
					requestIgnores(0);
				}
				else {
					receiveIgnores(0, 0, new String[]{});
				}
			}
			else {
				requestFriends(index + count);
			}
		}				
	}
	
	static HashSet<String> _receivingIgnores = null;
	
	/**
	 * Accumulates ignored ids across pages. On the last page each collected friend gets MATE_GAME
	 * when it has the app and MATE_IGNORE when its id is ignored. The staged friends and flags
	 * then become _friends and _mateFriends, and the staging fields are cleared.
	 */
	static void receiveIgnores(int index, int count, Object object) {
		if (_receivingIgnores == null) {
			_receivingIgnores = new HashSet<String>();
		}
		for (int i = 0; i < Array.getLength(object); i++) {
			_receivingIgnores.add((String)Array.get(object, i));
		}
		if (count < REQUEST_LIMIT) {
			ArrayList<Integer> mates = new ArrayList<Integer>();
			for (int i = 0; i < _receivingFriends.size(); i++) {
				int mate = MATE_NONE;
				Object obj = _receivingFriends.get(i);
				if ((Boolean)callMethod(obj, "getHasApp")) {
					mate |= MATE_GAME;
				}
				if (_receivingIgnores.contains(callMethod(obj, "getId"))) {
					mate |= MATE_IGNORE;
				}
				mates.add(mate);
			}
			_mateFriends = mates;
			_friends = _receivingFriends;
			_receivingFriends = null;
			_receivingIgnores = null;
		}
		else {
			requestIgnores(index + count);
		}
	}
	
	static void requestFriends(int index) {
	}
	
	static void requestIgnores(int index) {
	}
	
	static String _uiId = null;
	/**
	 * Index order is part of the KEY_RECORDS protocol: 0 daily, 1 weekly, 2 monthly, 3 total.
	 */
	static final HSPRanking.HSPRankingPeriod[] _periods = new HSPRanking.HSPRankingPeriod[]
		{
			HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY
			, HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY
			, HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_MONTHLY
			, HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL
	};
	static HSPRanking.HSPRankingPeriod _period;
	/**
	 * When set, the next onResume tells Unity and logs in again silently.
	 */
	static boolean _suspended = false;
	static PowerManager.WakeLock _wakeLock = null;
	/**
	 * Defaults until nomadStartup overwrites them with the values from Unity.
	 */
	static int _gameNo = 10001;
	static String _serviceId = "DUALGO";
	static String _clientVer = "1.0";
	static String _marketCode = "KG";
	static String _serverUrl = "http://203.0.113.10:10080/hsp/lnc/";
	static String _locale = "ko";
	/**
	 * Bitmask of CHANGED_ flags that _uiEventListener.onClose reports and resets; _changedNick
	 * also withholds the KEY_NICK poll while set.
	 */
	static int _changed = 0;
	static String _changedNick = null;
	static String _changedComment = null;
	static boolean _changedGender = false;
	static boolean _changedAge = false;
	static String _inviteMessage = null;
	static ArrayList<String> _inviteFriends = new ArrayList<String>();

	static String _alertTitle = null;
	static String _alertMessage = null;
	static String _alertCancel = null;
	static String _alertButton1 = null;
	static String _alertButton2 = null;
		
	static final int CHANGED_NICK = 1;
	static final int CHANGED_COMMENT = 2;
	static final int CHANGED_PHOTO = 4;
	static final int CHANGED_GENDER = 8;
	static final int CHANGED_AGE = 16;
	static final int CHANGED_FRIEND = 128;
	/**
	 * Indices into the message array given to caramelFeed; the Feed dialog reads up to index 6, so
	 * that array needs at least seven entries.
	 */
	static final int FEED_IMAGE = 0;
	static final int FEED_CONTENTS = 1;
	static final int FEED_TITLE = 2;
	static final int FEED_LINK = 3;
	static final int FEED_NAME = 4;
	static final int FEED_CAPTION = 5;
	static final int FEED_DESCRIPTION = 6;
	
	/**
	 * Listener shared by all UI launchers; only onClose acts.
	 */
	static HSPUiLauncher.HSPUiEventListener _uiEventListener = new HSPUiLauncher.HSPUiEventListener() {
		@Override
		public void onShow() {			
		}
	
		@Override
		public void onHide() {			
		}
	
		// With nothing changed Unity gets ""; otherwise "##$nick$comment!photo!gender$age$friend",
		// each slot empty unless its CHANGED_ bit is set. Example: only the nickname "Ace" changed
		// gives "##$3=Ace$!!$$". The listener then removes itself, and the pending nickname and
		// comment are cleared in all cases.
		@Override
		public void onClose() {
			String message = "";
			if (_changed != 0) {
				message = "##$";
				if ((_changed & CHANGED_NICK) != 0) {
					message += Integer.toHexString(_changedNick.length()) + "=" + _changedNick;
				}
				_changedNick = null;
				message += "$";
				if ((_changed & CHANGED_COMMENT) != 0) {
					message += Integer.toHexString(_changedComment.length()) + "=" + _changedComment;
				}
				_changedComment = null;
				message += "!";
				if ((_changed & CHANGED_PHOTO) != 0) {
					message += "1";
				}
				message += "!";
				if ((_changed & CHANGED_GENDER) != 0) {
					message += _changedGender ? "1" : "0";
				}
				message += "$";
				if ((_changed & CHANGED_AGE) != 0) {
					message += _changedAge ? "1" : "0";
				}
				message += "$";
				if ((_changed & CHANGED_FRIEND) != 0) {
					message += "1";
				}
			}
			UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", message);
			_changed = 0;
			HSPUiLauncher.getInstance().removeUiEventListener(_uiEventListener);
		}
	
		@Override
		public void onRotate(int orientation) {			
		}
	
		@Override
		public void onUserInteraction() {			
		}
	};
	
	static boolean _userPublic = true;		// 프로파일 정보 공개여부
	static String _defaultNick = "Player";
	static String _defaultPhoto = "";
	static boolean _messageBlock = false;	// 메시지 수신 거절 여부
	
	/**
	 * Builds the dialog from the fields set by caramelAlert and must run on the UI thread; a
	 * button is added only for a non-empty label. Unity receives "1" or "2" for the first and
	 * second buttons, and "0" for the cancel button or a back-press cancel.
	 */
	static void showAlert() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(UnityPlayer.currentActivity);
		dlg.setTitle(_alertTitle);
		dlg.setMessage(_alertMessage);
    	if (_alertButton1 != null && !_alertButton1.equals("")) {
            dlg.setPositiveButton(_alertButton1, new DialogInterface.OnClickListener() {
            	@Override
            	public void onClick(DialogInterface dialog, int whichButton) {
            		UnityPlayer.UnitySendMessage(CONTROLLER, "FinishAlert", "1");
            	} 
            });
    	}
    	if (_alertButton2 != null && !_alertButton2.equals("")) {
            dlg.setNeutralButton(_alertButton2, new DialogInterface.OnClickListener() {
            	@Override
            	public void onClick(DialogInterface dialog, int whichButton) {
            		UnityPlayer.UnitySendMessage(CONTROLLER, "FinishAlert", "2");
            	} 
            });
    	}
    	if (_alertCancel != null && !_alertCancel.equals("")) {
            dlg.setNegativeButton(_alertCancel, new DialogInterface.OnClickListener() {
            	@Override
            	public void onClick(DialogInterface dialog, int whichButton) {
            		UnityPlayer.UnitySendMessage(CONTROLLER, "FinishAlert", "0");
            	} 
            });
    	}
    	dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
    		@Override
    		public void onCancel(DialogInterface dialog) {
    			UnityPlayer.UnitySendMessage(CONTROLLER, "FinishAlert", "0");
    		}
    	});
    	dlg.show();
	}
	
	/**
	 * Builds a Facebook WebDialog builder of type "Feed" or "Requests" through reflection, using
	 * the active session. The completion proxy gets the result Bundle in args[0] and the error in
	 * args[1]. No error with a non-empty Bundle sends ""; anything else sends the error text or
	 * the Bundle's text.
	 */
	static void facebookFeed(String type) {
		Object builder = newObject("com.facebook.widget.WebDialog$" + type + "DialogBuilder", UnityPlayer.currentActivity, callStatic("com.facebook.Session", "getActiveSession"));
	    callMethod(builder, "setOnCompleteListener", proxyHandler("com.facebook.widget.WebDialog$OnCompleteListener", new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (args[1] == null && !((Bundle)args[0]).isEmpty()) {
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", "");
				}
				else {
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishNomad", args[1] != null ? args[1].toString() : args[0].toString());
				}
				return null;
			}
	    }));
	    // The recipient is set only for a nonzero _feedUser.
	    if (_feedUser != 0) {
	    	callMethod(builder, "setTo", Long.toString(_feedUser));
	    }
	    if (type.equals("Feed")) {
	    	callMethod(builder, "setPicture", _feedContents[FEED_IMAGE]);
	    	callMethod(builder, "setLink", _feedContents[FEED_LINK]);
	    	callMethod(builder, "setName", _feedContents[FEED_NAME]);
	    	callMethod(builder, "setCaption", _feedContents[FEED_CAPTION]);
	    	callMethod(builder, "setDescription", _feedContents[FEED_DESCRIPTION]);
	    }
	    else if (type.equals("Requests")) {
	    	callMethod(builder, "setMessage", _feedContents[FEED_CONTENTS]);
	    	callMethod(builder, "setTitle", _feedContents[FEED_TITLE]);
	    }
	    callMethod(callMethod(builder, "build"), "show");
	}
	
	/**
	 * Stores the recipient and texts in static fields and posts the dialog to the UI thread; a
	 * non-null FEED_CONTENTS entry selects a Requests dialog, otherwise a Feed dialog. Only
	 * SNS_FACEBOOK is handled.
	 */
	public static void caramelFeed(int type, long target, String[] message) {
		_feedUser = target;
		_feedContents = message;
		switch (type) {
			case SNS_FACEBOOK : {
				if (message[FEED_CONTENTS] != null) {
					_handler.post(new Runnable() {
						@Override
						public void run() {
							facebookFeed("Requests");
						}
					});
				}
				else {
					_handler.post(new Runnable() {
						@Override
						public void run() {
							facebookFeed("Feed");
						}
					});
				}
			}
			break;
		}
	}
	
	/**
	 * The texts go to static fields and the dialog is built later on the UI thread, so a second
	 * call before the first post runs makes both dialogs show the second call's texts.
	 */
	public static void caramelAlert(String title, String message, String cancel, String button1, String button2) {
		_alertTitle = title;
		_alertMessage = message;
		_alertCancel = cancel;
		_alertButton1 = button1;
		_alertButton2 = button2;
		_handler.post(new Runnable() {
			@Override
			public void run() {
				showAlert();
			}
		});
	}

	public static void caramelWeb(int x, int y, int width, int height, String address) {
	}
	
	/**
	 * True for a bare name without "/" that has no "." or exactly one "." before an htm or html
	 * extension: "page" and "index.HTML" give true, while "a.b.html" and "x/index.html" give
	 * false.
	 */
	static boolean isFileUrl(String address) {
		boolean b = false;
		int slash = address.indexOf('/');
		if (slash < 0) {
			int dot = address.lastIndexOf('.');
			if (dot < 0) {
				b = true;
			}
			else {
				if (address.indexOf('.') >= dot) {
					String ext = address.substring(dot + 1).toLowerCase(Locale.getDefault());
					if (ext.equals("htm") || ext.equals("html")) {
						b = true;
					}
				}
			}
		}
		return b;
	}
	
	static RelativeLayout _webLayout = null;
	static Rect _webRect = new Rect();
	static String _webUrl = null;
	
	static void showWeb() {
	}
	
	static void hideWeb() {
		if (_webLayout != null) {
			_webLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the layout, detaches it from its parent if it has one, and drops the reference.
	 */
	static void destroyWeb() {
		if (_webLayout != null) {
			ViewGroup parent = (ViewGroup)_webLayout.getParent();
			_webLayout.setVisibility(View.GONE);
			if (parent != null) {
				parent.removeView(_webLayout);
			}
			_webLayout = null;
		}
	}
	
	static void loadWeb() {
	}
	
	static RelativeLayout _statusbarLayout = null;
	
	/**
	 * Both branches post to the UI thread; nothing changes while _statusbarLayout is null.
	 */
	public static void caramelStatusbar(boolean on) {
		if (on) {
			_handler.post(new Runnable() {
				@Override
				public void run() {
					showStatusbar();
				}
			});
		}
		else {
			_handler.post(new Runnable() {
				@Override
				public void run() {
					hideStatusbar();
				}
			});			
		}
	}
	
	static void showStatusbar() {
		if (_statusbarLayout != null) {
			_statusbarLayout.setVisibility(View.VISIBLE);
		}
	}
	
	static void hideStatusbar() {
		if (_statusbarLayout != null) {
			_statusbarLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Unity receives "true" when the user agrees and "false" otherwise.
	 */
	public static void showTermsDialog() {
		HSPUtil.showTermsView(HSPCore.getInstance().getGameActivity(), true, new HSPUtil.HSPShowTermsViewCB() {
			@Override
			public void onCheckResult(Boolean agreeTrueFalse) {
				Log.d(TAG, "Result : " + agreeTrueFalse);
				if (agreeTrueFalse) {
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishTerms", "true");
				}
				else {
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishTerms", "false");
				}
			}
		});
	}
	
	/**
	 * "false" is sent only when the check succeeds and the user is not a re-authentication target;
	 * a failed check also sends "true".
	 */
	public static void CheckUserAuthValid() {
		HSPUtil.checkToastUserAuthValid(new HSPUtil.HSPToastCheckUserAuthValidCB() {
			@Override
			public void onCheckResult(HSPResult result, String lastAuthDt, boolean isAuthTarget) {
				Log.d(TAG, "CheckUserAuthValid :" + result.isSuccess() + "/" + isAuthTarget + "/" + lastAuthDt + "/" + result.getCode() + "/" + result.getDetail());
				if (result.isSuccess() && !isAuthTarget) {
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishVaild", "false");
				}
				else {
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishVaild", "true");
				}
			}
		});
	}
	
	/**
	 * After a silent login, opens the re-authentication page in a portrait web view. A URL shorter
	 * than 10 characters counts as unusable and is reported with its text, and a failed login
	 * reports its detail. A successful launch sends nothing here.
	 */
	public static void OpenUserAuthValid() {
		HSPCore.getInstance().login(UnityPlayer.currentActivity, false, new HSPCore.HSPLoginCB() {
			@Override
			public void onLogin(HSPResult result, boolean playable) {
				if (!result.isSuccess()) {
					UnityPlayer.UnitySendMessage(CONTROLLER, "FinishVaild", "Valid Auto Login Fail " + result.getDetail());
				}
				else {
					HSPUiUri uriWebview = HSPUiFactory.getUiUri("webview");
					String reauthURL = HSPUtil.toastUserAuthValidUrl(HSPUtil.HSPUserAuthValidType.HSP_TOAST_REAUTH_TYPE);
					if (reauthURL != null && reauthURL.length() >= 10) {
						uriWebview.setParameter("weburl", reauthURL);
						uriWebview.setParameter("_orientation", "portrait");
						HSPUiLauncher.getInstance().launch(uriWebview);
					}
					else {
						UnityPlayer.UnitySendMessage(CONTROLLER, "FinishVaild", "OpenUserAuthValid Error:" + reauthURL);
					}
				}
			}
		});
	}
	
	static void SendLoginToAD() {
		Log.d(TAG, "SendLoginToAD");
	}
	
	static void SendPurchaseToAD() {
		Log.d(TAG, "SendPurchaseToAD");
	}
	
	static void SendPurchaseItemToAD(String itemID, int count, long price, String marketName) {
	}

	static void SendtoAD(String sendString) {
		Log.d(TAG, "SendtoAD :" + sendString);
	}
	
	public static void SendAdbrixFTE(String fteString) {
		Log.d(TAG, "SendAdbrixFTE :" + fteString);
	}	
	
	/**
	 * true reads the current push agreement, false stores bShowAD and bNight; both report through
	 * SendPushAgreeResult.
	 */
	public static void PushAgreement(boolean bGet, boolean bShowAD, boolean bNight) {
		if (bGet) {
			getPushAgreement();
		}
		else {
			setPushAgreement(bShowAD, bNight);
		}
	}
	
	// 광고성 수신과 야간 수신 동의 결과를 Unity 로 전달한다.
	static void SendPushAgreeResult(Boolean agreedAd, Boolean agreedNight, HSPResult result, Boolean bGet) {
		// On success Unity gets "ad:night:get", for example "true:false:true" after a read; on
		// failure it gets only the detail text.
		Log.i(TAG, "SendPushAgreeResult : " + Boolean.toString(agreedAd) + Boolean.toString(agreedNight) + Boolean.toString(result.isSuccess()));
		if (result.isSuccess()){
			UnityPlayer.UnitySendMessage("PushAgreement", "FinishAgree", Boolean.toString(agreedAd) + ":" +
					Boolean.toString(agreedNight) + ":" + Boolean.toString(bGet));
		}else{
			UnityPlayer.UnitySendMessage("PushAgreement", "FinishAgree", result.getDetail());
		}
	}
	
	static void setPushAgreement(boolean agreedAd, boolean agreedNight){
		HSPMessage.setAdPushAgreement(UnityPlayer.currentActivity, agreedAd, agreedNight, false, new HSPMessage.HSPAlertAdPushAgreementCB() {

			@Override
			public void onCheckResult(Boolean agreedAdResult, Boolean agreedNightResult, HSPResult result) {
				SendPushAgreeResult(agreedAdResult, agreedNightResult, result, false);
			}
		});
	}

	static void getPushAgreement(){
		HSPMessage.getAdPushAgreement(new HSPMessage.HSPAlertAdPushAgreementCB() {
			@Override
			public void onCheckResult(Boolean agreedAd, Boolean agreedNight, HSPResult result) {
				SendPushAgreeResult(agreedAd, agreedNight, result, true);
			}
		});
	}

	static void setPushOption(boolean nPush){
		HSPMessage.setPushNotification(nPush);
	}
		
	/**
	 * Only writes the subscription purchases to the log; Unity receives nothing.
	 */
	public static void getGoogleSubscriptInfos() {
		HSPPayment.requestGoogleSubscriptInfos(new GooglePlayPurchase.GooglePurchaseCB() {
			@Override
			public void onPurchaseInfos(List<Purchase> resultList) {
				StringBuilder sb = new StringBuilder();
				for(Purchase o : resultList) {
					sb.append("Purchase:" + o.getPackageName());
					sb.append("\nItemType:" + o.getItemType());
					sb.append("\nSku:" + o.getSku());
					sb.append("\nOrderId:" + o.getOrderId());
					sb.append("\nPurchaseState:" + o.getPurchaseState());
					sb.append("\nPurchaseTime:" + o.getPurchaseTime());
					sb.append("\nPurchaseToken:" + o.getToken());
					sb.append("\nAutoRenewing:" + o.getAutoRenewing());
					sb.append("\n");
				}
				Log.i(TAG, "getGoogleSubscriptInfos Result : \n" + sb.toString());
			}
		});
	}

	//ADID 를 받아오는 함수
	public static void getADID() {
        GoogleAd.getAdId(new HSPCallback.HSPResultWithMapCB() {
            @Override
            public void onResult(HSPResult result, HashMap<String, Object> additionalInfos) {
                if (result.isSuccess()) {
                	// The advertising id is taken from the "EXTERNAL_DEVICEID" entry; a failure
                	// sends "" to the same receiver.
                	String strAdid = (String) additionalInfos.get("EXTERNAL_DEVICEID");
                	Log.i(TAG, "AdId : " + strAdid);
                	Log.i(TAG, "map : " + additionalInfos);
                	UnityPlayer.UnitySendMessage("ADID Receiver", "RcvADID", strAdid);
                } else {
                    Log.i(TAG, "there is problem with Google library for getting adid");
                	UnityPlayer.UnitySendMessage("ADID Receiver", "RcvADID", "");
                }
            }
        });
	}
	
	// 안드로이드 SDK version 을 전달하는 함수
	public static String getAndroidSDKVersion(){
		return Integer.toString(Build.VERSION.SDK_INT);
	}

	//----- [Address Book] 관련 Start -----//
	public static String readPhoneAddressBook() {
		// Returns the list cached by getPhoneAddressBook with surrogate pairs replaced; getBytes
		// uses the platform charset, which is UTF-8 on Android, so the UTF-8 decode below gives
		// the same text back.
		byte[] pByteData = mysqlSafe(s_addressBookString).getBytes();
		return convertCStringToJniSafeString(pByteData);
	}
	/**
	 * Decodes the bytes as UTF-8, replacing malformed input instead of rejecting it; "" comes back
	 * only if the charset is unavailable.
	 */
	public static String convertCStringToJniSafeString(byte[] pCString)    {
		String jniSafeString = "";
		try    {
			jniSafeString = new String(pCString, "UTF-8");
		} catch (UnsupportedEncodingException e)   {
			Log.e(TAG, "Couldn't convert the jbyteArray to jstring");
		}
		return jniSafeString;
	}
	/**
	 * Example: "A" plus an emoji plus "B", four chars, becomes "A□B". A lone surrogate without its
	 * partner is copied as it is, and null stays null.
	 */
	public static String mysqlSafe(String str) {
		if (str != null) {
			StringBuilder result = new StringBuilder();
			char[] ch = str.toCharArray();
			int len = ch.length;
			for(int i = 0; i < ch.length; i++) {
				if(i < len-1 && java.lang.Character.isSurrogatePair(ch[i], ch[i+1])) {
					// 서로게이트 쌍(이모지 등)은 네모 문자 하나로 대체한다
					result.append("\u25A1");
					i++;
				} else {
					result.append(ch[i]);
				}
			}
			return result.toString();
		} else {
			return null;
		}
	}
	/**
	 * Filled by getPhoneAddressBook and read by readPhoneAddressBook after Unity has been told the
	 * length.
	 */
	static String s_addressBookString = "";
	/**
	 * Runs the lookup on a new thread; SyncGetPhonebookPhoto is synchronized on the class, so
	 * concurrent lookups run one after another.
	 */
	public static void getPhonebookPhoto(String sPhoneNumber, String sSavePath){
		new GetPhonebookPhotoThread(sPhoneNumber, sSavePath).start();
	}
	static class GetPhonebookPhotoThread extends Thread {
		String phoneNumber, photoPath;
		GetPhonebookPhotoThread(String sPhoneNumber, String sSavePath) {
			phoneNumber = sPhoneNumber;
			photoPath = sSavePath;
		}
		@Override
		public void run() {
			SyncGetPhonebookPhoto(phoneNumber, photoPath);
		}
	}
	/**
	 * Looks up phone rows whose number column (data1) equals sPhoneNumber exactly, so a
	 * differently formatted number finds nothing. The first row's contact id opens the contact
	 * photo stream, which is decoded and saved as PNG at sSavePath. Unity gets OnQueryPhoto or
	 * OnQueryPhotoFail with the phone number either way.
	 */
	public static synchronized void SyncGetPhonebookPhoto(String sPhoneNumber, String sSavePath){
		String[] CONTACTS_PROJECTION = new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
		ContentResolver cr = _activity.getContentResolver();
		Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACTS_PROJECTION, "data1=?", new String[] { sPhoneNumber}, null);
		Log.i(TAG, "getPhonebookPhoto Count " + cursor.getCount());

		String id = null;
		if (cursor.getCount() < 1) {
			UnityPlayer.UnitySendMessage("AddressBook Receiver", "OnQueryPhotoFail", sPhoneNumber);
		}
		else {
			cursor.moveToFirst();
			id = cursor.getString(0);
		}
		cursor.close();
		if(id != null){
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
			InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(cr, contactUri);
			Bitmap bitmap = in != null ? BitmapFactory.decodeStream(in) : null;
			if (bitmap != null) {
				Log.i(TAG, "getPhonebookPhoto bmp width " + bitmap.getWidth());
				File file = new File(sSavePath);
				// The resources close the contact photo stream and the output file when the block
				// ends.
				try (InputStream photo = in; FileOutputStream outFile = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outFile);
					outFile.flush();
					UnityPlayer.UnitySendMessage("AddressBook Receiver", "OnQueryPhoto", sPhoneNumber);
				}catch(Exception e){
					e.printStackTrace();
					UnityPlayer.UnitySendMessage("AddressBook Receiver", "OnQueryPhotoFail", sPhoneNumber);
				}
			}
			else{
				UnityPlayer.UnitySendMessage("AddressBook Receiver", "OnQueryPhotoFail", sPhoneNumber);
			}
		}
	}
	/**
	 * Builds "name|number|name|number..." for one page; a '|' inside a name becomes '.' so the
	 * separator stays unambiguous, and a failed read leaves "". Unity receives only the decimal
	 * length and then fetches the text with readPhoneAddressBook. That length is measured before
	 * mysqlSafe, so each surrogate pair makes the fetched text one character shorter.
	 */
	public static void getPhoneAddressBook(int nStartIndex, int nPageSize) {
		HSPUtil.getAddressBookInfos(nStartIndex, nPageSize, new HSPUtil.HSPAddressBookInfosCB() {
			@Override
			public void onReceive(final List<AddressBookPersonalInfo> addressBookInfos, HSPResult result) {
				Log.i(TAG, "getPhoneAddressBook");
				String strMsg = "";
				if (result.isSuccess()){
				for (AddressBookPersonalInfo addressBookInfo : addressBookInfos) {
					if (strMsg.length() > 0) {
						strMsg += "|";
					}
					strMsg += addressBookInfo.getName().replace('|', '.');
					strMsg += "|" + addressBookInfo.getPhoneNo();
				}}
				Log.i(TAG, strMsg);
				s_addressBookString = strMsg;
				UnityPlayer.UnitySendMessage("AddressBook Receiver", "OnAddressBook", Integer.toString(s_addressBookString.length()));
			}
		});
	}
	/**
	 * Sends the contact count only on success; a failure sends nothing.
	 */
	public static void getPhoneAddressCount() {
		HSPUtil.getAddressBookInfosCount(new HSPUtil.HSPAddressBookInfosCountCB() {
			@Override
			public void onReceive(final int count, HSPResult addressBookInfo) {
				Log.i(TAG, "getPhoneAddressCount = " + Integer.toString(count));
				if (addressBookInfo.isSuccess()){
					UnityPlayer.UnitySendMessage("AddressBook Receiver", "OnAddressCount", Integer.toString(count));
				}
			}
		});
	}
	
	public static void registerMyPhoneNumber() {
		HSPUtil.registerMyPhoneNumber(new HSPUtil.HSPRegisterPhoneNumberCB() {
			@Override
			public void onReceive(HSPResult result) {
				Log.i(TAG, "registerMyPhoneNumber/" + result.getCode() + "/" + result.getDetail() );			
			}
		});
	}
	//----- [//Address Book] 관련 End -----//
	
	static void getCGPCondition(String cgpInfo) {
		// Input "event/pkgA/pkgB" yields "event/pkgA/true/pkgB/false", one installed flag per
		// package. With no "/" the indexOf result -1 plus 1 is 0, so the whole string is the only
		// package: "event" gives "event/event/false" unless a package of that name exists.
		String eventName = cgpInfo.split("/")[0];
		String[] packageNames = cgpInfo.substring(cgpInfo.indexOf("/") + 1).split("/");
		String resultString = eventName;
		for (String packageName : packageNames) {
			resultString += "/" + isInstalledApp(packageName);
		}
		UnityPlayer.UnitySendMessage("LobbyCGP", "FinishGetCGPCondition", resultString);
	}
	
	/**
	 * GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept; a
	 * NameNotFoundException gives "/false".
	 */
	public static String isInstalledApp(String packageName) {
		String result;
		try {
			PackageInfo packageInfo = UnityPlayer.currentActivity.getApplicationContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			Log.i(TAG, "isInstalledApp name = " + packageInfo.packageName + " / version = " + packageInfo.versionName);
			result = packageName + "/true";
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG, "isInstalledApp fail " + e.getMessage());
			result = packageName + "/false";
		}
		return result;
	}
	
	/**
	 * Loads the ranking for factor nFactor into _records, puts the matching member numbers in
	 * _users, and sends nIndex back to LobbyRank. The KEY_RECORDS polls can then read the entries
	 * without a start call. A null result sends nothing.
	 */
	public static void GetRankingData(int nFactor, int nIndex) {
        _nRankIndex = nIndex;
		HSPRanking.loadRanking(
				_gameNo,
				nFactor,
				new HSPRanking.HSPLoadRankingCB() {
					@Override
					public void onRankingLoad(List<HSPScore> hspScores, HSPResult result) {
						String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
						if (!level.equals("NONE")) {
							Log.i(TAG, "GetRankingData,period=" + ",hspScores=" + hspScores);
						}
						if (result != null) {
							ArrayList<HSPScore> ranks = new ArrayList<HSPScore>();
							if (hspScores != null) {
								for (HSPScore score : hspScores) {
									ranks.add(score);
								}
							}
							_records = ranks;
							_users = new ArrayList<Long>();
							for (int i = 0; i < _records.size(); i++) {
								HSPScore score = _records.get(i);
								_users.add(score.getMemberNo());
							}
			        		UnityPlayer.UnitySendMessage("LobbyRank", "RetRankIndex", _nRankIndex + "");
						}
					}
				}
		);
	}
	
	static int _nRankIndex = 0;
	
	/**
	 * Applies the window flag change on the UI thread through runOnUiThread; bAdd selects addFlags
	 * or clearFlags on the current Unity activity's window.
	 */
	public void ChangeWindowFlags(final boolean bAdd, final int nFlags) {
		new Thread(new Runnable() {
			@Override			
			public void run() {
				CaramelActivity.this.runOnUiThread(new Runnable() {				
					@Override
					public void run() {
						if (bAdd) {
							UnityPlayer.currentActivity.getWindow().addFlags(nFlags);
						} else {
							UnityPlayer.currentActivity.getWindow().clearFlags(nFlags);
						}
					}
				});
			}
		}).start();			
	}
	
	/**
	 * Needs _activity, which onCreate sets.
	 */
	public static void AddWindowFlags(int nFlags) {
		_activity.ChangeWindowFlags(true, nFlags);		
	}
	
	public static void ClearWindowFlags(int nFlags) {
		_activity.ChangeWindowFlags(false, nFlags);
	}
	
	/**
	 * Build.SERIAL, or "" when it reports UNKNOWN or anything fails.
	 */
	private static String GetSerialID(){
		String deviceID;
		try{
			// API Level 9 미만에서는 Build.SERIAL 을 사용할 수 없다.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
				deviceID =  Build.SERIAL;
				if(deviceID != null && !deviceID.equals(android.os.Build.UNKNOWN)) {
					return deviceID;
				}else{
					return "";
				}
			}else{
				return "";
			}
		}catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Reads the "ro.serialno" system property through SystemProperties.get found by reflection;
	 * the receiver passed to invoke is ignored for this static method. Returns "" for an empty
	 * value, UNKNOWN or any failure.
	 */
	private static String GetSerialProperty(){
		String deviceID;
		try{
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			deviceID = (String)get.invoke(c, "ro.serialno");
			if(deviceID != null && deviceID.length() > 0 && !deviceID.equals(android.os.Build.UNKNOWN)) {
				return deviceID;
			}else{
				return "";
			}
		}catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Settings.Secure.ANDROID_ID, or "" when it is empty or unreadable.
	 */
	private static String GetSecureID() {
		String deviceID;
		try{
			deviceID = Settings.Secure.getString(UnityPlayer.currentActivity.getApplicationContext().getContentResolver(),
	                android.provider.Settings.Secure.ANDROID_ID);
			if(deviceID != null && deviceID.length() > 0){
				return deviceID;
			}else{
				return "";
			}
		}catch (Exception e){
			return "";
		}
	}
	
	/**
	 * nextInt(99999999) gives 0 to 99999998, padded to eight digits and followed by 9 minus the
	 * first digit: 04271530 gives "PURCHASEID042715309", 19 characters, and the fallback has the
	 * same shape.
	 */
	public static String GetRandomFailID(){
		String PREFIX = "PURCHASEID";
		String strResultID = "PURCHASEID012345679";
		try{
			Random random = new Random();
			int randomNumber = random.nextInt(99999999);
			String randomCode = String.format("%08d", randomNumber);
			int reverseInt = 9 - Integer.parseInt(String.valueOf(randomCode.charAt(0)));
			strResultID = PREFIX + randomCode + String.valueOf(reverseInt);
		}catch (Exception e){
			strResultID = "PURCHASEID012345679";
		}
		return strResultID;
	}
	
	/**
	 * If any of the three identifiers is non-empty, the result is the MD5 of their concatenation;
	 * only when all three are empty is a fresh random id used, which differs on every call.
	 */
	public static String GetUniqueDeviceID() {
		String serialID = GetSerialID();
		String propertyID = GetSerialProperty();
		String secureID = GetSecureID();
		String uniqueDeviceID = GetRandomFailID(); // 접두어 + 8자리 랜덤 + 체크숫자
		String hashedID = GetMD5(serialID + propertyID + secureID);
		Log.d(TAG, "##### serialID : " + serialID);
		Log.d(TAG, "##### propertyID : " + propertyID);
		Log.d(TAG, "##### secureID : " + secureID);
		Log.d(TAG, "##### hashedID : " + hashedID);
		Log.d(TAG, "##### randomID(FAIL) : " + uniqueDeviceID);
		if(!serialID.equals("") || !propertyID.equals("") || !secureID.equals("")){
			uniqueDeviceID = hashedID;
		}
		return uniqueDeviceID;
	}
	
	/**
	 * Hex-encodes the MD5 digest as 32 lowercase characters, so "abc" gives
	 * "900150983cd24fb0d6963f7d28e17f72"; the input bytes use the platform charset, and any
	 * failure returns "".
	 */
	public static final String GetMD5(String toEncrypt) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("md5");
			digest.update(toEncrypt.getBytes());
			byte[] bytes = digest.digest();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				sb.append(String.format("%02X", bytes[i]));
			}
			return sb.toString().toLowerCase();
		} catch (Exception exc) {
		}
		return "";
	}
	
	static class Association
	{
		public ArrayList<String> _ids;
		public ArrayList<Long> _users;
		public int _mate;
	}
	
	static Association _assoc = null;
	
	/**
	 * Resolves member numbers for the cached friends, at most REQUEST_LIMIT * 5 = 500 ids per
	 * call. The callback fills _users in the same order as _ids, which follows _friends, with 0
	 * for an id that has no member number. On failure it stores the single marker -1 that
	 * caramelLong recognises. The head of _friends decides which query API is used, so the list
	 * must hold one friend representation only.
	 */
	static void requestUsersInFriends() {
		_users = null;
		_ids = new ArrayList<String>();
		// The handler reads args[0] as the id-to-member-number map and args[1] as the result, the
		// (Map, HSPResult) shape of both query callbacks.
		InvocationHandler handler = new InvocationHandler() {
			@Override
			@SuppressWarnings("unchecked")
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				HSPResult result = (HSPResult)args[1];
				Map<String, Long> hspMemberNos = (Map<String, Long>)args[0];
				String level = HSPConfiguration.getInstance(UnityPlayer.currentActivity).getDebugLevel();
				if (!level.equals("NONE")) {
					Log.i(TAG, method.getName()  + "," + hspMemberNos.size() + ',' + hspMemberNos);
				}
				ArrayList<Long> ids = new ArrayList<Long>();
				if (result.isSuccess()) {
					for (int i = 0; i < _ids.size(); i++) {
						Long memberNo = hspMemberNos.get(_ids.get(i));
						ids.add(memberNo != null ? memberNo : 0L);
					}
				}
				else {
					ids.add(-1L);
				}
				_users = ids;
				_ids = null;
				return null;
			}
		};
		if (_friends.get(0) instanceof JSONObject) {
			for (int i = 0; i < _friends.size(); i++) {
				_ids.add(((JSONObject)_friends.get(i)).optString("user_id"));
				if (_ids.size() >= REQUEST_LIMIT * 5) {
					break;
				}
			}
			callStatic("com.ixrorio.hsp.kakao.HSPKakao", "queryHSPMemberNos", _ids, proxyHandler("com.ixrorio.hsp.kakao.HSPKakao$HSPQueryHSPMemberNosCB", handler));			
		}
		else if (_friends.get(0) instanceof String) {
			for (int i = 0; i < _friends.size(); i++) {
				_ids.add((String)_friends.get(i));
				if (_ids.size() >= REQUEST_LIMIT * 5) {
					break;
				}
			}
			callStatic("com.ixrorio.hsp.HSPSocial", "queryHSPMemberNos", _ids, proxyHandler("com.ixrorio.hsp.HSPSocial$HSPQueryHSPMemeberNosCB", handler));
		}
		else {
			for (int i = 0; i < _friends.size(); i++) {
				_ids.add((String)callMethod(_friends.get(i), "getId"));
				if (_ids.size() >= REQUEST_LIMIT * 5) {
					break;
				}
			}
			callStatic("com.ixrorio.hsp.HSPSocial", "queryHSPMemberNos", _ids, proxyHandler("com.ixrorio.hsp.HSPSocial$HSPQueryHSPMemeberNosCB", handler));
		}
	}
	
	/**
	 * Sends FinishResume with the code given to nomadPause whatever the login result.
	 */
	static class ResumeCallback implements HSPCore.HSPLoginCB
	{
		int _code;
	
		public ResumeCallback(int code) {
			_code = code;
		}
	
		@Override
		public void onLogin(HSPResult result, boolean playable) {
			UnityPlayer.UnitySendMessage(CONTROLLER, "FinishResume", Integer.toString(_code));
		}
	}

	///////////////////////////////////////////////////////////////////
	//////////////////////////ETC Function 정리/////////////////////////
	///////////////////////////////////////////////////////////////////
	public static String callbackObjName = "";
	/**
	 * Target object and message names for the SMS callbacks; an empty name suppresses that
	 * callback.
	 */
	public static String callbackSentMsgName = "";
	public static String callbackReceivedMsgName = "";

	public static BroadcastReceiver sendSMSReceiver = null;
	public static BroadcastReceiver deliveredSMSReceiver = null;
		
	/**
	 * Replaces any receivers left from an earlier call, registers one receiver for "sent" and one
	 * for "delivered", and sends the text split into parts. All parts share the same
	 * PendingIntent, and each receiver reports its first result and then unregisters itself, so a
	 * call yields at most one sent and one delivered message. "TRUE" means the message was handed
	 * to SmsManager, not that it arrived.
	 */
	public static String sendSMSMessage(String sPhoneNum, String sMsg, String sObjName, String sSentMsg, String sReceivedMsg) {
		if (UnityPlayer.currentActivity == null)
			return "FALSE";

		callbackObjName = sObjName;
		callbackSentMsgName = sSentMsg;
		callbackReceivedMsgName = sReceivedMsg;

		if(sendSMSReceiver != null)
		{
			UnityPlayer.currentActivity.unregisterReceiver(sendSMSReceiver);
			sendSMSReceiver = null;
		}

		if(deliveredSMSReceiver != null)
		{
			UnityPlayer.currentActivity.unregisterReceiver(deliveredSMSReceiver);
			deliveredSMSReceiver = null;
		}

		sendSMSReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				if(!callbackObjName.equals("") && !callbackSentMsgName.equals(""))
				{
					String sResult = "";
					// Any result other than RESULT_OK, including the listed error codes, is
					// reported as "FALSE".
					switch (getResultCode())
					{
						case Activity.RESULT_OK:
							sResult = "TRUE";
							break;
						case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						case SmsManager.RESULT_ERROR_RADIO_OFF:
						case SmsManager.RESULT_ERROR_NULL_PDU:
						default:
							sResult = "FALSE";
							break;
					}

					UnityPlayer.UnitySendMessage(callbackObjName, callbackSentMsgName, sResult);
					if(sendSMSReceiver != null)
					{
						UnityPlayer.currentActivity.unregisterReceiver(sendSMSReceiver);
						sendSMSReceiver = null;
					}
				}
			}
		};

		deliveredSMSReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				if(!callbackObjName.equals("") && !callbackReceivedMsgName.equals(""))
				{
					String sResult = "";
					switch(getResultCode())
					{
						case Activity.RESULT_OK:
							sResult = "TRUE";
							break;
						case Activity.RESULT_CANCELED:
							sResult = "FALSE";
							break;
						default:
							sResult = "FALSE";
							break;
					}

					UnityPlayer.UnitySendMessage(callbackObjName, callbackReceivedMsgName, sResult);
					if(deliveredSMSReceiver != null)
					{
						UnityPlayer.currentActivity.unregisterReceiver(deliveredSMSReceiver);
						deliveredSMSReceiver = null;
					}
				}
			}
		};
		UnityPlayer.currentActivity.registerReceiver(sendSMSReceiver, new IntentFilter("SMS_SENT_ACTION"));
		UnityPlayer.currentActivity.registerReceiver(deliveredSMSReceiver, new IntentFilter("SMS_DELIVERED_ACTION"));

		Context pContext = UnityPlayer.currentActivity.getApplicationContext();
		PendingIntent sentPI = PendingIntent.getBroadcast(pContext,  0, new Intent("SMS_SENT_ACTION"), PendingIntent.FLAG_IMMUTABLE);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(pContext, 0, new Intent("SMS_DELIVERED_ACTION"), PendingIntent.FLAG_IMMUTABLE);

		try
		{
			ArrayList<PendingIntent> sentPIArray = new ArrayList<PendingIntent>();
			ArrayList<PendingIntent> deliveredPIArray = new ArrayList<PendingIntent>();

			ArrayList<String> partMsg = SmsManager.getDefault().divideMessage(sMsg);

			for(int i=0; i<partMsg.size(); i++)
			{
				sentPIArray.add(sentPI);
				deliveredPIArray.add(deliveredPI);
			}

			SmsManager.getDefault().sendMultipartTextMessage(sPhoneNum, null, partMsg, sentPIArray, deliveredPIArray);
		}
		catch(Exception e)
		{
			Log.i(TAG, "[sendSMSMessage Exception] " + e.getMessage());
			return "FALSE";
		}

		return "TRUE";
	}


	public static String getMyPhoneNumber(){
		TelephonyManager mTelephonyMgr = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(TELEPHONY_SERVICE);
		String sNumber = "";
		try{
			if(mTelephonyMgr.getLine1Number() != null){
				sNumber = mTelephonyMgr.getLine1Number();
			}else if(mTelephonyMgr.getSimSerialNumber() != null){
				sNumber = mTelephonyMgr.getSimSerialNumber();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return sNumber;
	}

	/**
	 * Reads AIRPLANE_MODE_ON from Settings.System below API 17 and from Settings.Global from API
	 * 17 on; a read failure reports "FALSE".
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static String isAirPlaneMode() {
		Boolean isAirplaneMode = false;
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				isAirplaneMode = Settings.System.getInt(_activity.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
			}else{
				isAirplaneMode = Settings.Global.getInt(_activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAirplaneMode ? "TRUE" : "FALSE";
	}

	/**
	 * Every SIM state except SIM_STATE_ABSENT, including unknown or locked states, counts as a SIM
	 * being present.
	 */
	public static String isUSIM(){
		Boolean usimUsing = false;
		TelephonyManager telephony = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			if (TelephonyManager.SIM_STATE_ABSENT == telephony.getSimState()) {
				usimUsing = false;
			} else { //SIM exist
				usimUsing = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return usimUsing ? "TRUE" : "FALSE";
	}

	/**
	 * Starts from PERMISSION_DENIED so that an exception counts as denied.
	 */
	public static String hasPermission(String androidPermission){
		int res = PackageManager.PERMISSION_DENIED;
		try {
			Context context = UnityPlayer.currentActivity.getApplicationContext();
			res = context.checkCallingOrSelfPermission(androidPermission);
		}catch (Exception e) {
			e.printStackTrace();
		}
		Log.v(TAG,"permission: "+androidPermission+" = " +((res == PackageManager.PERMISSION_GRANTED) ? "GRANTED" : "DENIED"));
		return (res == PackageManager.PERMISSION_GRANTED) ? "TRUE" : "FALSE";
	}

	/**
	 * Flattens the push launch bundle to "key|value|key|value"; a '|' inside a key or value
	 * becomes 'l', entries with a null key or value are skipped, and a null map gives "". Example:
	 * a: 1 and b: "x|y" give "a|1|b|xly", in the map's iteration order.
	 */
	public static String getPushInfo() {
		String strPushInfo = "";
		Map<String, Object> map = HSPUtil.getBundleLaunchedFromPush();
		if(map != null)
		{
			Iterator<Map.Entry<String, Object>> mapIterator = map.entrySet().iterator();
			while(mapIterator.hasNext())
			{
				Map.Entry<String, Object> elem = mapIterator.next();
				Log.i(TAG, "[getPushInfo] " + elem.getKey() + "|" + elem.getValue());
				if(elem.getKey() == null || elem.getValue() == null)
					continue;

				if(strPushInfo.length() > 0)
					strPushInfo += "|";

				strPushInfo += elem.getKey().replace('|', 'l') + "|";
				strPushInfo += elem.getValue().toString().replace('|', 'l');
			}

			return strPushInfo;
		}

		return strPushInfo;
	}
}
