/*
 * Tests how PushAnalytics posts delivery-receipt events to a local HTTP server from
 * StandInServer.start(). PushCollector records each event the server receives, with its app key
 * and JSON body. Tests pass a receipt as the intent extras "messageDeliveryReceipt" and
 * "messageDeliveryReceiptData". They then poll the recorded events while running the main looper,
 * and only after that assert exact counts.
 */
package com.pridalio.android.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nhncorp.caramel.CaramelActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.PushCollector;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushAnalyticsTest {

  private StandInServer server;
  private Activity activity;

  @Before
  public void setUp() {
    server = StandInServer.start();
    PushCollector.register(server);
    // events() is reached statically, so events from earlier tests are cleared to keep each test's
    // counts its own.
    PushCollector.events().clear();
    activity = Robolectric.setupActivity(Activity.class);
  }

  private static Intent receipt(String data) {
    return new Intent().putExtra("messageDeliveryReceipt", "true").putExtra("messageDeliveryReceiptData", data);
  }

  /**
   * Polls at most 100 rounds of 20 ms, about 2 s, and stops early once the list reaches size; it
   * never fails by itself, so the caller's assertEquals decides.
   */
  private static void waitFor(List<?> list, int size) throws InterruptedException {
    for (int i = 0; i < 100 && list.size() < size; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // The extra 200 ms and idle let an unwanted further post arrive before the exact count is
    // checked.
    Thread.sleep(200);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void openingTheGameFromPushesPostsOneOpenedEventPerMessage() throws Exception {
    assertTrue(PushAnalytics.initialize(activity, server.baseUrl() + "/", "app-key-1"));

    // Three receipts arrive (m1 at launch, m1 again through newIntent, then m2), yet exactly two
    // events are expected, so the repeated m1 must post only once.
    ActivityController<CaramelActivity> game =
        Robolectric.buildActivity(CaramelActivity.class, receipt("{\"messageId\":\"m1\"}")).setup();
    game.newIntent(receipt("{\"messageId\":\"m1\"}"));
    game.newIntent(receipt("{\"messageId\":\"m2\"}"));
    waitFor(PushCollector.events(), 2);

    List<PushCollector.Event> events = PushCollector.events();
    assertEquals(2, events.size());
    assertEquals("app-key-1", events.get(0).appkey);
    assertEquals("OPENED", events.get(0).body.getString("event"));
    assertEquals("m1", events.get(0).body.getJSONObject("messageDeliveryReceiptData").getString("messageId"));
    assertEquals("m2", events.get(1).body.getJSONObject("messageDeliveryReceiptData").getString("messageId"));
  }

  @Test
  public void withoutInitializeOrReceiptNothingIsPosted() throws Exception {
    // Called before initialize, so the only effect checked is the log line under the tag
    // "PushAnalytics".
    PushAnalytics.onOpened(activity, receipt("{\"messageId\":\"m3\"}"));
    assertTrue(ShadowLog.getLogsForTag("PushAnalytics").stream()
        .anyMatch(log -> log.msg.contains("You MUST call PushAnalytics.initialize")));

    PushAnalytics.initialize(activity, server.baseUrl(), "app-key-2");
    PushAnalytics.onOpened(activity, new Intent());
    // The second putExtra overwrites the "true" flag with "false", so no receipt is sent.
    PushAnalytics.onOpened(activity, receipt("{\"messageId\":\"m4\"}").putExtra("messageDeliveryReceipt", "false"));
    PushAnalytics.onReceived(activity, "true", "not json");
    // Nothing should arrive here, so waitFor runs its full time of about 2.2 s before the zero
    // count is checked.
    waitFor(PushCollector.events(), 1);
    assertEquals(0, PushCollector.events().size());

    PushAnalytics.onReceived(activity, "true", "{\"messageId\":\"m5\"}");
    waitFor(PushCollector.events(), 1);
    assertEquals("RECEIVED", PushCollector.events().get(0).body.getString("event"));
  }

  @Test
  public void droppedPostIsRetriedOnce() throws Exception {
    AtomicInteger calls = new AtomicInteger();
    server.handle("/flaky/", exchange -> {
      // The first request gets no answer, and every later one gets 200 with "{}".
      if (calls.incrementAndGet() == 1) {
        return; // the connection is closed with no answer
      }
      StandInServer.json(exchange, 200, "{}");
    });
    PushAnalytics.initialize(activity, server.baseUrl() + "/flaky", "app-key-3");

    PushAnalytics.onOpened(activity, receipt("{\"messageId\":\"m6\"}"));
    for (int i = 0; i < 100 && calls.get() < 2; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    Thread.sleep(200);
    shadowOf(Looper.getMainLooper()).idle();
    // Exactly 2 means one retry after the dropped post and no third attempt, which the trailing
    // 200 ms wait would have shown.
    assertEquals(2, calls.get());
  }
}
