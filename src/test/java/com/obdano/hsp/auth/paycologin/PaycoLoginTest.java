/*
 * Runs PAYCO login and logout through CaramelActivity's Unity entry points, using a Device with
 * the PAYCO API registered on its server. Member, ticket and token are checked against that
 * server. Before each test, startGame takes the game activity from the Device, selects auth type 7
 * and deletes the SDK's stored login. Tests either leave no token, so the web view or the PAYCO
 * app is used, or plant an issued token with setLoginData so nomadLogin logs in from it.
 * assertLoggedIn also waits until the game is back in front.
 */
package com.obdano.hsp.auth.paycologin;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;

import com.ixrorio.hsp.HSPCore;
import com.nhncorp.caramel.CaramelActivity;
import start.Device;
import com.pridalio.android.paycologin.PaycoLoginManager;
import com.pridalio.android.paycologin.auth.AuthCallbackResultCodeOffset;
import com.pridalio.android.paycologin.auth.PaycoLoginAuthWebViewActivity;
import com.pridalio.android.paycologin.auth.PaycoLoginConstants;
import com.pridalio.android.paycologin.auth.PaycoLoginInstance;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PaycoApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PAYCO login and logout, run as the game runs them: Unity's calls on CaramelActivity. */
@RunWith(RobolectricTestRunner.class)
public class PaycoLoginTest {

    private Device device;
    private CaramelActivity game;

    @Before
    public void startGame() {
        device = new Device(null);
        // The Device's front activity at the start is the game.
        game = (CaramelActivity) device.front();
        PaycoApi.register(device.server);
        CaramelActivity.setAuthType(7);
        // the SDK keeps its login in statics, which outlive a test
        PaycoLoginInstance.getInstance().init(game);
        PaycoLoginInstance.getInstance().deleteLoginPreference();
    }

    private String login() throws Exception {
        CaramelActivity.nomadLogin();
        return device.message("FinishLogin");
    }

    /** The game logged in as the user: member of the user, ticket handed to the game, token kept. */
    private void assertLoggedIn(String user, String finishLogin) throws Exception {
        assertEquals(device.server.memberNo("PAYCO", user), HSPCore.getInstance().getMemberNo());
        // The FinishLogin payload holds "=" followed by the ticket HSPCore now has.
        assertTrue(finishLogin, finishLogin.contains("=" + HSPCore.getInstance().getTicket()));
        assertEquals(user, device.server.userOf("PAYCO", PaycoLoginManager.getInstance().getAccessToken()));
        // Waiting for the game to be in front means the login activities have closed before the
        // test goes on.
        device.runUntil(() -> device.front() == game);
    }

    @Test
    public void loginThroughTheWebViewGivesTheGameTheMember() throws Exception {
        device.server.setLoginUser("payco-web");
        String finishLogin = login();
        // The web view was started, so this login did not come from a stored token.
        assertTrue(device.started.contains(PaycoLoginAuthWebViewActivity.class));
        assertLoggedIn("payco-web", finishLogin);
    }

    @Test
    public void storedTokenLogsInWithoutTheWebView() throws Exception {
        PaycoLoginInstance.getInstance().setLoginData(device.server.issue("PAYCO", "payco-stored"), "payco-stored");
        String finishLogin = login();
        // No web view: the planted token alone logged the user in.
        assertFalse(device.started.contains(PaycoLoginAuthWebViewActivity.class));
        assertLoggedIn("payco-stored", finishLogin);
    }

    @Test
    public void oneTimeCodeOfTheAppOpensTheTermsAndAgreeingFinishesTheLogin() throws Exception {
        ComponentName app = new ComponentName("com.milevo.payapp", "com.milevo.payapp.AuthActivity");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(app);
        // An activity answering the PAYCO app's login action makes the SDK hand the login to that
        // app; the test waits until Device records the outgoing intent in outside.
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(app, new IntentFilter(PaycoLoginConstants.PAYCO_AUTH_LOGIN_ACTION_FOR_PAYCOAPP));
        CaramelActivity.nomadLogin();
        device.runUntil(() -> device.outside != null);
        // the PAYCO app signs the user in and hands back a one-time code for this app
        Intent asked = device.outside;
        // The answer copies clientId, package name and app name from the request and adds a
        // one-time code the server issued for payco-new.
        device.answer(AuthCallbackResultCodeOffset.ONETIME_SUCCESS.toResultCode(), new Intent()
                .putExtra("onetimeCode", device.server.issue(PaycoApi.ONETIME, "payco-new"))
                .putExtra("id", "payco-new")
                .putExtra("clientId", asked.getStringExtra("clientId"))
                .putExtra("clientPackageName", asked.getStringExtra("clientPackageName"))
                .putExtra("appName", asked.getStringExtra("appName")));
        String finishLogin = device.message("FinishLogin");
        // The web view is still started after the code arrives, before the login finishes.
        assertTrue(device.started.contains(PaycoLoginAuthWebViewActivity.class));
        assertLoggedIn("payco-new", finishLogin);
    }

    @Test
    public void cancelAndRefusedLoginEndTheGameLoginWithTheirCodes() throws Exception {
        // browse is off so the web view stays open for the back press and the forged redirect.
        device.browse = false;
        CaramelActivity.nomadLogin();
        device.runUntil(() -> device.front() instanceof PaycoLoginAuthWebViewActivity);
        device.front().onBackPressed();
        assertEquals("@LoginCancelled", device.message("FinishLogin"));

        CaramelActivity.nomadLogin();
        device.runUntil(() -> device.webView() != null && shadowOf(device.webView()).getLastLoadedUrl() != null);
        // the page redirects with a code the server never issued
        shadowOf(device.webView()).getWebViewClient().shouldOverrideUrlLoading(device.webView(), PaycoLoginConstants.AUTH_REDIRECT_URI + "?code=forged");
        // The forged code ends the login with an error rather than a cancel, and leaves no ticket
        // and an empty access token.
        assertNotEquals("@LoginCancelled", device.message("FinishLogin"));
        assertNull(HSPCore.getInstance().getTicket());
        assertEquals("", PaycoLoginManager.getInstance().getAccessToken());
    }

    @Test
    public void smsCodeSplitAcrossPartsIsFilledInOnceItsBracketArrives() throws Exception {
        device.browse = false;
        CaramelActivity.nomadLogin();
        device.runUntil(() -> device.webView() != null && shadowOf(device.webView()).getLastLoadedUrl() != null);
        // One broadcast carries two PDUs, "[PAYCO] code [12" and "3456]". The code is filled in
        // only once the closing bracket arrives, giving 123456 from both parts.
        device.front().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{paycoSms("[PAYCO] code [12"), paycoSms("3456]")}));
        // The code reaches the page as a javascript: URL built from the SDK's callback format.
        device.runUntil(() -> shadowOf(device.webView()).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals(String.format(PaycoLoginConstants.AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER_JS_CALLBACK, "123456"),
                shadowOf(device.webView()).getLastLoadedUrl());
    }

    /** A GSM SMS-DELIVER PDU from PAYCO's number with the text in UCS-2. */
    private static byte[] paycoSms(String text) {
        // UCS-2 text as UTF-16BE bytes; for these ASCII strings that is two bytes per character.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The 17 fixed header bytes are written as they stand; the user-data length follows them.
        pdu.write(new byte[]{0, 4, 8, (byte) 0x81, 0x51, 0x44, (byte) 0x86, 0x19, 0, 8, 0x62, 0x21, 0x71, 0x21, 0x43, 0x65, 0}, 0, 17);
        // write(int) keeps only the low eight bits, so the length byte holds for texts up to 255
        // bytes, as the short texts here are.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    @Test
    public void logoutEndsTheTokenAtTheServerAndClearsIt() throws Exception {
        String token = device.server.issue("PAYCO", "payco-out");
        // Planting an issued token makes login() take the stored-token path.
        PaycoLoginInstance.getInstance().setLoginData(token, "payco-out");
        login();
        CaramelActivity.nomadLogout(false, false);
        assertEquals("TRUE", device.message("LogoutResult"));
        // The SDK's token is cleared after LogoutResult, so the test polls until it is empty.
        device.runUntil(() -> PaycoLoginManager.getInstance().getAccessToken().isEmpty());
        // The server no longer maps the ended token.
        assertNull(device.server.userOf("PAYCO", token));
    }
}
