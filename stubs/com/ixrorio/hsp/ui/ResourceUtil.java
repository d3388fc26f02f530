/*
 * Stand-in for the HSP platform SDK's resource helper: the game's context, the activity in front
 * (an open HSP view's host, else the game activity) and resources looked up by name (dots in a
 * string name stand for underscores).
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.HSPCore;

public final class ResourceUtil {
    private ResourceUtil() {}

    public static Context getContext() {
        return HSPCore.getInstance().getGameActivity().getApplicationContext();
    }

    public static Activity getActivity() {
        Activity host = HSPUiHostActivity.top();
        return host != null ? host : HSPCore.getInstance().getGameActivity();
    }

    public static int getLayout(String name) {
        return getContext().getResources().getIdentifier(name, "layout", getContext().getPackageName());
    }

    /** The string resource of that name, or null when the game has none. */
    public static String getString(String name) {
        Context c = getContext();
        int id = c.getResources().getIdentifier(name.replace('.', '_'), "string", c.getPackageName());
        return id == 0 ? null : c.getString(id);
    }
}
