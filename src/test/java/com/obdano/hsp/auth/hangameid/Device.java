package com.obdano.hsp.auth.hangameid;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nhncorp.caramel.CaramelActivity;
import com.pridalio.android.hangameid.http.ApiUrl;
import com.unity3d.player.UnityPlayer;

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
import java.util.function.UnaryOperator;

import standin.HangameIdApi;
import standin.PlatformApi;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's surroundings in the IXRORIO tests: the stand-in server, Unity's player (the game
 * activity after nomadStartup) and Android's part: it brings up the activities the code starts,
 * hands their results back, and, as a browser would, follows the web view's page on the stand-in
 * server to its redirect (passed through onRedirect first).
 */
final class Device {

    final StandInServer server = StandInServer.start();
    /** class names of the activities started, in order */
    final List<String> started = new ArrayList<>();
    UnaryOperator<String> onRedirect = location -> location;
    /** false: the web view's pages are left unanswered, as by a user who has not signed in yet */
    boolean browse = true;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();
    private final Set<String> followed = new HashSet<>();

    Device(String user) {
        HangameIdApi.register(server);
        PlatformApi.register(server);
        System.setProperty(ApiUrl.SERVER_PROPERTY, server.baseUrl());
        server.setLoginUser(user);
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        bringUp(new Intent(RuntimeEnvironment.getApplication(), CaramelActivity.class));
        CaramelActivity.nomadStartup(1, "qpoker", "1.0.0KG", server.baseUrl(), "ko_KR");
    }

    Activity front() {
        return stack.peek().get();
    }

    /** The payload of the next Unity message of that method, once the code has sent it. */
    String message(String method) throws Exception {
        String[] found = new String[1];
        runUntil(() -> {
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages) {
                    if (m[1].equals(method)) {
                        found[0] = m[2];
                        return UnityPlayer.messages.remove(m);
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The first view of that type on the screen in front, once there is one. */
    <T extends View> T await(Class<T> type) throws Exception {
        runUntil(() -> find(front().getWindow().getDecorView(), type) != null);
        return find(front().getWindow().getDecorView(), type);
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
            bringUp(next);
            return true;
        }
        if (stack.size() > 1 && front().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            Intent intent = intents.pop();
            int code = shadowOf(done.get()).getResultCode();
            Intent data = shadowOf(done.get()).getResultIntent();
            done.pause().stop().destroy();
            if (!front().isFinishing()) {
                shadowOf(front()).receiveResult(intent, code, data);
            }
            return true;
        }
        return followWebPage();
    }

    private void bringUp(Intent intent) {
        try {
            started.add(intent.getComponent().getClassName());
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(type, intent).setup());
            intents.push(intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private boolean followWebPage() throws Exception {
        WebView web = browse ? find(front().getWindow().getDecorView(), WebView.class) : null;
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (url == null || !url.startsWith(server.baseUrl()) || !followed.add(System.identityHashCode(web) + url)) {
            return false;
        }
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setInstanceFollowRedirects(false);
        String location = http.getResponseCode() / 100 == 3 ? http.getHeaderField("Location") : null;
        http.disconnect();
        if (location != null && !shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, onRedirect.apply(location))) {
            web.loadUrl(location);
        }
        return true;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
