package com.pridalio.android.hangameid.exception;

import com.pridalio.android.hangameid.IxrorioIDException;

/**
 * An HTTP request failed: the cause is the MalformedURLException or IOException, or none for an
 * HTTP error status.
 */
public class IxrorioIDHttpException extends IxrorioIDException {

    public IxrorioIDHttpException(String domain, int code, String message) {
        super(domain, code, message);
    }

    public IxrorioIDHttpException(String domain, int code, String message, Throwable cause) {
        super(domain, code, message, cause);
    }
}
