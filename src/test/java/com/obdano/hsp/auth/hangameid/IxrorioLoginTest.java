/*
 * Drives IXRORIO login and logout end to end through CaramelActivity's static Unity entry points.
 * A Device stands in for the phone and its server. Results are checked in the Unity messages that
 * Device yields and in the server's own records of members and tokens. Most tests start with
 * webLogin, which builds the Device, sets auth type 5 and calls nomadLogin. assertLoggedIn then
 * compares HSPCore's member number and IxrorioID's stored token with what the server holds for
 * that user. setUp resets the token on the AuthManager singleton before each test, because that
 * singleton lives across tests.
 */
package com.obdano.hsp.auth.hangameid;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiHostActivity;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.view.ToastLoginWebView;
import com.nhncorp.caramel.CaramelActivity;
import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDConstants;
import com.pridalio.android.hangameid.account.AccountHelper;
import com.pridalio.android.hangameid.auth.AuthActivity;
import com.pridalio.android.hangameid.auth.AuthManager;
import com.pridalio.android.hangameid.auth.LogoutActivity;
import com.pridalio.android.hangameid.http.ApiUrl;
import com.pridalio.android.hangameid.util.PreferencesUtil;
import com.pridalio.android.hangameid.widget.IxrorioIDButtonView;
import com.pridalio.android.hangameid.widget.IxrorioIDTextLogoutView;
import com.pridalio.android.hangameid.widget.IxrorioIDTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import start.Device;

/** The IXRORIO login and logout, run as the game runs them: Unity calls on CaramelActivity. */
@RunWith(RobolectricTestRunner.class)
public class IxrorioLoginTest {

    /**
     * Account type under which saved IDs are kept in AccountManager; the saved-account tests count
     * accounts of this type to see that a delete removed them.
     */
    private static final String ACCOUNT_TYPE = "com.pridalio.android.hangameaccount";
    /**
     * Set by webLogin or by a test directly; the preferences test leaves it unused.
     */
    private Device device;

    @Before
    public void setUp() {
        AuthManager.getInstance().resetAuthToken();
    }

    /**
     * Builds the Device for user, sets auth type 5, starts nomadLogin and returns the FinishLogin
     * payload from device.message. Tests that need the login screen to stay open build the Device
     * themselves and set browse to false instead.
     */
    private String webLogin(String user) throws Exception {
        device = new Device(user);
        CaramelActivity.setAuthType(5);
        CaramelActivity.nomadLogin();
        return device.message("FinishLogin");
    }

    /**
     * A successful FinishLogin payload starts with "@#$", and the payload is the assertion message
     * so a failure shows what arrived. Member number and token owner are compared with the
     * server's "IXRORIO" records, not with fixed values.
     */
    private void assertLoggedIn(String login, String user) {
        assertTrue(login, login.startsWith("@#$"));
        assertEquals(device.server.memberNo("IXRORIO", user), HSPCore.getInstance().getMemberNo());
        assertEquals(user, device.server.userOf("IXRORIO", IxrorioID.getAuthToken().accessToken));
    }

    @Test
    public void webLoginFinishesWithTheMemberAndStoresTheToken() throws Exception {
        String login = webLogin("alice");

        // device.started lists the activities launched; AuthActivity being in it shows this login
        // went through the login screen.
        assertTrue(device.started.contains(AuthActivity.class));
        assertLoggedIn(login, "alice");
    }

    @Test
    public void loginAgainUsesTheStoredTokenWithoutTheLoginScreen() throws Exception {
        webLogin("bob");
        String token = IxrorioID.getAuthToken().accessToken;
        // Cleared so the later AuthActivity check sees only what the second login launched.
        device.started.clear();

        CaramelActivity.nomadLogin();

        assertLoggedIn(device.message("FinishLogin"), "bob");
        // The same token after logging in again shows no new token was issued.
        assertEquals(token, IxrorioID.getAuthToken().accessToken);
        assertFalse(device.started.contains(AuthActivity.class));
    }

    @Test
    public void savedAccountLogsInFromTheListAndCanBeRemoved() throws Exception {
        webLogin("carol");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // The web login saved the user as an account of ACCOUNT_TYPE named after the user.
        assertEquals("carol", accounts.getAccountsByType(ACCOUNT_TYPE)[0].name);
        // Logging out with both flags false keeps the saved account, which is why the next login
        // can offer it in the list.
        CaramelActivity.nomadLogout(false, false);
        assertEquals("TRUE", device.message("LogoutResult"));

        CaramelActivity.nomadLogin();
        // Clicking the saved ID's text logs in with its stored token, without a web login.
        device.await(IxrorioIDTextView.class).findViewWithTag("com_pridalio_android_ixrorio_id_txt").performClick();
        assertLoggedIn(device.message("FinishLogin"), "carol");

        CaramelActivity.nomadLogout(false, false);
        device.message("LogoutResult");
        // Keep the account's simple token so that, after the delete, the test can check the server
        // no longer maps it.
        String simpleToken = AccountHelper.getToken("carol");
        // browse stays false from here on, as in the other tests that end on the login screen with
        // a back press.
        device.browse = false;
        CaramelActivity.nomadLogin();
        device.await(IxrorioIDTextView.class).findViewWithTag("com_pridalio_android_ixrorio_id_delete_btn").performClick();
        // Delete asks for confirmation: wait for the alert dialog, then press its positive button.
        device.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete the login web view opens; by then both the account and the server's
        // simple token are gone.
        device.await(WebView.class);
        assertEquals(0, accounts.getAccountsByType(ACCOUNT_TYPE).length);
        assertNull(device.server.userOf("IXRORIO_SIMPLE", simpleToken));
        // Backing out of that login screen ends the login as cancelled.
        device.front().onBackPressed();
        assertEquals("@LoginCancelled", device.message("FinishLogin"));
    }

    /** A saved ID whose token the server refuses alerts with OK alone; OK drops the ID and opens the login screen. */
    @Test
    public void refusedSavedIdAlertsWithOkAloneAndDropsTheId() throws Exception {
        webLogin("kim");
        CaramelActivity.nomadLogout(false, false);
        device.message("LogoutResult");
        // Revoke the saved ID's simple token at the server so the list login is refused.
        device.server.revoke("IXRORIO_SIMPLE", AccountHelper.getToken("kim"));
        device.browse = false;

        CaramelActivity.nomadLogin();
        device.await(IxrorioIDTextView.class).findViewWithTag("com_pridalio_android_ixrorio_id_txt").performClick();
        // ProgressDialog is itself an AlertDialog, so the wait skips progress dialogs and stops at
        // the first real alert.
        device.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // A GONE negative button means the alert offers OK alone.
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.await(WebView.class);
        assertEquals(0, AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(ACCOUNT_TYPE).length);
        device.front().onBackPressed();
        assertEquals("@LoginCancelled", device.message("FinishLogin"));
    }

    @Test
    public void backingOutOfTheLoginScreenCancels() throws Exception {
        device = new Device("dave");
        device.browse = false;
        CaramelActivity.nomadLogin();
        device.await(WebView.class);

        device.front().onBackPressed();

        assertEquals("@LoginCancelled", device.message("FinishLogin"));
        // The member number is still 0 after the cancel.
        assertEquals(0, HSPCore.getInstance().getMemberNo());
    }

    /** A code the server refuses is an auth error (0x8100D002); an unreachable server a network one (4108). */
    @Test
    public void refusedCodeAndUnreachableServerEndTheLoginWithTheirCodes() throws Exception {
        device = new Device("erin");
        // onRedirect is handed each redirect location; this one revokes the code in it so the
        // server refuses that code.
        device.onRedirect = location -> {
            // indexOf plus 5 skips the five characters of "code=" and takes the rest of the
            // string; for ".../cb?code=abc" it yields "abc".
            device.server.revoke("IXRORIO_CODE", location.substring(location.indexOf("code=") + 5));
            return location;
        };
        // -2130653182 is 0x8100D002 as a signed int (2164314114 minus 2^32); 302 is the detail
        // code.
        assertEquals(Arrays.asList(-2130653182, 302), login());

        device.onRedirect = location -> {
            // Pointing the API server property at port 1 on localhost leaves the server
            // unreachable, which ends the login with 4108 and detail 201.
            System.setProperty(ApiUrl.SERVER_PROPERTY, "http://127.0.0.1:1");
            return location;
        };
        assertEquals(Arrays.asList(4108, 201), login());
        assertFalse(IxrorioID.hasAuthToken());
    }

    /**
     * Calls HSPCore.login directly to get the HSPResult's code and detail code. The one-element
     * array lets the lambda store the result, since a lambda captures only effectively final
     * locals; runUntil polls until it is set.
     */
    private java.util.List<Integer> login() throws Exception {
        HSPResult[] result = new HSPResult[1];
        HSPCore.getInstance().login(device.front(), HSPOAuthProvider.IXRORIO, (r, playable) -> result[0] = r);
        device.runUntil(() -> result[0] != null);
        return Arrays.asList(result[0].getCode(), result[0].getDetailCode());
    }

    /** A stored token the platform refuses is dropped, so the next login shows the login screen. */
    @Test
    public void storedTokenRefusedByThePlatformIsDropped() throws Exception {
        webLogin("judy");
        // Revoke the stored access token so the next nomadLogin's token login is refused.
        device.server.revoke("IXRORIO", IxrorioID.getAuthToken().accessToken);

        CaramelActivity.nomadLogin();

        // Anything but a success payload passes, as long as the stored token is dropped.
        assertFalse(device.message("FinishLogin").startsWith("@#$"));
        assertFalse(IxrorioID.hasAuthToken());
    }

    @Test
    public void logoutRevokesTheTokenAtTheServerAndClearsIt() throws Exception {
        webLogin("frank");
        String token = IxrorioID.getAuthToken().accessToken;

        CaramelActivity.nomadLogout(false, false);

        assertEquals("TRUE", device.message("LogoutResult"));
        // The server's record is polled until the token is gone rather than checked once.
        device.runUntil(() -> device.server.userOf("IXRORIO", token) == null);
        assertFalse(IxrorioID.hasAuthToken());
        assertEquals(0, HSPCore.getInstance().getMemberNo());
    }

    @Test
    public void logoutViewLogsOutThroughTheSdkScreen() throws Exception {
        webLogin("gina");
        String token = IxrorioID.getAuthToken().accessToken;

        // The second flag set to true opens the SDK's logout view; the logout happens only when
        // its button is clicked.
        CaramelActivity.nomadLogout(false, true);
        device.await(IxrorioIDButtonView.class).findViewWithTag("com_pridalio_android_ixrorio_btn").performClick();

        assertEquals("TRUE", device.message("LogoutResult"));
        // FinishLogout carries an empty payload.
        assertEquals("", device.message("FinishLogout"));
        assertTrue(device.started.contains(LogoutActivity.class));
        assertNull(device.server.userOf("IXRORIO", token));
        assertFalse(IxrorioID.hasAuthToken());
    }

    /** Deleting the logged-in ID logs out and closes the screen, even when its simple token is refused. */
    @Test
    public void deletingTheLoggedInIdOnTheLogoutScreenLogsOut() throws Exception {
        webLogin("ivan");
        // Revoke the simple token first, so the delete must still log out when the server refuses
        // it.
        device.server.revoke("IXRORIO_SIMPLE", AccountHelper.getToken("ivan"));

        CaramelActivity.nomadLogout(false, true);
        device.await(IxrorioIDTextLogoutView.class).findViewWithTag("com_pridalio_android_ixrorio_logout_id_delete_btn").performClick();
        device.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("TRUE", device.message("LogoutResult"));
        assertEquals(0, AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(ACCOUNT_TYPE).length);
    }

    /** Without encryption a double is stored as its text; getDouble reads it back whole, or the default when absent. */
    @Test
    public void unencryptedPreferencesGiveBackAStoredDouble() {
        // Initialises the singleton on a "plain" file with encryption off. The test ends by
        // re-initialising it on IxrorioIDConstants.PREFERENCE_NAME, so later code in the process
        // is not left on "plain".
        PreferencesUtil.init(RuntimeEnvironment.getApplication(), "plain", false);
        PreferencesUtil.getInstance().put("rate", 0.1d);

        // A delta of 0 requires the exact value back.
        assertEquals(0.1d, PreferencesUtil.getInstance().getDouble("rate", 0), 0);
        assertEquals(2.5d, PreferencesUtil.getInstance().getDouble("absent", 2.5d), 0);
        PreferencesUtil.init(RuntimeEnvironment.getApplication(), IxrorioIDConstants.PREFERENCE_NAME);
    }

    @Test
    public void toastLoginWebViewTakesTheLoginTypeFromItsAddressAndLogsInByOAuth() throws Exception {
        device = new Device("hank");
        HSPUiUri uri = HSPUiFactory.getUiUri("auth.login.webview");
        // mappingOverwriteYN "y" in the view's address is what sets LoginUtil's static login type
        // to OVERWRITE_MAPPING.
        uri.setParameter("mappingOverwriteYN", "y");
        HSPUiLauncher.getInstance().launch(uri);
        device.await(ToastLoginWebView.class);
        assertEquals(LoginUtil.LoginType.OVERWRITE_MAPPING, LoginUtil.mLoginTp);

        // The view logs in on its own; the test waits until HSPCore holds the server's member for
        // hank.
        device.runUntil(() -> HSPCore.getInstance().getMemberNo() == device.server.memberNo("IXRORIO", "hank"));
        // Finishing the view and waiting for a non-host activity in front leaves no
        // HSPUiHostActivity open for later tests.
        device.front().finish();
        device.runUntil(() -> !(device.front() instanceof HSPUiHostActivity));
    }
}
