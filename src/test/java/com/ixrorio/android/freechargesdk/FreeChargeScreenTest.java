/*
 * Robolectric tests of the free-charge screen as Unity opens it. Each test calls
 * FreeChargeSDKUnityPlugin.open with a JSON config, takes the intent it starts and builds a
 * FreeChargeActivity from it. The tests then click tab views in viewMap and check which fragment
 * in fragmentMap is visible, what lands in UnityPlayer.messages, and how the Payco page, the Flex
 * bridge and the Payco availability check behave. setUp resets the static state the tests share
 * (the Unity message list, PaycoFragment.isPaycoFirstShow and the plugin's open tab), so one
 * test's leftovers cannot change the next.
 */
package com.ixrorio.android.freechargesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ixrorio.android.freechargesdk.unityplugin.FreeChargeSDKUnityPlugin;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The free-charge screen as Unity opens it through FreeChargeSDKUnityPlugin. */
@RunWith(RobolectricTestRunner.class)
public class FreeChargeScreenTest {

    private Activity unity;

    @Before
    public void setUp() {
        // The host activity that the plugin starts the free-charge screen from.
        unity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.messages.clear();
        PaycoFragment.isPaycoFirstShow = false;
        FreeChargeSDKUnityPlugin.setOpenTab(0);
    }

    /**
     * Only the Payco and video flags vary. userId u100, auth_yn true and ne_game_no 7 come back
     * later in the Payco page's query string.
     */
    private static String config(boolean payco, boolean video) {
        return "{\"userId\":\"u100\",\"paycoMode\":" + payco + ",\"auth_yn\":true,\"ne_game_no\":\"7\",\"debugMode\":false,"
                + "\"videoMode\":" + video + ",\"flexOffercode\":\"oc1\",\"flexCode\":\"\"}";
    }

    /**
     * The screen is built from the exact intent the plugin started. The looper is then idled so
     * work the screen posted while starting has run before any check.
     */
    private FreeChargeActivity open(String json) {
        FreeChargeSDKUnityPlugin.open(unity, json, "FreeCharge", "OnFreeCharge");
        Intent started = shadowOf(unity).getNextStartedActivity();
        FreeChargeActivity screen = Robolectric.buildActivity(FreeChargeActivity.class, started).setup().get();
        idle();
        return screen;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that only the given fragment class is visible, and the fragment's class name labels
     * any failing assertion.
     */
    private static void assertShown(FreeChargeActivity screen, Class<?> shown) {
        for (SDKFragment fragment : screen.fragmentMap.values()) {
            assertEquals(fragment.getClass().getSimpleName(), fragment.getClass() == shown, fragment.isVisible());
        }
    }

    @Test
    public void openShowsEveryTabAndTheTabSetBeforehand() {
        // Tab 2 is set before open. With Payco on, the bar has four tabs and tab 2 is current,
        // visible and selected.
        FreeChargeSDKUnityPlugin.setOpenTab(2);
        FreeChargeActivity screen = open(config(true, false));

        assertEquals(4, ((LinearLayout) screen.findViewById(R.id.freeChargeBar)).getChildCount());
        assertEquals(2, FreeChargeManager.getInstance().getCurrentTabIndex());
        assertShown(screen, PopcSdkFragment.class);
        assertTrue(screen.viewMap.get(2).isSelected());
    }

    @Test
    public void openWithoutPaycoStartsOnTheFirstTabThere() {
        // Without Payco the bar drops to three children and the screen starts on index 1, showing
        // the TNK fragment.
        FreeChargeActivity screen = open(config(false, false));

        assertEquals(3, ((LinearLayout) screen.findViewById(R.id.freeChargeBar)).getChildCount());
        assertEquals(1, screen.getCurrentTabIndex());
        assertShown(screen, TnkSdkFragment.class);
    }

    @Test
    public void tabsSwitchAndBackGoesBackInsideThePaycoPage() {
        FreeChargeSDKUnityPlugin.setOpenTab(1);
        FreeChargeActivity screen = open(config(true, false));
        assertShown(screen, TnkSdkFragment.class);

        // Clicking a tab view switches the visible fragment, and idle lets the posted switch run
        // before the check.
        screen.viewMap.get(3).performClick();
        idle();
        assertShown(screen, FlexSdkFragment.class);
        WebView flex = screen.fragmentMap.get(3).getView().findViewById(R.id.webView);
        // The Flex page's bridge is registered as flexjs and reports app version 1.0.
        assertEquals("1.0", ((FlexSdkFragment.AndroidBroker) shadowOf(flex).getJavascriptInterface("flexjs")).getAppVersion());
        screen.viewMap.get(2).performClick();
        idle();
        assertShown(screen, PopcSdkFragment.class);
        screen.viewMap.get(0).performClick();
        idle();
        assertShown(screen, PaycoFragment.class);

        WebView page = screen.findViewById(R.id.paycoWebView);
        String zone = page.getUrl();
        // The Payco URL carries the member number, Y for auth_yn true, and the game number from
        // the config.
        assertTrue(zone, zone.startsWith("https://") && zone.contains("memberNo=u100&authYN=Y&gameNo=7"));
        // With two history entries, the first back goes back inside the page to the zone URL
        // without finishing. The second back finishes the screen.
        shadowOf(page).pushEntryToHistory(zone);
        shadowOf(page).pushEntryToHistory("https://sponsor.example/payco/mobile/event.nhn");
        screen.onBackPressed();
        assertEquals(zone, page.getUrl());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closeAndVideoButtonsSendTheirMessagesToUnity() {
        // Close and video each finish the screen and send one message to the game object and
        // method given to open, with close or video as the text.
        FreeChargeActivity screen = open(config(true, true));
        screen.findViewById(R.id.closeBtn).performClick();
        assertTrue(screen.isFinishing());

        screen = open(config(true, true));
        // A second open replaces the first as the instance that FreeChargeActivity.getInstance
        // returns.
        assertSame(screen, FreeChargeActivity.getInstance());
        screen.findViewById(R.id.videoBtn).performClick();
        assertTrue(screen.isFinishing());

        assertEquals(2, UnityPlayer.messages.size());
        assertEquals("[FreeCharge, OnFreeCharge, close]", java.util.Arrays.toString(UnityPlayer.messages.get(0)));
        assertEquals("[FreeCharge, OnFreeCharge, video]", java.util.Arrays.toString(UnityPlayer.messages.get(1)));
    }

    @Test
    public void flexPageKeepsOtherSitesOutOfItsBridge() {
        FreeChargeSDKUnityPlugin.setOpenTab(3);
        FreeChargeActivity screen = open(config(true, false));
        WebView flex = screen.fragmentMap.get(3).getView().findViewById(R.id.webView);
        WebViewClient client = shadowOf(flex).getWebViewClient();

        // Offerwall addresses load in place. Any other address is refused and started as an
        // activity carrying that URL as data.
        assertFalse(client.shouldOverrideUrlLoading(flex, "https://api.torleza.net/offerwall/list"));
        assertTrue(client.shouldOverrideUrlLoading(flex, "https://third.example/page"));
        assertEquals("https://third.example/page", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void hostMetaDataAsTextOrNoneStillOpens() {
        // The host app's meta-data bundle is copied before it is changed, and its igaworks key,
        // given as a string, ends up in igaworksAppKey.
        ApplicationInfo info = shadowOf(unity.getPackageManager()).getInternalMutablePackageInfo(unity.getPackageName()).applicationInfo;
        info.metaData = new Bundle(info.metaData);
        info.metaData.putString("igaworks_app_key", "igw-key");
        assertEquals("igw-key", open(config(false, false)).igaworksAppKey);

        // With no meta-data at all the screen still opens and hides its tab bar, and its close
        // button still works.
        info.metaData = null;
        FreeChargeActivity screen = open(config(true, false));
        assertEquals(View.GONE, screen.findViewById(R.id.freeChargeBar).getVisibility());
        screen.findViewById(R.id.closeBtn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void paycoCheckLeavesThePaycoTabWhenUnreachableAndOpensItOnYes() throws Exception {
        int closedPort;
        // Binding port 0 on loopback and then closing the socket leaves a port with no listener.
        try (ServerSocket socket = new ServerSocket(0, 0, java.net.InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        FreeChargeSDKUnityPlugin.setOpenTab(3);
        FreeChargeActivity screen = open(config(true, false));

        PaycoFragment.isPaycoFirstShow = true;
        System.setProperty("freecharge.paycoYN.url", "http://127.0.0.1:" + closedPort + "/payco/api/paycoYN.nhn");
        screen.viewMap.get(0).performClick();
        awaitCheck();
        assertEquals(1, screen.getCurrentTabIndex());
        assertShown(screen, TnkSdkFragment.class);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/paycoYN.nhn", exchange -> {
            byte[] body = "{\"paycoPage\":\"Y\",\"resultCode\":0,\"resultMessage\":\"ok\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            PaycoFragment.isPaycoFirstShow = true;
            System.setProperty("freecharge.paycoYN.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/paycoYN.nhn");
            screen.viewMap.get(0).performClick();
            awaitCheck();
            assertEquals(0, screen.getCurrentTabIndex());
            assertShown(screen, PaycoFragment.class);
        } finally {
            server.stop(0);
            // The property is cleared so it does not carry into later tests.
            System.clearProperty("freecharge.paycoYN.url");
        }
    }

    /**
     * Polls up to 200 times, 20 ms apart (about 4 s), idling the main looper each time until the
     * check clears isPaycoFirstShow. The assert fails if it never clears, and the last idle runs
     * whatever the check posted last.
     */
    private static void awaitCheck() throws InterruptedException {
        for (int i = 0; i < 200 && PaycoFragment.isPaycoFirstShow; i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse("the check ended", PaycoFragment.isPaycoFirstShow);
        idle();
    }

    @Test
    public void badJsonOpensNothing() {
        // A truncated JSON config starts no activity and sends nothing to Unity.
        FreeChargeSDKUnityPlugin.open(unity, "{\"userId\":\"u100\"", "FreeCharge", "OnFreeCharge");
        assertNull(shadowOf(unity).getNextStartedActivity());
        assertTrue(UnityPlayer.messages.isEmpty());
    }
}
