package com.obdano.hsp.auth.paycologin;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.paycologin.EnvType;
import com.pridalio.android.paycologin.OnLoginListener;
import com.pridalio.android.paycologin.PaycoLoginError;
import com.pridalio.android.paycologin.PaycoLoginExtraResult;
import com.pridalio.android.paycologin.PaycoLoginManager;
import com.pridalio.android.paycologin.PaycoLoginManagerConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.PaycoApi;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class PaycoJoinTest {

    /** A host activity that hands its results to the SDK, as the SDK asks of its hosts. */
    public static class Host extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            PaycoLoginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Test
    public void joinPageSignsUpTheUserAndHandsTheLoginToTheListener() throws Exception {
        StandInServer server = StandInServer.start();
        PaycoApi.register(server);
        server.setLoginUser("joiner");
        AndroidPart android = new AndroidPart(server);
        Host host = android.start(Host.class);
        PaycoLoginManager.getInstance().init(host, new PaycoLoginManagerConfiguration.Builder()
                .setServiceProviderCode("IXRORIO").setClientId("client").setClientSecret("secret")
                .setAppName(host.getPackageName()).setEnvType(EnvType.DEMO).build());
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
        android.runUntil(() -> !results.isEmpty());
        assertNotNull(((PaycoLoginExtraResult) results.get(0)).getRefreshToken());
        assertEquals("joiner", server.userOf("PAYCO", PaycoLoginManager.getInstance().getAccessToken()));
    }
}
