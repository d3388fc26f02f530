/*
 * Callback contract: implementers receive one string naming the callback type.
 */
package com.ixrorio.android.freechargesdk;

public interface CallbackEvent {
	void callbackMethod(String callbackType);
}
