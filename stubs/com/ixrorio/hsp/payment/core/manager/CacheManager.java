/*
 * Stand-in for the HSP platform payment core's cache of the game's payment settings, as the
 * platform's launching gives them: the purchase confirm popup is on, and the game's T store app id.
 */
package com.ixrorio.hsp.payment.core.manager;

public class CacheManager {

	public static boolean isUseConfirmPopup() {
		return true;
	}

	public static String getTStoreAppId() {
		return "OA00000001";
	}
}
