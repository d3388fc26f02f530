package com.pridalio.android.hangameid.exception;

import com.pridalio.android.hangameid.IxrorioIDException;

/**
 * The auth API answered an error: the code is the API's result code (1000, -1003, ...), or the
 * cause is the JSONException of an unreadable answer.
 */
public class IxrorioIDAuthAPIException extends IxrorioIDException {

    public IxrorioIDAuthAPIException(String domain, int code, String message) {
        super(domain, code, message);
    }

    public IxrorioIDAuthAPIException(String domain, int code, String message, Throwable cause) {
        super(domain, code, message, cause);
    }
}
