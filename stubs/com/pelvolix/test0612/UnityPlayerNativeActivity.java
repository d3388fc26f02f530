/* Stand-in for the activity Unity generates in the game's package: Unity's player activity. */
package com.pelvolix.test0612;

public class UnityPlayerNativeActivity extends com.unity3d.player.UnityPlayerActivity {
}
