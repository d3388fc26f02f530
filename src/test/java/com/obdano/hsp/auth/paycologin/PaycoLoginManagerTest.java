package com.obdano.hsp.auth.paycologin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.pridalio.android.paycologin.EnvType;
import com.pridalio.android.paycologin.Errors;
import com.pridalio.android.paycologin.OnLoginListener;
import com.pridalio.android.paycologin.OnLogoutListener;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.PaycoLoginExtraResult;
import com.pridalio.android.paycologin.PaycoLoginManager;
import com.pridalio.android.paycologin.PaycoLoginManagerConfiguration;
import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.env.ServerUrl;
import com.pridalio.android.paycologin.model.user.Token;
import com.pridalio.android.paycologin.preference.UserPreference;
import com.pridalio.android.paycologin.util.CryptoUtils;
import com.pridalio.android.paycologin.util.PaycoLoginUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.PaycoApi;
import standin.StandInServer;
import start.AndroidPart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The SDK's own calls that the game does not make: join, and logout's rule for an unreachable server. */
@RunWith(RobolectricTestRunner.class)
public class PaycoLoginManagerTest {

    /** A host activity that hands its results to the SDK, as the SDK asks of its hosts. */
    public static class Host extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            PaycoLoginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Field initialisers run once per test, since JUnit makes a new instance for each test.
     */
    private final StandInServer server = StandInServer.start();
    private final AndroidPart android = new AndroidPart(server);
    private Host host;

    @Before
    public void initSdk() {
        PaycoApi.register(server);
        host = android.start(Host.class);
        // The app name is the host's package name; the environment is DEMO.
        PaycoLoginManager.getInstance().init(host, new PaycoLoginManagerConfiguration.Builder()
                .setServiceProviderCode("IXRORIO").setClientId("client").setClientSecret("secret")
                .setAppName(host.getPackageName()).setEnvType(EnvType.DEMO).build());
    }

    @Test
    public void joinPageSignsUpTheUserAndHandsTheLoginToTheListener() throws Exception {
        // The user the server's join page signs up.
        server.setLoginUser("joiner");
        List<Object> results = new ArrayList<>();
        PaycoLoginManager.getInstance().join(host, new OnLoginListener() {
            @Override
            public void onLogin(PaycoLoginExtraResult result) {
                results.add(result);
            }

            @Override
            public void onFail(PaycoLoginError error) {
                results.add(error);
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        });
        // Any callback adds to results; the cast below fails the test if the entry is an error or
        // "cancel" rather than a login.
        android.runUntil(() -> !results.isEmpty());
        assertNotNull(((PaycoLoginExtraResult) results.get(0)).getRefreshToken());
        // The manager's access token belongs to the joined user at the server.
        assertEquals("joiner", server.userOf("PAYCO", PaycoLoginManager.getInstance().getAccessToken()));
    }

    @Test
    public void logoutKeepsTheTokenWhenTheServerCannotBeReached() throws Exception {
        // Issue a token and set it as the login directly, with no login flow.
        String token = server.issue("PAYCO", "payco-offline");
        PaycoLoginInstance.getInstance().setLoginData(token, "payco-offline");
        // Port 1 on localhost cannot be reached, so the logout request fails.
        System.setProperty(ServerUrl.SERVER_URL, "http://127.0.0.1:1");
        List<PaycoLoginError> failures = new ArrayList<>();
        PaycoLoginManager.getInstance().logout(new OnLogoutListener() {
            @Override
            public void onLogout() {
                // A success adds null, so the getErrorCode call below fails the test if logout
                // succeeded.
                failures.add(null);
            }

            @Override
            public void onFail(PaycoLoginError error) {
                failures.add(error);
            }
        });
        android.runUntil(() -> !failures.isEmpty());
        assertEquals(Errors.ERROR_NETWORK.getErrorCode(), failures.get(0).getErrorCode());
        // On a network failure the token stays both in the SDK and at the server.
        assertEquals(token, PaycoLoginManager.getInstance().getAccessToken());
        assertEquals("payco-offline", server.userOf("PAYCO", token));
    }
    @Test
    public void batchCommitStoresEncodedValuesAndRemovedValuesAreGone() {
        UserPreference pref = UserPreference.get();
        // Auto-commit is off, so commit is called explicitly before the file is read.
        pref.setAutoCommit(false);
        pref.setId("batch-id");
        pref.commit();
        // The raw stored text differs from the id and decodes back to it with CryptoUtils.
        String stored = host.getSharedPreferences(UserPreference.PREFERENCE_KEY, Context.MODE_PRIVATE).getString("id", null);
        assertNotEquals("batch-id", stored);
        assertEquals("batch-id", CryptoUtils.decode(stored));
        pref.removeValue("id");
        // A removed id reads back as the empty string.
        assertEquals("", pref.getId());
    }

    @Test
    public void tokenKeepsItsRefreshTokenThroughAParcel() throws Exception {
        Parcel parcel = Parcel.obtain();
        new Token(new JSONObject().put("access_token", "a").put("refresh_token", "r")).writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start.
        parcel.setDataPosition(0);
        assertEquals("r", Token.CREATOR.createFromParcel(parcel).getRefreshToken());
    }

    @Test
    public void networkAlertShowsAgainOnceTheActivityOfTheOpenOneIsGone() {
        // A second Host, separate from host, opens the alert and is then destroyed.
        ActivityController<Host> rotated = Robolectric.buildActivity(Host.class).setup();
        PaycoLoginUtils.showMsgNetworkAvailable(rotated.get());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        rotated.pause().stop().destroy();
        PaycoLoginUtils.showMsgNetworkAvailable(host);
        // A different latest dialog shows that a new alert was made for host once the first
        // alert's activity was gone.
        assertNotSame(alert, ShadowAlertDialog.getLatestAlertDialog());
    }
}
