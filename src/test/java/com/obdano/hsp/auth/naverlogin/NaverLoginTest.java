package com.obdano.hsp.auth.naverlogin;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.nhncorp.caramel.CaramelActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PlatformApi;
import standin.StandInServer;
import start.AndroidPart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The NAVER login jobs, run as the game runs them: Unity calls on CaramelActivity. */
@RunWith(RobolectricTestRunner.class)
public class NaverLoginTest {

    private final StandInServer server = StandInServer.start();
    private final AndroidPart android = new AndroidPart(server);

    @Before
    public void startGame() {
        PlatformApi.register(server);
        HSPUiLauncher.getInstance().closeAllView();
        HSPSilosService.clearLoginSession(true);
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        android.start(CaramelActivity.class);
        CaramelActivity.nomadStartup(1, "qpoker", "1.0.0KG", server.baseUrl(), "ko_KR");
    }

    /** nomadLogin with NAVER, the Naver page signing in that user; the FinishLogin payload. */
    private String login(String user) throws Exception {
        server.setLoginUser(user);
        CaramelActivity.setAuthType(6);
        CaramelActivity.nomadLogin();
        return message("FinishLogin");
    }

    /** Runs the device until Unity gets that message; its payload. */
    private String message(String method) throws Exception {
        String[] found = new String[1];
        android.runUntil(() -> {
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

    private static String naverToken() {
        return PreferenceUtil.getPreferencesWithPackageNm(RuntimeEnvironment.getApplication())
                .getString("silos.login.naver.accesstoken", null);
    }

    @Test
    public void loginFinishesWithTheNaverMember() throws Exception {
        String login = login("naver-alice");

        assertTrue(login, login.startsWith("@#$"));
        assertTrue(android.started.contains(NaverLoginActivity.class));
        assertEquals(server.memberNo("NAVER", "naver-alice"), HSPCore.getInstance().getMemberNo());
        assertEquals("naver-alice", server.userOf("NAVER", naverToken()));
    }

    /** A cancel is 16389 (LoginCancelled); a Naver error is 16385 with its detail. */
    @Test
    public void cancelAndNaverErrorEndTheLoginAsTheActivityMapsThem() throws Exception {
        assertEquals("@LoginCancelled", login(null));
        assertEquals("@#4001$$d=UNKNOWN_ERROR", login(""));
        assertEquals(0, HSPCore.getInstance().getMemberNo());
        android.runUntil(() -> !(android.front() instanceof NaverLoginActivity));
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
