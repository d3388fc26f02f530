package com.nhncorp.caramel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.HSPUiHostActivity;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the game as Unity does: the main screen, then nomadStartup; reads the Unity messages. */
public abstract class CaramelTestBase {
    static final int GAME_NO = 7001;
    protected CaramelActivity activity;

    @Before
    public void startGame() {
        HSPUiLauncher.getInstance().closeAllView();
        HSPSilosService.clearLoginSession(true);
        activity = Robolectric.buildActivity(CaramelActivity.class).setup().get();
        CaramelActivity.nomadStartup(GAME_NO, "QPOKER", clientVersion(), StandInServer.start().baseUrl() + "/hsp/lnc/", "ko");
        idle();
        UnityPlayer.messages.clear();
    }

    /** The client version given to nomadStartup; its last two characters are the market code. */
    protected String clientVersion() {
        return "1.0.0KG";
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages sent to that Unity method so far, oldest first. */
    protected static List<String> sent(String method) {
        idle();
        List<String> found = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[1].equals(method)) found.add(m[2]);
            }
        }
        return found;
    }

    /** Runs the main thread until done holds, for at most 3 seconds (background threads answer on it). */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** The last message sent to that Unity method, or null. */
    static String last(String method) {
        List<String> found = sent(method);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    protected static void loginAsGuest() {
        CaramelActivity.setAuthType(14);
        CaramelActivity.nomadLogin();
        idle();
    }

    /** Brings up the activity that the code started last, as Android would. */
    static <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static HSPUiHostActivity openedView() {
        return startedActivity(HSPUiHostActivity.class);
    }
}
