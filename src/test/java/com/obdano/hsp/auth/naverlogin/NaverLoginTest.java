package com.obdano.hsp.auth.naverlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.nhncorp.caramel.CaramelActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import standin.PlatformApi;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The NAVER login jobs, run as the game runs them: Unity calls on CaramelActivity. */
@RunWith(RobolectricTestRunner.class)
public class NaverLoginTest {

    private final StandInServer server = StandInServer.start();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final List<Class<?>> started = new ArrayList<>();

    @Before
    public void startGame() {
        PlatformApi.register(server);
        HSPUiLauncher.getInstance().closeAllView();
        HSPSilosService.clearLoginSession(true);
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        bringUp(new Intent(RuntimeEnvironment.getApplication(), CaramelActivity.class));
        CaramelActivity.nomadStartup(1, "qpoker", "1.0.0KG", server.baseUrl(), "ko_KR");
    }

    /** nomadLogin with NAVER, the Naver page signing in that user; the FinishLogin payload. */
    private String login(String user) throws Exception {
        server.setLoginUser(user);
        CaramelActivity.setAuthType(6);
        CaramelActivity.nomadLogin();
        return message("FinishLogin");
    }

    /** Runs the main thread and the started activities until Unity gets that message (at most 10 seconds). */
    private String message(String method) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                bringUp(next);
            }
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages) {
                    if (m[1].equals(method)) {
                        UnityPlayer.messages.remove(m);
                        return m[2];
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + method);
    }

    private void bringUp(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            started.add(type);
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String naverToken() {
        return PreferenceUtil.getPreferencesWithPackageNm(RuntimeEnvironment.getApplication())
                .getString("silos.login.naver.accesstoken", null);
    }

    @Test
    public void loginFinishesWithTheNaverMember() throws Exception {
        String login = login("naver-alice");

        assertTrue(login, login.startsWith("@#$"));
        assertTrue(started.contains(NaverLoginActivity.class));
        assertEquals(server.memberNo("NAVER", "naver-alice"), HSPCore.getInstance().getMemberNo());
        assertEquals("naver-alice", server.userOf("NAVER", naverToken()));
    }

    /** A cancel is 16389 (LoginCancelled); a Naver error is 16385 with its detail. */
    @Test
    public void cancelAndNaverErrorEndTheLoginAsTheActivityMapsThem() throws Exception {
        assertEquals("@LoginCancelled", login(null));
        assertEquals("@#4001$$d=UNKNOWN_ERROR", login(""));
        assertEquals(0, HSPCore.getInstance().getMemberNo());
        assertTrue(stack.peek().get().isFinishing());
    }

    @Test
    public void logoutEndsTheNaverSession() throws Exception {
        login("naver-bob");
        String token = naverToken();
        assertNotNull(server.userOf("NAVER", token));

        CaramelActivity.nomadLogout(false, false);

        assertEquals("TRUE", message("LogoutResult"));
        assertNull(server.userOf("NAVER", token));
    }
}
