package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.pridalio.android.hangameid.http.ApiUrl;

import standin.HangameIdApi;
import standin.PaycoApi;
import standin.PlatformApi;
import standin.PushCollector;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start. Unity can't be had, so this does Unity's part and no more: it creates the launcher
 * activity of the manifest as Unity's player would, then runs the Unity calls of a text file, one
 * call a line (class, static method, arguments), printing after each call the texts of the screen in
 * front (the Unity stand-in prints every UnitySendMessage). As Android's part it brings up the
 * activities the code starts, hands their results back, and, as a browser would, follows a web
 * view's page on the stand-in server to the redirect it answers.
 *
 * Run: mvn -B -q test -Dtest=UnityStart -Dcalls=start/session.calls
 * In a calls file, ${server} stands for the stand-in server's address; an Activity or Context
 * argument is the activity in front.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityStart {

    /** A started activity, the intent that started it and the activity that asked for it. */
    static final class Started {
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
    private StandInServer server;

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls", "start/session.calls");
        server = StandInServer.start();
        connect(server);

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("# start " + launch.getComponent().getClassName() + " (stand-in server " + server.baseUrl() + ")");
        bringUp(launch, null);
        settle();

        for (String raw : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            List<String> words = split(line.replace("${server}", server.baseUrl()));
            Object result = call(words.get(0), words.get(1), words.subList(2, words.size()));
            if (result != null) {
                System.out.println("= " + result);
            }
            settle();
            System.out.println("  screen: " + screen());
        }
    }

    /** Registers each stand-in server part and points the SDKs' settings at the server. */
    private static void connect(StandInServer server) {
        PlatformApi.register(server);
        HangameIdApi.register(server);
        PaycoApi.register(server);
        PushCollector.register(server);
        System.setProperty(ApiUrl.SERVER_PROPERTY, server.baseUrl());
    }

    private Object call(String className, String methodName, List<String> args) throws Exception {
        for (Method m : Class.forName(className).getDeclaredMethods()) {
            if (m.getName().equals(methodName) && Modifier.isStatic(m.getModifiers())
                    && m.getParameterCount() == args.size()) {
                Class<?>[] types = m.getParameterTypes();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(args.get(i), types[i]);
                }
                m.setAccessible(true);
                return m.invoke(null, values);
            }
        }
        throw new NoSuchMethodException(className + "." + methodName + " with " + args.size() + " arguments");
    }

    private Object convert(String word, Class<?> type) {
        if (type.isArray()) {
            String[] items = word.isEmpty() ? new String[0] : word.split(",");
            Object array = Array.newInstance(type.getComponentType(), items.length);
            for (int i = 0; i < items.length; i++) {
                Array.set(array, i, convert(items[i], type.getComponentType()));
            }
            return array;
        }
        if (type == int.class) return Integer.decode(word);
        if (type == long.class) return Long.decode(word);
        if (type == double.class) return Double.parseDouble(word);
        if (type == boolean.class) return Boolean.parseBoolean(word);
        if (Context.class.isAssignableFrom(type)) return front();
        return "null".equals(word) ? null : word;
    }

    /** Words split at spaces; "double quotes" keep a word with spaces. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (c == ' ' && !quoted) {
                if (any) {
                    words.add(word.toString());
                }
                word.setLength(0);
                any = false;
            } else {
                word.append(c);
                any = true;
            }
        }
        if (any) {
            words.add(word.toString());
        }
        return words;
    }

    // ---- Android's part ----

    private void bringUp(Intent intent, Activity parent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(new Started(Robolectric.buildActivity(type, intent).setup(), intent, parent));
    }

    private Activity front() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /**
     * Runs the main thread and the activities, results and web pages until nothing moves for a
     * second (background HTTP calls answer on the main thread a little later).
     */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int quiet = 0;
        while (quiet < 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                bringUp(next, front());
                quiet = 0;
            } else if (!stack.isEmpty() && front().isFinishing()) {
                Started done = stack.pop();
                int code = shadowOf(done.controller.get()).getResultCode();
                Intent data = shadowOf(done.controller.get()).getResultIntent();
                done.controller.pause().stop().destroy();
                if (done.parent != null && !done.parent.isFinishing()) {
                    shadowOf(done.parent).receiveResult(done.intent, code, data);
                }
                quiet = 0;
            } else if (followWebPage()) {
                quiet = 0;
            } else {
                Thread.sleep(50);
                quiet++;
            }
        }
    }

    /** As a browser would: asks the stand-in server for the web view's page and follows its redirect. */
    private boolean followWebPage() throws Exception {
        WebView web = find(front() == null ? null : front().getWindow().getDecorView(), WebView.class);
        if (web == null) {
            return false;
        }
        String url = shadowOf(web).getLastLoadedUrl();
        if (url == null || !url.startsWith(server.baseUrl()) || !followed.add(url)) {
            return false;
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setInstanceFollowRedirects(false);
        int status = http.getResponseCode();
        String location = http.getHeaderField("Location");
        http.disconnect();
        if (status / 100 == 3 && location != null) {
            client.onPageStarted(web, location, null);
            if (!client.shouldOverrideUrlLoading(web, location)) {
                web.loadUrl(location);
            }
        } else {
            client.onPageFinished(web, url);
        }
        return true;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the screen in front: its activity and a dialog over it. */
    private String screen() {
        List<String> texts = new ArrayList<>();
        Activity activity = front();
        if (activity != null) {
            texts.add("[" + activity.getClass().getSimpleName() + "]");
            collect(activity.getWindow().getDecorView(), texts);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("[dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return String.join(" | ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
