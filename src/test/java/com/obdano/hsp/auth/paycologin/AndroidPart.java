package com.obdano.hsp.auth.paycologin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part in the PAYCO tests, as on a device: brings up the activities the code starts,
 * hands their results back, and, as a browser would, follows a web view's page on the stand-in
 * server to the redirect it answers. An intent for another app (no component) is kept for the test
 * to answer as that app.
 */
final class AndroidPart {

    private static final class Started {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Activity parent;

        Started(ActivityController<? extends Activity> controller, Intent intent, Activity parent) {
            this.controller = controller;
            this.intent = intent;
            this.parent = parent;
        }
    }

    private final Deque<Started> stack = new ArrayDeque<>();
    private final Set<String> followed = new HashSet<>();
    private final StandInServer server;
    /** the classes of the activities brought up so far */
    final List<Class<?>> started = new ArrayList<>();
    /** whether a web view's page is followed, as a user who signs in would */
    boolean browse = true;
    /** the last intent for another app, and the activity that started it */
    Intent outside;
    Activity outsideParent;

    AndroidPart(StandInServer server) {
        this.server = server;
    }

    <T extends Activity> T start(Class<T> type) {
        bringUp(new Intent(RuntimeEnvironment.getApplication(), type), null);
        return type.cast(front());
    }

    Activity front() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** The other app answers the intent it was sent. */
    void answer(int resultCode, Intent data) {
        shadowOf(outsideParent).receiveResult(outside, resultCode, data);
        outside = null;
    }

    /** Runs the main thread, the activities and the web pages until done (at most 10 seconds). */
    void runUntil(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out with " + front() + " in front");
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (!step()) {
                Thread.sleep(10);
            }
        }
    }

    private boolean step() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            if (next.getComponent() == null) {
                outside = next;
                outsideParent = front();
            } else {
                bringUp(next, front());
            }
            return true;
        }
        if (!stack.isEmpty() && front().isFinishing()) {
            Started done = stack.pop();
            int code = shadowOf(done.controller.get()).getResultCode();
            Intent data = shadowOf(done.controller.get()).getResultIntent();
            done.controller.pause().stop().destroy();
            if (done.parent != null && !done.parent.isFinishing()) {
                shadowOf(done.parent).receiveResult(done.intent, code, data);
            }
            return true;
        }
        return followWebPage();
    }

    private void bringUp(Intent intent, Activity parent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            started.add(type);
            stack.push(new Started(Robolectric.buildActivity(type, intent).setup(), intent, parent));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    WebView webView() {
        return find(front() == null ? null : front().getWindow().getDecorView());
    }

    private boolean followWebPage() throws Exception {
        WebView web = webView();
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (!browse || url == null || !url.startsWith(server.baseUrl()) || !followed.add(url)) {
            return false;
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setInstanceFollowRedirects(false);
        int status = http.getResponseCode();
        String location = http.getHeaderField("Location");
        http.disconnect();
        if (status / 100 == 3 && location != null && !client.shouldOverrideUrlLoading(web, location)) {
            web.loadUrl(location);
        }
        return true;
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
