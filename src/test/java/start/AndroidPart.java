package start;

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
import java.util.function.UnaryOperator;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part, as on a device: brings up the activities the code starts, hands their results
 * back, and, as a browser would, follows a web view's page on the stand-in server to the redirect
 * it answers (passed through onRedirect first). An intent for another app (no component) is kept
 * for the test to answer as that app.
 */
public class AndroidPart {

    /** A started activity, the intent that started it and the activity that asked for it. */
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
    public final StandInServer server;
    /** the classes of the activities brought up so far */
    public final List<Class<?>> started = new ArrayList<>();
    /** false: the web view's pages are left unanswered, as by a user who has not signed in yet */
    public boolean browse = true;
    public UnaryOperator<String> onRedirect = location -> location;
    /** the last intent for another app, and the activity that started it */
    public Intent outside;
    private Activity outsideParent;

    public AndroidPart(StandInServer server) {
        this.server = server;
    }

    public <T extends Activity> T start(Class<T> type) {
        bringUp(new Intent(RuntimeEnvironment.getApplication(), type), null);
        return type.cast(front());
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** The other app answers the intent it was sent. */
    public void answer(int resultCode, Intent data) {
        shadowOf(outsideParent).receiveResult(outside, resultCode, data);
        outside = null;
    }

    /** The first view of that type on the screen in front, once there is one. */
    public <T extends View> T await(Class<T> type) throws Exception {
        runUntil(() -> find(front().getWindow().getDecorView(), type) != null);
        return find(front().getWindow().getDecorView(), type);
    }

    /** Runs the main thread, the activities and the web pages until done (at most 10 seconds). */
    public void runUntil(BooleanSupplier done) throws Exception {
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

    /**
     * Runs the main thread and the activities, results and web pages until nothing moves for a
     * second (background HTTP calls answer on the main thread a little later).
     */
    public void settle() throws Exception {
        int quiet = 0;
        while (quiet < 20) {
            shadowOf(Looper.getMainLooper()).idle();
            if (step()) {
                quiet = 0;
            } else {
                Thread.sleep(50);
                quiet++;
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

    public WebView webView() {
        return find(front() == null ? null : front().getWindow().getDecorView(), WebView.class);
    }

    /** As a browser would: asks the stand-in server for the web view's page and follows its redirect. */
    private boolean followWebPage() throws Exception {
        WebView web = browse ? webView() : null;
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (url == null || !url.startsWith(server.baseUrl()) || !followed.add(System.identityHashCode(web) + url)) {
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
            if (!client.shouldOverrideUrlLoading(web, onRedirect.apply(location))) {
                web.loadUrl(location);
            }
        } else {
            client.onPageFinished(web, url);
        }
        return true;
    }

    public static <T extends View> T find(View view, Class<T> type) {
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
}
