/*
 * Runs the push SDK's register and query calls through one static state field and one shared
 * Options object. Each call is refused while another is REGISTERING or QUERYING. It then validates
 * its arguments and copies them into options. After that it either hands off to
 * TencentClient.start or fetches a token in an AsyncTask and, back on the main thread, runs
 * ServiceRunnable or TokenQueryRunnable. The listener classes end a call through notifyRegister or
 * notifyQuery, which post the caller's callback via ThreadPoster and mark the state FINISHED. The
 * per-user SharedPreferences are cached in a static field whose name is built from appKey, uid and
 * pushType.
 */
package com.pridalio.android.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An implementation of PushSdk.
 */
final class PushService
    extends PushSdk
{
    static final class State {
        public static final int IDLE = 1;
        public static final int REGISTERING = 2;
        public static final int QUERYING = 3;
        public static final int FINISHED = 4;
        private static final int[] VALUES = {
            IDLE, REGISTERING, QUERYING, FINISHED
        };
    }

    public static class IdListener
        extends GcmIdListener
    {
    }

    /**
     * Shared by register and query, so only one call runs at a time; the invalid-option handlers
     * set it back to IDLE and resetState sets it to FINISHED.
     */
    static int state = State.IDLE;
    static PushSdk.OnRegister registerCallback;
    static PushSdk.OnQuery queryCallback;

    static SharedPreferences preferences = null;

    /**
     * One Options object is reused by every call, so values from an earlier register or query
     * remain unless they are overwritten or removed.
     */
    static Options options = new Options();
    static Predicate<String> notEmptyPredicate =
        NotEmptyStringPredicate.getInstance();

    /**
     * Returns 4 while another call runs, 5 for null opts or any failed check,
     * TencentClient.start's result on the Tencent path, and 0 once the token fetch has started;
     * the query result itself arrives later through callback.
     */
    public static int
        query(final String appKey,
        final String userId,
        final PushSdk.OnQuery callback,
        final Map<String, Object> opts)
    {
        if (state != State.IDLE && state != State.FINISHED) {
            return 4;
        }
        if (opts == null) {
            Log.e("PUSH_SDK", "options is null!");
            return 5;
        }

        state = State.QUERYING;

        final Converter converter = ConverterFactory.create();
        final Context context = (Context) opts.get("activity");
        // The GCM default applies only when the key is absent; a key mapped to null keeps null,
        // which checkPushType rejects through isEmpty.
        final String pushType = opts.containsKey("pushType") ? ((String) (opts.get("pushType")))
                : "GCM";

        final boolean validAppKey = ((Boolean) Validator.validate(appKey, PushService.notEmptyPredicate,
                Validator.DEFAULT, () -> (Boolean) converter.isValid("appKey"))).booleanValue();
        final boolean validUserId =
            ((Boolean) Validator.validate(userId, PushService.notEmptyPredicate,
                 Validator.DEFAULT, () -> (Boolean) converter.isValid("userId"))).booleanValue();
        final boolean validActivity =
            ((Boolean) Validator.validate("activity", (key) -> {
                        return opts.containsKey(key) && opts.get("activity") != null;
                    }, Validator.DEFAULT, () -> (Boolean) converter.isValid("activity"))).booleanValue();
        // an activity must not be null for receiving a token.
        final boolean validPushType =
            ((Boolean) Validator.validate(pushType, (key) -> {
                        return checkPushType(key, opts);
                    }, Validator.DEFAULT, () -> (Boolean) converter.isValid("pushType"))).booleanValue();

        // If any check failed, the call returns 5 before options is written, except for the
        // credentials checkPushType has already copied.
        if (!Validator.validate(new boolean[] { validAppKey, validUserId, validActivity, validPushType })) {
            return 5;
        }

        options.put("appKey", appKey);
        options.put("uid", userId);
        options.put("activity", context);
        options.put("pushType", pushType);

        if (callback != null) {
            options.put("onQuery", callback);
        }

        options.putFrom(opts, "serverUrl", "https://api-push.cloud.pridalio.com");
        options.putFrom(opts, "timeout", Double.valueOf(30.0D));

        queryCallback = callback;

        // Opened after appKey, uid and pushType are set, since getPreferences names the file from
        // them when nothing is cached; e.g. appKey k1, uid u1 and GCM give
        // toast.pushsdk.k1.u1@GCM.
        final SharedPreferences preferences = getPreferences(context);

        options.put("token", preferences.getString("token", null));

        // Tencent hands off to TencentClient.start only when options has no token; every other
        // case goes through fetchTokenThen, which reuses a stored token and then runs
        // TokenQueryRunnable.
        if (pushType.equals("TENCENT") && !options.has("token")) {
            //skip token initialization of Tencent.
            return TencentClient.start(context);
        } else {
            //token initialization, then query the token
            fetchTokenThen(context, TokenQueryRunnable.getInstance());
        }

        return 0;
    }

    /**
     * Same return codes as query: 4 while a call runs, 5 for null opts or a failed check,
     * TencentClient.start's result for Tencent, otherwise 0 with the outcome delivered later
     * through callback.
     */
    public static int
        register(final String appKey,
        final String userId,
        final PushSdk.OnRegister callback,
        final Map<String, Object> opts)
    {
        if (state != State.IDLE && state != State.FINISHED) {
            return 4;
        }
        if (opts == null) {
            Log.e("PUSH_SDK", "options is null!");
            return 5;
        }

        state = State.REGISTERING;

        final Converter converter = PushServiceMapper.getInstance();
        final String channel = opts.containsKey("channel") ? ((String) (opts.get("channel")))
                : Defaults.CHANNEL;
        final String pushType = opts.containsKey("pushType") ? ((String) (opts.get("pushType")))
                : "GCM";

        final boolean validAppKey = ((Boolean) Validator.validate(appKey, PushService.notEmptyPredicate,
                Validator.DEFAULT, () -> (Boolean) converter.isValid("appKey"))).booleanValue();
        final boolean validUserId =
            ((Boolean) Validator.validate(userId, PushService.notEmptyPredicate,
                 Validator.DEFAULT, () -> (Boolean) converter.isValid("userId"))).booleanValue();
        final boolean validActivity =
            ((Boolean) Validator.validate("activity", (key) -> {
                        return opts.containsKey(key) && opts.get("activity") != null;
                    }, Validator.DEFAULT, () -> (Boolean) converter.isValid("activity"))).booleanValue();
        // an activity must not be null for receiving a token.
        final boolean validChannel =
            ((Boolean)  Validator.validate(channel,
                  EmptyStringPredicate.getInstance(),
                  () -> (Boolean) converter.isValid("channel"), Validator.DEFAULT)).booleanValue();
        final boolean validPushType =
            ((Boolean) Validator.validate(pushType, (key) -> {
                        return checkPushType(key, opts);
                    }, Validator.DEFAULT, () -> (Boolean) converter.isValid("pushType"))).booleanValue();

        if (!Validator.validate(validAppKey, validUserId, validActivity, validChannel, validPushType)) {
            return 5;
        }

        final Context context = (Context) opts.get("activity");

        options.put("appKey", appKey);
        options.put("uid", userId);
        options.put("activity", context);
        options.put("channel", channel);
        options.put("pushType", pushType);

        if (callback != null) {
            options.put("onRegister", callback);
        }

        options.putFrom(opts, "serverUrl", "https://api-push.cloud.pridalio.com");

        final SharedPreferences preferences = getPreferences(context);

        // oldToken is the stored token, or the empty string when none was saved;
        // sendRegisterRequest compares it with the newly fetched token.
        options.put("oldToken", preferences.getString("token", ""));
        // A token left in the shared options by an earlier call is dropped, so a new one is fetched.
        options.values.remove("token");
        // The stored consent flags, country and language are the defaults passed to putFrom,
        // falling back to false, US and en when nothing is stored.
        options.putFrom(opts, "isNotificationAgreement", Boolean.valueOf(preferences.getBoolean("isNotificationAgreement", false)));
        options.putFrom(opts, "isAdAgreement", Boolean.valueOf(preferences.getBoolean("isAdAgreement", false)));
        options.putFrom(opts, "isNightAdAgreement", Boolean.valueOf(preferences.getBoolean("isNightAdAgreement", false)));
        options.putFrom(opts, "country", preferences.getString("country", "US"));
        options.putFrom(opts, "language", preferences.getString("language", "en"));
        options.putFrom(opts, "timeout", Double.valueOf(30.0D));

        // The device's default time zone ID is set only when options has no timezoneId; because
        // options is shared, one left by an earlier call is kept.
        final String timezoneId = TimeZone.getDefault().getID();
        if (!options.values.containsKey("timezoneId")) {
            options.values.put("timezoneId", timezoneId);
        }

        registerCallback = callback;

        if (pushType.equals("TENCENT")) {
            //skip token initialization for Tencent.
            return TencentClient.start(context);
        } else {
            //token initialization for GCM
            fetchTokenForRegister(context);
        }

        return 0;
    }

    /**
     * Caches the first file opened; its name joins appKey, uid and pushType from options, so these
     * must be set first, and context is used only when the cache is empty.
     */
    static SharedPreferences getPreferences(final Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(
                    "toast.pushsdk." + options.get("appKey") + "." + options.get("uid") + "@"
                            + options.get("pushType"), Context.MODE_PRIVATE);
        }

        return preferences;
    }

    // Logs an invalid query option and returns to the idle state.
    static Boolean onQueryInvalid(final String key) {
        Log.e("PUSH_SDK", "query,invalid " + key);
        state = State.IDLE;
        return false;
    }

    /**
     * Copies exactly the first eleven arguments into a growable ArrayList so oldToken can be
     * appended; fewer than eleven throws ArrayIndexOutOfBoundsException and any extras are
     * dropped.
     */
    private static List<String> buildKeyList(final String... strings) {
        final List<String> result = new ArrayList<>();

        for (int i = 0; i < 11; ++i) {
            result.add(strings[i]);
        }

        return result;
    }

    static void clearPreferences() {
        preferences = null;
    }

    /**
     * The stored callback is read and cleared before posting, so a repeated notify delivers
     * nothing more; the result is posted through ThreadPoster and the state becomes FINISHED.
     */
    @AnyThread
    static void notifyRegister(int resultCode) {
        PushSdk.OnRegister callback = registerCallback;
        registerCallback = null;
        ThreadPoster.post(RegisterResultRunnable.create(callback, resultCode));
        resetState();
    }

    @AnyThread
    static void notifyQuery(int resultCode, Map<String, Object> params) {
        PushSdk.OnQuery callback = queryCallback;
        queryCallback = null;
        ThreadPoster.post(QueryResultRunnable.create(callback, resultCode, params));
        resetState();
    }

    /**
     * Dropping the cached preferences means the next call opens a file named from its own appKey,
     * uid and pushType instead of the last call's.
     */
    static void resetState() {
        preferences = null;
        state = State.FINISHED;
    }

    static void fetchTokenForRegister(final Context context) {
        fetchTokenThen(context, ServiceRunnable.create(context));
    }

    static void fetchTokenForQuery(final Context context) {
        fetchTokenThen(context, TokenQueryRunnable.getInstance());
    }

    // Fetches a GCM token in the background if none is stored, then runs the callback.
    @MainThread
    private static void fetchTokenThen(final Context context, final Runnable callback) {
        // doInBackground runs the blocking token call off the main thread, and onPostExecute runs
        // callback on the main thread; AsyncTask must be executed from the main thread, hence the
        // annotation.
        AsyncTask task = new AsyncTask() {
            @Override
            protected final Object doInBackground(final Object[] objects) {
                String token = options.get("token");

                // Only a missing token triggers a fetch, and only GCM fetches one, using the
                // senderId copied by checkPushType; other types keep null, which a query then ends
                // with code 1 in TokenQueryRunnable.
                if (token == null) {
                    token = options.get("pushType").equals("GCM") ? TcInstanceId.getToken(context, options.get("senderId"))
                            : token;
                    options.put("token", token);
                }

                return null;
            }

            @Override
            protected final void onPostExecute(final Object ignored) {
                callback.run();
            }
        };
        task.execute(new Void[0]);
    }

    /**
     * Accepts only GCM and TENCENT. GCM without senderId, TENCENT lacking accessId or accessKey,
     * or any other value logs and returns false. On success it copies the matching credentials
     * into the shared options.
     */
    private static boolean checkPushType(final String pushType, final Map<String, Object> opts) {
        if (isEmpty(pushType)) {
            Log.e("PUSH_SDK", "the push type is null!");
            return false;
        }

        if (pushType.equals("GCM")) {
            if (!opts.containsKey("senderId")) {
                Log.e("PUSH_SDK", "the push type is GCM, but can't find senderId in options!");
                return false;
            }

            options.put("senderId", opts.get("senderId"));

        } else if (pushType.equals("TENCENT")) {
            if (!opts.containsKey("accessId") || !opts.containsKey("accessKey")) {
                Log.e("PUSH_SDK", "the push type is Tencent, but can't find access id or key in options!");
                return false;
            }

            options.put("accessId", opts.get("accessId"));
            options.put("accessKey", opts.get("accessKey"));
        } else {
            Log.e("PUSH_SDK", pushType + " is not supported the push type!");
            return false;
        }

        return true;
    }

    /**
     * IOException maps to 2, JSONException to 7, HttpSender.ResponseException to 3, and anything
     * else to 1; both error listeners pass these codes on.
     */
    static int toErrorCode(final Throwable e) {
        return e instanceof IOException ? 2 : (e instanceof JSONException ? 7
                : (e instanceof HttpSender.ResponseException ? 3 : 1));
    }

    // Logs an invalid register option and returns to the idle state.
    static Boolean onRegisterInvalid(final String key) {
        Log.e("PUSH_SDK", "register,invalid " + key);
        state = State.IDLE;
        return false;
    }

    // Sends the collected register options to the token endpoint.
    static void sendRegisterRequest(final Context context) {
        String url = options.get("serverUrl") + String.format("/push/v1.3/appkey/%s/tokens", options.get("appKey"));
        List<String> keys = buildKeyList("pushType", "uid", "senderId", "isNotificationAgreement", "isAdAgreement",
                "isNightAdAgreement", "channel", "country", "language", "token", "timezoneId");
        String oldToken = options.get("oldToken");
        String token = options.get("token");
        // oldToken is sent only when both tokens exist and differ; since register stores the empty
        // string when none was saved, a first registration with token t1 still sends an empty
        // oldToken.
        if (oldToken != null && token != null && !oldToken.equals(token)) {
            keys.add("oldToken");
        }
        JSONObject json = options.toJson(keys.toArray(new String[keys.size()]));
        Log.i("PUSH_SDK", json.toString());
        new HttpSender(url, TimeUnit.SECONDS, options.getDouble("timeout"))
                .send(json, new RegisterResponseListener(context), RegisterErrorListener.getInstance());
    }

    static boolean isEmpty(final String value) {
        return value == null || value.equals("");
    }

    /**
     * Uses form encoding, so a space becomes +; if UTF-8 is refused it logs and returns the input
     * unchanged.
     */
    static String encodeUrl(String url) {
        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("PUSH_SDK", "encode,url,exception=" + e.getMessage());
        }

        return url;
    }
}
