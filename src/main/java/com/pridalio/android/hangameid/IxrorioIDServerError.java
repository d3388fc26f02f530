package com.pridalio.android.hangameid;

public class IxrorioIDServerError {
    /**
     * Here -1 means an unknown error, while in IxrorioIDError -1 means SUCCESS.
     */
    public static final int UNKNOWN_ERROR = -1;
}
