package com.ixrorio.hsp.payment.tstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.tstore.command.TStoreAddItemCommand;
import com.ixrorio.hsp.ui.HSPUiHostActivity;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.nhncorp.caramel.CaramelActivity;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.ProcessType;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TStorePurchaseTest {

	private CaramelActivity game;
	private long member;
	private AlertDialog lastDialog;
	private ActivityController<HSPUiHostActivity> host;
	private int reported;

	/** Starts the game as Unity does, with the T store market code, and logs in as a guest. */
	@Before
	public void setUp() throws Exception {
		HSPUiLauncher.getInstance().closeAllView();
		setPaid(false);
		game = Robolectric.buildActivity(CaramelActivity.class).setup().get();
		CaramelActivity.nomadStartup(7001, "QPOKER", "1.0.0TS", StandInServer.start().baseUrl() + "/hsp/lnc/", "ko");
		CaramelActivity.setAuthType(14);
		CaramelActivity.nomadLogin();
		shadowOf(Looper.getMainLooper()).idle();
		member = HSPCore.getInstance().getMemberNo();
		assertTrue(member != 0);
	}

	/** The FinishPurchase messages so far. */
	private static List<String> finished() {
		List<String> found = new ArrayList<String>();
		synchronized (UnityPlayer.messages) {
			for (String[] m : UnityPlayer.messages) {
				if (m[1].equals("FinishPurchase")) {
					found.add(m[2]);
				}
			}
		}
		return found;
	}

	/** Billing stand-in's account: only the tests make it paid. */
	private static void setPaid(boolean paid) throws Exception {
		Field field = IapPlugin.class.getDeclaredField("sPaid");
		field.setAccessible(true);
		field.set(null, paid);
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	/** Waits for the next dialog and presses one of its buttons. */
	private void press(int button) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != lastDialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		lastDialog = ShadowAlertDialog.getLatestAlertDialog();
		lastDialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Buys through the confirm dialog, up to the T store payment screen of TStoreIAPView. */
	private void purchase(String item, long target) throws Exception {
		reported = finished().size();
		CaramelActivity.nomadPurchase(item, target);
		press(AlertDialog.BUTTON_POSITIVE);
		host = Robolectric.buildActivity(HSPUiHostActivity.class, shadowOf(game).getNextStartedActivity()).setup();
	}

	/** Waits for the purchase result, lets the view close, and gives every result reported. */
	private List<String> results() throws Exception {
		waitFor(() -> host.get().isFinishing());
		host.pause().stop().destroy();
		waitFor(() -> finished().size() > reported);
		shadowOf(Looper.getMainLooper()).idle();
		return finished().subList(reported, finished().size());
	}

	private int storeValidity() throws Exception {
		final List<Integer> validity = new ArrayList<Integer>();
		IapPlugin.getPlugin(game).sendCommandRequestPurchaseHistory(new IapPlugin.RequestCallback() {
			@Override
			public void onResponse(IapResponse response) {
				try {
					validity.add(new JSONObject(response.getContentToString()).getJSONObject("result")
							.getJSONArray("product").getJSONObject(0).getInt("validity"));
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}

			@Override
			public void onError(String identifier, String code, String message) {
			}
		}, ProcessType.FOREGROUND_IF_NEEDED, CacheManager.getTStoreAppId(), "gold100");
		waitFor(() -> !validity.isEmpty());
		return validity.get(0);
	}

	@Test
	public void unpaidPurchaseFails() throws Exception {
		purchase("gold10", 0);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[528387]", results().toString());
		assertFalse(ServerRequestManager.getItems(member).contains("gold10"));
	}

	@Test
	public void paidPurchaseAddsTheItemAndConfirmsToTStore() throws Exception {
		setPaid(true);
		purchase("gold100", 0);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[OK]", results().toString());
		assertTrue(ServerRequestManager.getItems(member).contains("gold100"));
		assertEquals(0, storeValidity());
	}

	@Test
	public void cancelAndCloseEachReportOneCancel() throws Exception {
		purchase("gold100", 0);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("[524296]", results().toString());
		purchase("gold100", 0);
		host.get().onBackPressed();
		assertEquals("[524296]", results().toString());
	}

	@Test
	public void recipientPurchaseAddsTheItemToTheRecipient() throws Exception {
		setPaid(true);
		purchase("gold100", 30002);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[OK]", results().toString());
		assertTrue(ServerRequestManager.getItems(30002).contains("gold100"));
	}

	@Test
	public void failedTStoreConfirmationFailsThePurchase() throws Exception {
		reported = finished().size();
		CaramelActivity.nomadPurchase("gold200", 0);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		new TStoreAddItemCommand(CacheManager.getTStoreAppId(), "receipt", "txid").run();
		waitFor(() -> finished().size() > reported);
		assertEquals("[528387]", finished().subList(reported, finished().size()).toString());
	}
}
