/*
 * Callback pair: onSuccess gets a sub id and a point count, and onFail gets a message.
 */
package net.torleza.flex;

public interface FlexGetPointListener {
    void onSuccess(String subId, int points);
    void onFail(String message);
}
