package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import com.pridalio.android.hangameid.http.ApiUrl;

import standin.HangameIdApi;
import standin.PaycoApi;
import standin.PlatformApi;
import standin.PushCollector;
import standin.StandInServer;

/**
 * The start. Unity can't be had, so this does Unity's part and no more: it creates the launcher
 * activity of the manifest as Unity's player would, then runs the Unity calls of a text file, one
 * call a line (class, static method, arguments), printing after each call the texts of the screen in
 * front (the Unity stand-in prints every UnitySendMessage). Android's part (the activities the
 * code starts, their results, the web view's pages) is {@link AndroidPart}'s.
 *
 * Run: mvn -B -q test -Dtest=UnityStart -Dcalls=start/session.calls
 * In a calls file, ${server} stands for the stand-in server's address; an Activity or Context
 * argument is the activity in front.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityStart {

    private StandInServer server;
    private AndroidPart android;

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls", "start/session.calls");
        server = StandInServer.start();
        connect(server);

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("# start " + launch.getComponent().getClassName() + " (stand-in server " + server.baseUrl() + ")");
        android = new AndroidPart(server);
        android.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class));
        android.settle();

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
            android.settle();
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
        if (Context.class.isAssignableFrom(type)) return android.front();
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

    /** The texts of the screen in front: its activity and a dialog over it. */
    private String screen() {
        List<String> texts = new ArrayList<>();
        Activity activity = android.front();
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
