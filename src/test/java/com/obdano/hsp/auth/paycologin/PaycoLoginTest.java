package com.obdano.hsp.auth.paycologin;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixrorio.hsp.HSPCore;
import com.nhncorp.caramel.CaramelActivity;
import com.pridalio.android.paycologin.PaycoLoginManager;
import com.pridalio.android.paycologin.auth.AuthCallbackResultCodeOffset;
import com.pridalio.android.paycologin.auth.PaycoLoginAuthWebViewActivity;
import com.pridalio.android.paycologin.auth.PaycoLoginConstants;
import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PaycoApi;
import standin.PlatformApi;
import standin.StandInServer;
import start.AndroidPart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PAYCO login and logout, run as the game runs them: Unity's calls on CaramelActivity. */
@RunWith(RobolectricTestRunner.class)
public class PaycoLoginTest {

    private StandInServer server;
    private AndroidPart android;
    private CaramelActivity game;

    @Before
    public void startGame() {
        server = StandInServer.start();
        PlatformApi.register(server);
        PaycoApi.register(server);
        android = new AndroidPart(server);
        game = android.start(CaramelActivity.class);
        CaramelActivity.nomadStartup(1, "qpoker", "1.0.0KG", server.baseUrl() + "/", "ko_KR");
        CaramelActivity.setAuthType(7);
        // the SDK keeps its login in statics, which outlive a test
        PaycoLoginInstance.getInstance().init(game);
        PaycoLoginInstance.getInstance().deleteLoginPreference();
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    private static String message(String method) {
        synchronized (UnityPlayer.messages) {
            for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
                if (UnityPlayer.messages.get(i)[1].equals(method)) {
                    return UnityPlayer.messages.get(i)[2];
                }
            }
        }
        return null;
    }

    private String login() throws Exception {
        CaramelActivity.nomadLogin();
        android.runUntil(() -> message("FinishLogin") != null);
        return message("FinishLogin");
    }

    /** The game logged in as the user: member of the user, ticket handed to the game, token kept. */
    private void assertLoggedIn(String user, String finishLogin) throws Exception {
        assertEquals(server.memberNo("PAYCO", user), HSPCore.getInstance().getMemberNo());
        assertTrue(finishLogin, finishLogin.contains("=" + HSPCore.getInstance().getTicket()));
        assertEquals(user, server.userOf("PAYCO", PaycoLoginManager.getInstance().getAccessToken()));
        android.runUntil(() -> android.front() == game);
    }

    @Test
    public void loginThroughTheWebViewGivesTheGameTheMember() throws Exception {
        server.setLoginUser("payco-web");
        String finishLogin = login();
        assertTrue(android.started.contains(PaycoLoginAuthWebViewActivity.class));
        assertLoggedIn("payco-web", finishLogin);
    }

    @Test
    public void storedTokenLogsInWithoutTheWebView() throws Exception {
        PaycoLoginInstance.getInstance().setLoginData(server.issue("PAYCO", "payco-stored"), "payco-stored");
        String finishLogin = login();
        assertFalse(android.started.contains(PaycoLoginAuthWebViewActivity.class));
        assertLoggedIn("payco-stored", finishLogin);
    }

    @Test
    public void oneTimeCodeOfTheAppOpensTheTermsAndAgreeingFinishesTheLogin() throws Exception {
        ComponentName app = new ComponentName("com.milevo.payapp", "com.milevo.payapp.AuthActivity");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(app, new IntentFilter(PaycoLoginConstants.PAYCO_AUTH_LOGIN_ACTION_FOR_PAYCOAPP));
        CaramelActivity.nomadLogin();
        android.runUntil(() -> android.outside != null);
        // the PAYCO app signs the user in and hands back a one-time code for this app
        Intent asked = android.outside;
        android.answer(AuthCallbackResultCodeOffset.ONETIME_SUCCESS.toResultCode(), new Intent()
                .putExtra("onetimeCode", server.issue(PaycoApi.ONETIME, "payco-new"))
                .putExtra("id", "payco-new")
                .putExtra("clientId", asked.getStringExtra("clientId"))
                .putExtra("clientPackageName", asked.getStringExtra("clientPackageName"))
                .putExtra("appName", asked.getStringExtra("appName")));
        android.runUntil(() -> message("FinishLogin") != null);
        assertTrue(android.started.contains(PaycoLoginAuthWebViewActivity.class));
        assertLoggedIn("payco-new", message("FinishLogin"));
    }

    @Test
    public void cancelAndRefusedLoginEndTheGameLoginWithTheirCodes() throws Exception {
        android.browse = false;
        CaramelActivity.nomadLogin();
        android.runUntil(() -> android.front() instanceof PaycoLoginAuthWebViewActivity);
        android.front().onBackPressed();
        android.runUntil(() -> message("FinishLogin") != null);
        assertEquals("@LoginCancelled", message("FinishLogin"));

        UnityPlayer.messages.clear();
        CaramelActivity.nomadLogin();
        android.runUntil(() -> android.webView() != null && shadowOf(android.webView()).getLastLoadedUrl() != null);
        // the page redirects with a code the server never issued
        shadowOf(android.webView()).getWebViewClient().shouldOverrideUrlLoading(android.webView(), PaycoLoginConstants.AUTH_REDIRECT_URI + "?code=forged");
        android.runUntil(() -> message("FinishLogin") != null);
        assertNotEquals("@LoginCancelled", message("FinishLogin"));
        assertNull(HSPCore.getInstance().getTicket());
        assertEquals("", PaycoLoginManager.getInstance().getAccessToken());
    }

    @Test
    public void logoutEndsTheTokenAtTheServerAndClearsIt() throws Exception {
        String token = server.issue("PAYCO", "payco-out");
        PaycoLoginInstance.getInstance().setLoginData(token, "payco-out");
        login();
        CaramelActivity.nomadLogout(false, false);
        android.runUntil(() -> message("LogoutResult") != null && PaycoLoginManager.getInstance().getAccessToken().isEmpty());
        assertEquals("TRUE", message("LogoutResult"));
        assertNull(server.userOf("PAYCO", token));
    }
}
