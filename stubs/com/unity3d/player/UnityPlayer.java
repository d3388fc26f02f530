/*
 * Stand-in for the Unity player (the engine host): the current activity, and UnitySendMessage,
 * which prints "object method message" and keeps each message for the reader of the session.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message so far, each as {object, method, message}. */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String object, String method, String message) {
        synchronized (messages) {
            messages.add(new String[] {object, method, message});
        }
        System.out.println(object + " " + method + " " + message);
    }
}
