/*
 * Stand-in for the HSP platform's internal state lock: held while a payment delivers its item.
 * Unlocking when not locked does nothing.
 */
package com.ixrorio.hsp.core;

public class HSPInternalState {

	private static boolean sLocked = false;

	public static synchronized void lock() {
		sLocked = true;
	}

	public static synchronized void unlock() {
		sLocked = false;
	}
}
