/*
 * Stand-in for the HSP platform payment core's outcome of a purchase step.
 */
package com.ixrorio.hsp.payment.core.constant;

public enum ClientStatusCode {
	SUCCESS,
	RESPONSE_FAIL,
	LIBRARY_EXCEPTION,
	USER_CANCELED,
	NO_RESPONSE
}
