/* Stand-in for the HSP platform SDK's application helper. */
package com.ixrorio.hsp.util;

import android.content.Context;

public final class AppUtil {
    private AppUtil() {}

    /** The application's label as the package manager gives it. */
    public static String getDefaultAppName(Context context) {
        return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }
}
