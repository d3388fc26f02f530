/*
 * Callback pair: onSuccess gets the spend's details and the balance, and onFail gets the item,
 * type and message.
 */
package net.torleza.flex;

public interface FlexUsePointListener {
    void onSuccess(String subId, String itemId, int quantity, int type, int balance);
    void onFail(String itemId, int type, String message);
}
