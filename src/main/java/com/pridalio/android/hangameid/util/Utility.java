/*
 * Static helpers that look up resources by name. They read a string resource in the locale chosen
 * by IxrorioID once it is initialized, and fetch styleable ids by reflection on the app's
 * R$styleable class. They also run a Runnable on the main thread.
 */
package com.pridalio.android.hangameid.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.log.Logger;

import java.lang.reflect.Field;
import java.util.Locale;

public class Utility {

    /**
     * getIdentifier returns 0 when no resource matches, so 0 means "not found".
     */
    public static final int INVALID_RESOURCE_ID = 0;

    /**
     * Created lazily on the first call made off the main thread, under the class lock.
     */
    private static Handler UI_THREAD_HANDLER;

    private static final String TAG = Utility.class.getSimpleName();

    /**
     * Returns 0 when the context has no resources or no package name.
     */
    public static int getResourceId(@NonNull Context context, @NonNull String name, @NonNull String defType) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();

        return ((resources == null) || TextUtils.isEmpty(packageName)) ?
                INVALID_RESOURCE_ID : resources.getIdentifier(name, defType, packageName);
    }

    /**
     * Returns "" when the context or its resources are missing, when the name matches no string
     * resource, or when the locale switch throws.
     */
    public static String getResourceString(@NonNull Context context, @NonNull String resourceName) {

        String text = "";

        if (context != null && context.getResources() != null) {
            int resourceId = getResourceId(context, resourceName, "string");

            if (isValidResourceId(resourceId)) {
                // Before IxrorioID is initialized, the string follows the device locale.
                if (!IxrorioID.isInitialized()) {
                    text = context.getResources().getString(resourceId);
                } else {
                    try {
                        Resources resources = context.getResources();
                        Configuration configuration = resources.getConfiguration();

                        // The current locale is saved first so that both the default locale and
                        // the configuration can be put back after the lookup.
                        Locale sysLocale = null;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            sysLocale = configuration.getLocales().get(0);
                        } else {
                            sysLocale = configuration.locale;
                        }

                        // Locale.setDefault is JVM-wide, so the IxrorioID locale is only in force
                        // until the reset below.
                        Locale.setDefault(IxrorioID.getLocaleType().getLocale());

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            configuration.setLocale(IxrorioID.getLocaleType().getLocale());
                        } else {
                            configuration.locale = IxrorioID.getLocaleType().getLocale();
                        }

                        // On N_MR1 and above, the lookup uses a separate configuration context.
                        // Below that, updateConfiguration changes the context's own resources,
                        // which is why they are updated again with the system locale further down.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            resources = context.createConfigurationContext(configuration).getResources();
                        } else {
                            // noinspection deprecation
                            resources.updateConfiguration(configuration, null);
                        }

                        text = resources.getString(resourceId);

                        Locale.setDefault(sysLocale);

                        // The configuration object came from the context's resources and was
                        // changed in place, so its locale is restored on every API level.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            configuration.setLocale(sysLocale);
                        } else {
                            configuration.locale = sysLocale;
                        }

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                            // noinspection deprecation
                            resources.updateConfiguration(configuration, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.w(TAG, "Exception from getResourceString() : " + e.getMessage());
                        text = "";
                    }
                }
            }
        }

        return text;
    }

    /**
     * Reflects on packageName + ".R$styleable" and returns 0 if the class or field is missing or
     * the field is not an int.
     */
    public static final int getResourceDeclareStyleableId(@NonNull String packageName, @NonNull String name) {

        int resourceId = 0;
        try {
            Field[] fields = Class.forName(packageName + ".R$styleable").getFields();
            for (Field f : fields) {
                if (f.getName().equals(name)) {
                    resourceId = (Integer) f.get(null);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, e.getMessage());
        }

        return resourceId;
    }

    /**
     * Works the same way for array fields, but returns null when nothing matches.
     */
    public static final int[] getResourceDeclareStyleableIntArray(@NonNull String packageName, @NonNull String name) {

        int[] resourceIntArray = null;
        try {
            Field[] fields = Class.forName(packageName + ".R$styleable").getFields();
            for (Field f : fields) {
                if (f.getName().equals(name)) {
                    resourceIntArray = (int[]) f.get(null);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, e.getMessage());
        }

        return resourceIntArray;
    }

    public static boolean isValidResourceId(int resourceId) {
        return (resourceId != INVALID_RESOURCE_ID);
    }

    /**
     * On the main thread the runnable runs at once, before this returns. From any other thread it
     * is posted and runs later.
     */
    public static void runOnUiThread(@NonNull Runnable runnable) {
        Looper uiThreadLooper = Looper.getMainLooper();
        Looper myLooper = Looper.myLooper();

        if (myLooper != uiThreadLooper) {
            synchronized (Utility.class) {
                if (UI_THREAD_HANDLER == null) {
                    UI_THREAD_HANDLER = new Handler(uiThreadLooper);
                }

                UI_THREAD_HANDLER.post(runnable);
            }
        } else {
            runnable.run();
        }
    }
}
