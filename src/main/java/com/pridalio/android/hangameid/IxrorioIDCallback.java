package com.pridalio.android.hangameid;

/**
 * Result of a call that returns no data. A null exception, or code -1, means success
 * (IxrorioID.isSuccess).
 */
public interface IxrorioIDCallback {
    void onCallback(IxrorioIDException exception);
}
