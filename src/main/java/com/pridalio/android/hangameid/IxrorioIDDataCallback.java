package com.pridalio.android.hangameid;

/**
 * Result of a call that returns data, such as the AuthToken of a login.
 */
public interface IxrorioIDDataCallback<T> {
    void onCallback(T data, IxrorioIDException exception);
}
