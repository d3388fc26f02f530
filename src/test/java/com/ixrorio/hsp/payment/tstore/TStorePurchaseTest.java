/*
 * Robolectric tests of buying items along the T store path with a guest logged in. Each test
 * starts a purchase through CaramelActivity.nomadPurchase, answers the confirm and payment
 * dialogs, and reads the FinishPurchase messages sent to the game. purchase, press and results
 * share three fields. reported holds how many FinishPurchase messages existed beforehand, so
 * results returns only the new ones, and lastDialog keeps press from clicking the same dialog
 * twice. The billing account's paid flag, set through reflection, decides whether the store
 * payment succeeds.
 */
package com.ixrorio.hsp.payment.tstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.tstore.command.TStoreAddItemCommand;
import com.ixrorio.hsp.ui.HSPUiHostActivity;
import com.nhncorp.caramel.CaramelActivity;
import com.nhncorp.caramel.CaramelTestBase;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.ProcessType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TStorePurchaseTest extends CaramelTestBase {

	private long member;
	private AlertDialog lastDialog;
	private ActivityController<HSPUiHostActivity> host;
	private int reported;

	/** The game starts with the T store market code. */
	@Override
	protected String clientVersion() {
		return "1.0.0TS";
	}

	/** The player logs in as a guest; the billing stand-in is unpaid. */
	@Before
	public void setUp() throws Exception {
		setPaid(false);
		loginAsGuest();
		member = HSPCore.getInstance().getMemberNo();
		assertTrue(member != 0);
	}

	/** The FinishPurchase messages so far. */
	private static List<String> finished() {
		return sent("FinishPurchase");
	}

	/** Billing stand-in's account: only the tests make it paid. */
	private static void setPaid(boolean paid) throws Exception {
		// sPaid is a private static field, so it is set by reflection with a null target.
		Field field = IapPlugin.class.getDeclaredField("sPaid");
		field.setAccessible(true);
		field.set(null, paid);
	}

	/** Waits for the next dialog and presses one of its buttons. */
	private void press(int button) throws Exception {
		// A dialog counts only if it differs from the last one pressed and is showing, so no
		// dialog is pressed twice.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != lastDialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		lastDialog = ShadowAlertDialog.getLatestAlertDialog();
		lastDialog.getButton(button).performClick();
		idle();
	}

	/** Buys through the confirm dialog, up to the T store payment screen of TStoreIAPView. */
	private void purchase(String item, long target) throws Exception {
		reported = finished().size();
		// Target 0 buys for the player. A nonzero target is a recipient's member number, as the
		// recipient test shows.
		CaramelActivity.nomadPurchase(item, target);
		press(AlertDialog.BUTTON_POSITIVE);
		// The positive press confirms the purchase and starts the host activity. Building it from
		// that intent shows the payment screen that the next press answers.
		host = Robolectric.buildActivity(HSPUiHostActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
	}

	/** Waits for the purchase result, lets the view close, and gives every result reported. */
	private List<String> results() throws Exception {
		// The host finishing marks the end of the purchase. It is then taken through pause, stop
		// and destroy, and the test waits for a FinishPurchase message past the count saved in
		// purchase.
		waitFor(() -> host.get().isFinishing());
		host.pause().stop().destroy();
		waitFor(() -> finished().size() > reported);
		idle();
		return finished().subList(reported, finished().size());
	}

	/**
	 * A callback for store requests whose answers the test does not read.
	 */
	private static final IapPlugin.RequestCallback ignored = new IapPlugin.RequestCallback() {
		@Override
		public void onResponse(IapResponse response) {
		}

		@Override
		public void onError(String identifier, String code, String message) {
		}
	};

	/** Pays for a product at the T store itself and gives the receipt. */
	private String payAtTStore(String item) throws Exception {
		final List<String> receipt = new ArrayList<String>();
		// A payment request sent straight to the store, outside the game's purchase flow. The
		// positive press confirms it, and the receipt is read from result.receipt in the answer's
		// JSON.
		IapPlugin.getPlugin(activity).sendPaymentRequest(CacheManager.getTStoreAppId(), item, item, "tid", "",
				new IapPlugin.RequestCallback() {
					@Override
					public void onResponse(IapResponse response) {
						try {
							receipt.add(new JSONObject(response.getContentToString()).getJSONObject("result").getString("receipt"));
						} catch (Exception e) {
							throw new AssertionError(e);
						}
					}

					@Override
					public void onError(String identifier, String code, String message) {
					}
				});
		press(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> !receipt.isEmpty());
		return receipt.get(0);
	}

	private int storeValidity() throws Exception {
		final List<Integer> validity = new ArrayList<Integer>();
		// Reads the validity of the first product entry in the store's purchase history for
		// gold100.
		IapPlugin.getPlugin(activity).sendCommandRequestPurchaseHistory(new IapPlugin.RequestCallback() {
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
		// An unpaid purchase ends with 528387 and adds no item.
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
		// After the game confirms the paid purchase, the store shows validity 0.
		assertEquals(0, storeValidity());
	}

	@Test
	public void cancelAndCloseEachReportOneCancel() throws Exception {
		purchase("gold100", 0);
		press(AlertDialog.BUTTON_NEGATIVE);
		// Cancelling the payment dialog and pressing back on the host each report 524296 exactly
		// once.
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
		// a payment at the T store whose purchase is used up there before the game confirms it
		setPaid(true);
		String receipt = payAtTStore("gold200");
		IapPlugin.getPlugin(activity).sendCommandChangeProductProperties(ignored, ProcessType.FOREGROUND_IF_NEEDED,
				CacheManager.getTStoreAppId(), "subtract_points", "gold200");
		reported = finished().size();
		// The game's purchase starts, and once its dialog appears the add-item command runs
		// directly with the store receipt.
		CaramelActivity.nomadPurchase("gold200", 0);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != lastDialog);
		new TStoreAddItemCommand(CacheManager.getTStoreAppId(), receipt, "txid").run();
		waitFor(() -> finished().size() > reported);
		assertEquals("[528387]", finished().subList(reported, finished().size()).toString());
		// The item is still on the game server even though the purchase reports 528387.
		assertTrue(ServerRequestManager.getItems(member).contains("gold200"));
	}
}
