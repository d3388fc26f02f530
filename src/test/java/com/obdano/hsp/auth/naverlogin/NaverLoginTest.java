/*
 * Runs NAVER login and logout through CaramelActivity's Unity entry points against a Device and
 * its server. It checks the FinishLogin and LogoutResult messages, HSPCore's member and the Naver
 * access token kept in the package's preferences. startGame closes all HSP views and clears the
 * login session, then builds a fresh Device with no user. Each test names its user through login,
 * which sets that user on the server, selects auth type 6 and starts nomadLogin.
 */
package com.obdano.hsp.auth.naverlogin;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.nhn.android.naverlogin.OAuthLoginDefine;
import com.nhncorp.caramel.CaramelActivity;
import start.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The NAVER login and logout, run as the game runs them: Unity calls on CaramelActivity. */
@RunWith(RobolectricTestRunner.class)
public class NaverLoginTest {

    private Device device;

    @Before
    public void startGame() {
        HSPUiLauncher.getInstance().closeAllView();
        HSPSilosService.clearLoginSession(true);
        // No user yet; login sets one on the server for each call.
        device = new Device(null);
    }

    /** nomadLogin with NAVER, the Naver page signing in that user; the FinishLogin payload. */
    private String login(String user) throws Exception {
        device.server.setLoginUser(user);
        CaramelActivity.setAuthType(6);
        CaramelActivity.nomadLogin();
        return device.message("FinishLogin");
    }

    /**
     * Reads the stored Naver token from the package's preferences, or null when none is stored.
     */
    private static String naverToken() {
        return PreferenceUtil.getPreferencesWithPackageNm(RuntimeEnvironment.getApplication())
                .getString("silos.login.naver.accesstoken", null);
    }

    @Test
    public void loginFinishesWithTheNaverMember() throws Exception {
        String login = login("naver-alice");

        assertTrue(login, login.startsWith("@#$"));
        assertTrue(device.started.contains(NaverLoginActivity.class));
        assertEquals(device.server.memberNo("NAVER", "naver-alice"), HSPCore.getInstance().getMemberNo());
        assertEquals("naver-alice", device.server.userOf("NAVER", naverToken()));
    }

    /** The configuration asks for a hardware-accelerated web view; the login hands that on to the Naver page. */
    @Test
    public void loginTurnsOnWebViewAccelerationAsConfigured() throws Exception {
        login("naver-carl");

        assertTrue(OAuthLoginDefine.mWebviewHardwareAccelerate);
    }

    /** A cancel is 16389 (LoginCancelled); a Naver error is 16385 with its detail. */
    @Test
    public void cancelAndNaverErrorEndTheLoginAsTheActivityMapsThem() throws Exception {
        // A null user cancels on the Naver page, and an empty one makes it fail. 4001 in the
        // payload is 16385 written in hex, followed by the detail UNKNOWN_ERROR.
        assertEquals("@LoginCancelled", login(null));
        assertEquals("@#4001$$d=UNKNOWN_ERROR", login(""));
        assertEquals(0, HSPCore.getInstance().getMemberNo());
        // Wait until the Naver activity has left the front, so no login screen stays open.
        device.runUntil(() -> !(device.front() instanceof NaverLoginActivity));
    }

    @Test
    public void logoutEndsTheNaverSession() throws Exception {
        login("naver-bob");
        String token = naverToken();
        assertNotNull(device.server.userOf("NAVER", token));

        CaramelActivity.nomadLogout(false, false);

        assertEquals("TRUE", device.message("LogoutResult"));
        // After logout the server no longer maps the token it held before.
        assertNull(device.server.userOf("NAVER", token));
    }
}
