/*
 * Each public call builds a URL-encoded form and a parser for the response, then hands both to
 * request. request runs post on a new thread named after the API type. It maps each failure to an
 * SDK exception with an error code, then passes either the parsed data or that exception to the
 * callback through Utility.runOnUiThread. post rejects any status other than 200 and any header
 * whose isSuccessful is false, so the parsers only see accepted answers.
 */
package com.pridalio.android.hangameid.http;

import android.support.annotation.NonNull;

import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDError;
import com.pridalio.android.hangameid.auth.AuthToken;
import com.pridalio.android.hangameid.exception.IxrorioIDAuthAPIException;
import com.pridalio.android.hangameid.exception.IxrorioIDHttpException;
import com.pridalio.android.hangameid.log.Logger;
import com.pridalio.android.hangameid.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls of the Hangame ID auth API. Each request runs on its own thread and its callback runs on
 * the UI thread. The server answers {"header":{"isSuccessful", "resultCode", "resultMessage"},
 * "result":...}.
 */
public class AuthApi {
    private static final String TAG = AuthApi.class.getSimpleName();
    /**
     * The domain given to every exception this class creates.
     */
    private static final String DOMAIN = AuthApi.class.getCanonicalName();
    /**
     * Applied to the connect and to reads separately.
     */
    private static final int TIMEOUT_MS = 10000;

    public interface AuthApiCallback<T> {
        void onSuccess(T data);

        void onError(Exception e);
    }

    /**
     * Turns an accepted response into the callback's data. A JSONException it throws becomes
     * AUTH_JSON_PARSING_ERROR in request.
     */
    private interface ResultParser<T> {
        T parse(JSONObject response) throws JSONException;
    }

    /**
     * OAuth code -> simple token of the login ID.
     */
    public static void requestTokenFromCode(@NonNull String authCode, AuthApiCallback<AuthToken> callback) {
        // Only this call marks its token as simple; the token is read from result.simpleToken.
        request(ApiUrl.API_TYPE.TOKEN_FROM_CODE, "code=" + encode(authCode), callback,
                response -> toAuthToken(response.getJSONObject("result"), "simpleToken", true));
    }

    /**
     * Simple token -> Ixrorio access token. An unknown or revoked simple token is API error -1003.
     */
    public static void requestIxrorioTokenFromSimpleToken(String clientId, String simpleToken, AuthApiCallback<AuthToken> callback) {
        // The token is read from result.accessToken and kept with isSimpleToken false.
        request(ApiUrl.API_TYPE.TOKEN_FROM_SIMPLE_TOKEN, "clientId=" + encode(clientId) + "&simpleToken=" + encode(simpleToken), callback,
                response -> toAuthToken(response.getJSONObject("result"), "accessToken", false));
    }

    public static void requestLogoutIxrorioToken(String clientId, String accessToken, AuthApiCallback<JSONArray> callback) {
        // The callback gets the response's result array as it is.
        request(ApiUrl.API_TYPE.LOGOUT_TOKEN, "clientId=" + encode(clientId) + "&accessToken=" + encode(accessToken), callback,
                response -> response.getJSONArray("result"));
    }

    public static void requestLogoutSimpleToken(String simpleToken, AuthApiCallback<JSONArray> callback) {
        request(ApiUrl.API_TYPE.LOGOUT_SIMPLE_TOKEN, "simpleToken=" + encode(simpleToken), callback,
                response -> response.getJSONArray("result"));
    }

    /**
     * Both keys are required. A missing loginId or token key throws JSONException, which request
     * reports as a parsing error.
     */
    private static AuthToken toAuthToken(JSONObject result, String tokenKey, boolean isSimpleToken) throws JSONException {
        AuthToken token = new AuthToken();
        token.loginID = result.getString("loginId");
        token.accessToken = result.getString(tokenKey);
        token.isSimpleToken = isSimpleToken;
        return token;
    }

    private static String encode(String value) {
        try {
            // A null value is sent as an empty field, so a null code gives "code=". Encoding turns
            // a space into + and & into %26, so a value cannot split the form.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    private static <T> void request(final ApiUrl.API_TYPE type, final String form, final AuthApiCallback<T> callback, final ResultParser<T> parser) {
        // The server type is read when the call is made, not when the thread runs.
        final String url = type.getUrl(IxrorioID.getServerType());
        new Thread(() -> {
            Exception error = null;
            T data = null;
            try {
                data = parser.parse(post(url, form));
            } catch (IxrorioIDAuthAPIException | IxrorioIDHttpException e) {
                error = e;
            } catch (JSONException e) {
                error = new IxrorioIDAuthAPIException(DOMAIN, IxrorioIDError.AUTH_JSON_PARSING_ERROR, e.getMessage(), e);
            } catch (MalformedURLException e) {
                // MalformedURLException is an IOException, so it has to be caught before the
                // general IOException branch.
                error = new IxrorioIDHttpException(DOMAIN, IxrorioIDError.NETWORK_MALFORMED_URL, e.getMessage(), e);
            } catch (IOException e) {
                error = new IxrorioIDHttpException(DOMAIN, IxrorioIDError.NETWORK_CONNECTION_FAILED, e.getMessage(), e);
            }
            // Copied into final locals because the UI-thread lambda can only capture effectively
            // final variables, and error and data are reassigned in the try.
            final Exception fError = error;
            final T fData = data;
            // Logger.v writes this line only when the debug log is on.
            Logger.v(TAG, type + " : " + (fError == null ? "ok" : fError.getMessage()));
            Utility.runOnUiThread(() -> {
                // One of the two callbacks runs for each request, chosen by whether an error was
                // recorded.
                if (fError == null) {
                    callback.onSuccess(fData);
                } else {
                    callback.onError(fError);
                }
            });
        }, "AuthApi-" + type).start();
    }

    private static JSONObject post(String url, String form) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The form bytes are written as the request body, so the encoding declared here must
            // match the UTF-8 used for them.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            // getResponseCode sends the request and waits for the status. Any status other than
            // 200, such as 500, fails with NETWORK_HTTP_ERROR before the body is read.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IxrorioIDHttpException(DOMAIN, IxrorioIDError.NETWORK_HTTP_ERROR, "HTTP " + status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
            }
            // A body that is not JSON, or that has no header object, throws JSONException, which
            // request reports as a parsing error.
            JSONObject response = new JSONObject(body.toString("UTF-8"));
            JSONObject header = response.getJSONObject("header");
            // A false isSuccessful becomes an API exception that carries the server's resultCode
            // and resultMessage. A missing isSuccessful or resultCode throws JSONException
            // instead.
            if (!header.getBoolean("isSuccessful")) {
                throw new IxrorioIDAuthAPIException(DOMAIN, header.getInt("resultCode"), header.optString("resultMessage"));
            }
            return response;
        } finally {
            // In finally, so the connection is released on success and on every failure.
            connection.disconnect();
        }
    }
}
