/*
 * Runs one HTTP call on a shared thread pool and hands the outcome to an overridable callback on
 * the main thread. Parameters and headers keep their insertion order. request builds and sends the
 * connection, form encodes the non-null parameters, and read collects the body as text. The
 * requested type chooses whether a 2xx body becomes a JSONObject or stays a String.
 */
package com.pridalio.android.paycologin.external.androidquery.callback;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One HTTP call: method, parameters and headers, then {@link #callback} on the main thread with
 * the answer as JSONObject or String (null unless the status is 2xx). A POST sends the parameters
 * form-encoded, or, when the parameter "%entity" holds an HttpEntity, that entity as the body.
 */
public class AjaxCallback<T> {

    /**
     * Zero core threads, no real maximum and a SynchronousQueue: each call takes an idle thread or
     * starts a new one, and no task waits in a queue. With a keep-alive of 0, idle threads end at
     * once.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            0L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

    /**
     * Only 1 means POST; 0 or any other value is sent as GET.
     */
    private int method = 0;
    private String encoding = "UTF-8";
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    /**
     * Does nothing here; subclasses override it to get the result, which is null on a non-2xx
     * status, a network failure or a body that is not JSON.
     */
    public void callback(String url, T object, AjaxStatus status) {
    }

    /**
     * Putting the same key again replaces its value but keeps its first position in the form.
     */
    public AjaxCallback<T> param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public AjaxCallback<T> params(Map<String, ?> params) {
        this.params.putAll(params);
        return this;
    }

    public AjaxCallback<T> header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /**
     * @param method 0 GET, 1 POST
     */
    public AjaxCallback<T> method(int method) {
        this.method = method;
        return this;
    }

    public AjaxCallback<T> encoding(String encoding) {
        this.encoding = encoding;
        return this;
    }

    /**
     * Returns the live map, so changes made through it go into the request.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void async(final String url, final Class<T> type) {
        // Created on the calling thread but bound to the main looper, so async may be called from
        // any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                // Stays NETWORK_ERROR (-101) when the connection fails before any status arrives.
                int code = AjaxStatus.NETWORK_ERROR;
                try {
                    HttpURLConnection conn = request(url);
                    code = conn.getResponseCode();
                    // Integer division makes every status from 200 to 299 give 2.
                    if (code / 100 == 2) {
                        String body = read(conn.getInputStream());
                        result = type == JSONObject.class ? type.cast(new JSONObject(body)) : type.cast(body);
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    // An IOException after the status was read, such as while reading the body,
                    // also reports NETWORK_ERROR in place of that status.
                    code = AjaxStatus.NETWORK_ERROR;
                } catch (JSONException e) {
                    // a 2xx answer that is no JSON object: the result stays null
                }
                // Copied into finals so the Runnable posted to the main thread can capture them.
                final T answer = result;
                final AjaxStatus status = new AjaxStatus(code);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback(url, answer, status);
                    }
                });
            }
        });
    }

    private HttpURLConnection request(String url) throws IOException {
        Object entity = params.get("%entity");
        // When an entity is present, the other parameters are not sent at all.
        String form = entity == null ? form() : "";
        boolean post = method == 1;
        // For GET, the form goes onto the query string; e.g. url /a?x=1 with parameter b=2 becomes
        // /a?x=1&b=2.
        if (!post && form.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(post ? "POST" : "GET");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        if (post) {
            conn.setDoOutput(true);
            // The entity is written only for POST; on GET it is dropped together with the other
            // parameters.
            if (entity instanceof HttpEntity) {
                OutputStream out = conn.getOutputStream();
                ((HttpEntity) entity).writeTo(out);
                out.close();
            } else {
                // A Content-Type the caller set wins; the default names the encoding used for the
                // body bytes.
                if (!headers.containsKey("Content-Type")) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + encoding);
                }
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes(encoding));
                out.close();
            }
        }
        return conn;
    }

    private String form() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // A null value drops its key too; e.g. {a=1, b=null, c="x y"} gives a=1&c=x+y.
            if (param.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(param.getKey(), encoding)).append('=')
                    .append(URLEncoder.encode(param.getValue().toString(), encoding));
        }
        return sb.toString();
    }

    private String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        // Decodes with the request's encoding, whatever charset the server names.
        return out.toString(encoding);
    }
}
