/*
 * Checks FlexTools.getInformation, which takes a key and up to four strings and answers a string.
 * The answer is a device fact, "ok" or "error" for the key-value and CPI commands, a stored value,
 * or "ok" after scheduling an alarm. The tests run against Robolectric's application, so the
 * expected device values come from that environment and from the shadows set in each test.
 */
package net.torleza.flex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The flexjs bridge's getInformation as the offerwall page calls it. */
@RunWith(RobolectricTestRunner.class)
public class FlexToolsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fills the last two values with empty strings; the savecpi test calls getInformation directly
     * because it needs all four.
     */
    private String info(String key, String v1, String v2) {
        return FlexTools.getInformation(app, key, v1, v2, "", "");
    }

    @Test
    public void deviceKeysAnswerFromTheDevice() throws Exception {
        // Country is answered from the telephony network country code, which is set here to "kr".
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("kr");

        assertEquals("en", info("lang", "", ""));
        assertEquals("kr", info("country", "", ""));
        assertEquals(Build.VERSION.RELEASE, info("osver", "", ""));
        assertEquals(Build.MODEL, info("model", "", ""));
        assertEquals(FlexTools.internetstatus(app), info("networktype", "", ""));
        assertEquals("1.0", info("appver", "", ""));
        // A key that getInformation does not know answers "error" rather than throwing.
        assertEquals("error", info("unknown", "", ""));
    }

    @Test
    public void keysAreSavedReadAndRemoved() {
        assertEquals("ok", info("savekey", "stamp", "3"));
        assertEquals("3", info("getkey", "stamp", ""));
        assertEquals("ok", info("removekey", "stamp", ""));
        // After removal, getkey answers the empty string, not "error".
        assertEquals("", info("getkey", "stamp", ""));
        // Saving under an empty key is refused with "error".
        assertEquals("error", info("savekey", "", "3"));
    }

    @Test
    public void saveCpiKeepsTheRecord() throws Exception {
        assertEquals("ok", FlexTools.getInformation(app, "savecpi", "com.example.game", "s1", "c1", "100"));
        // The record may appear only after the call returns, so the test polls up to 100 times 20
        // ms.
        for (int i = 0; i < 100 && FlexTools.loadCpiData(app).isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The stored fields come in the order package, then the second, fourth and third values,
        // which differs from the argument order: "com.example.game|s1|100|c1|".
        assertTrue(FlexTools.loadCpiData(app), FlexTools.loadCpiData(app).startsWith("com.example.game|s1|100|c1|"));
    }

    @Test
    public void serviceSetsTheInstallCheckAlarm() {
        assertEquals("ok", info("service", "", ""));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The "service" key schedules an alarm whose pending intent carries the
        // FlexInstallReceiver install-check action.
        assertEquals(FlexInstallReceiver.FLEXOFFERWALL_APPINSTALL_SERVICE, shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    @Test
    public void internetStatusIsNoWithoutWifiOrMobileNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the mobile network's info makes internetstatus answer "no".
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

        assertEquals("no", FlexTools.internetstatus(app));
    }
}
