/*
 * Declares an activity type that inherits all behaviour from UnityPlayerNativeActivity.
 */
package com.pelvolix.test0612;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
