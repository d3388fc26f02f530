/*
 * Robolectric tests for what the bridge does outside any single game call: platform setup at
 * startup, the service status check, the activity lifecycle, install referrer broadcasts and the
 * start of protection. They check the platform's configuration and state, system services seen
 * through Robolectric shadows, shared preferences and cache files, and the static counters of the
 * igaworks and perftest classes. Each broadcast test sends intents straight to a new
 * CaramelReceiver.
 */
package com.nhncorp.caramel;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.igaworks.IgawCommon;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.milevo.perftest.AppProfiling;
import com.milevo.perftest.perftestAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Startup, service status, lifecycle, install referrer, protection start. */
@RunWith(RobolectricTestRunner.class)
public class CaramelStartupTest extends CaramelTestBase {

    @Test
    public void startupConfiguresThePlatformAndItsListenersReportLogoutAndWithdrawal() {
        // Startup has already set the market code and game number before any test step runs.
        assertEquals("KG", HSPConfiguration.getInstance(activity).getMarketCode());
        assertEquals(GAME_NO, HSPCore.getInstance().getGameNo());
        loginAsGuest();
        CaramelActivity.nomadLogout(false, false);
        // Logout with false, false answers TRUE on LogoutResult and an empty FinishLogout.
        assertEquals(Arrays.asList("TRUE"), sent("LogoutResult"));
        assertEquals(Arrays.asList(""), sent("FinishLogout"));
        loginAsGuest();
        CaramelActivity.nomadLogout(true, false);
        // Withdrawal after a fresh guest login answers "1" on FinishLogout.
        assertEquals(Arrays.asList("", "1"), sent("FinishLogout"));
    }

    @Test
    public void statusReportsMaintenanceOnlyWhenTheLaunchingStateSaysSo() {
        CaramelActivity.nomadStatus();
        // Without a maintenance state, the status check sends nothing.
        assertNull(last("FinishNomad"));
        HSPCore.getInstance().getServiceProperties().getServicePropertiesMap().put("state", "08");
        HSPCore.getInstance().getServiceProperties().getServicePropertiesMap().put("maintenanceInfoUrl", "http://localhost/m");
        CaramelActivity.nomadStatus();
        // State "08" reports maintenance with the URL as a prefixed field, 0x12 being its 18
        // characters.
        assertEquals("@NowInMaintenance$12=http://localhost/m", last("FinishNomad"));
    }

    @Test
    public void lifecycleHidesTheBarsCancelsTheOpeningNotificationAndTracksTheSession() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(7, new Notification());
        ActivityController<CaramelActivity> c = Robolectric.buildActivity(CaramelActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("notificationId", 7)).setup();
        assertNull(shadowOf(nm).getNotification(7));
        assertTrue(IgawCommon.inSession);
        assertNotNull(CaramelActivity._handler);
        // Only the immersive-sticky and hide-navigation bits are masked and compared, so other
        // visibility flags do not matter.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                c.get().getWindow().getDecorView().getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
        c.pause();
        // Pausing the activity ends the igaworks session that started on setup.
        assertFalse(IgawCommon.inSession);
    }

    @Test
    public void installReferrerReachesTheThreeReceiversAndTheCacheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One referrer broadcast is written to the platform's preferences, the igaworks and
        // singular preferences, and a file in the external cache.
        new CaramelReceiver().onReceive(context, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        assertEquals("utm_source=test", context.getSharedPreferences(context.getPackageName() + ".hsp", 0).getString("hsp.install.referrer", null));
        assertEquals("utm_source=test", context.getSharedPreferences("igaworks", 0).getString("referrer", null));
        assertEquals("utm_source=test", context.getSharedPreferences("singular", 0).getString("referrer", null));
        assertEquals("utm_source=test", new String(Files.readAllBytes(new File(context.getExternalCacheDir(), "__temporary_referrer.data").toPath()), "UTF-8"));
    }

    @Test
    public void anInstallBroadcastWithoutAReferrerKeepsTheCacheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new CaramelReceiver().onReceive(context, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        // Broadcasts with no referrer extra, even with other extras, leave the earlier cache file
        // as it was.
        new CaramelReceiver().onReceive(context, new Intent("com.android.vending.INSTALL_REFERRER"));
        new CaramelReceiver().onReceive(context, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("source", "store"));
        assertEquals("utm_source=test", new String(Files.readAllBytes(new File(context.getExternalCacheDir(), "__temporary_referrer.data").toPath()), "UTF-8"));
    }

    @Test
    public void protectionStartsTheTimeCheckOnce() {
        // The flag is reset so the check can start in this test whatever earlier tests did.
        perftestAPI.timeCheckStarted = false;
        int before = AppProfiling.requests.size();
        CaramelActivity.AppGuardJ("1.0.3");
        CaramelActivity.AppGuardJ("1.0.4");
        // Two calls add only one request, and it carries the first version, 1.0.3.
        assertEquals(before + 1, AppProfiling.requests.size());
        assertTrue(AppProfiling.requests.get(before), AppProfiling.requests.get(before).endsWith(" none 1 QPoker 1.0.3"));
    }
}
