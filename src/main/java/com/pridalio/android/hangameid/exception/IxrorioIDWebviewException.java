package com.pridalio.android.hangameid.exception;

import com.pridalio.android.hangameid.IxrorioIDException;

/**
 * The login web view could not load its page: the code is the WebView's error code.
 */
public class IxrorioIDWebviewException extends IxrorioIDException {

    public IxrorioIDWebviewException(String domain, int code, String message) {
        super(domain, code, message);
    }
}
