/*
 * Stand-in for the HSP platform payment core's cache of the game's payment settings, as the
 * platform's launching gives them: the purchase confirm popup is on, and the game's T store app id,
 * which the platform makes from the game number.
 */
package com.ixrorio.hsp.payment.core.manager;

import com.ixrorio.hsp.HSPCore;

public class CacheManager {

	public static boolean isUseConfirmPopup() {
		return true;
	}

	public static String getTStoreAppId() {
		return String.format("OA%08d", HSPCore.getInstance().getGameNo());
	}
}
