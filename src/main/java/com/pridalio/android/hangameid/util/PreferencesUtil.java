/*
 * Stores and reads key-value settings through one process-wide SharedPreferences file. When
 * encryption is on, each non-null value is written as an encoded string and decoded on read;
 * otherwise the typed editor and getter methods are chosen from the value's runtime type. One of
 * the init overloads must run before get, put or clear, because the preferences handle is null
 * until then. The typed getters all go through get(key, default) and then convert whatever it
 * returns, so the same stored value can be read as text or as a number.
 */
package com.pridalio.android.hangameid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pridalio.android.hangameid.log.Logger;

/**
 * Simple library for saving the data.
 */
public class PreferencesUtil {

    private static final String TAG = PreferencesUtil.class.getSimpleName();

    /**
     * When true, put stores values as encoded strings and get decodes them. If the flag changes
     * after data is written, later reads take the other mode's path over the data already stored.
     */
    private boolean mUseEncrypt = false;
    /**
     * Stays null until init runs. get, put and clear use it without a check, while containsValue
     * and removeValue return false when it is null.
     */
    private SharedPreferences mSharedPreference;

    // =============
    // Constructors
    // =============

    private PreferencesUtil() {
    }

    /**
     * The holder class creates the instance on the first call, under the JVM's
     * class-initialization guarantee.
     */
    public static PreferencesUtil getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Initializes CryptoUtil, then turns encryption on. The three-argument overload never calls
     * CryptoUtil.init itself.
     */
    public synchronized static void init(@NonNull Context context, @Nullable String preferenceName) {
        CryptoUtil.init(context);
        init(context, preferenceName, true);
    }

    /**
     * Calling this again swaps the preferences file and the encryption flag for every user of the
     * shared instance.
     */
    public synchronized static void init(@NonNull Context context, @NonNull String preferenceName, boolean useEncrypt) {
        getInstance().setEncrypt(useEncrypt);
        getInstance().mSharedPreference = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    // =============
    // getter & setter
    // =============

    public boolean isEncrypt() {
        return mUseEncrypt;
    }

    public void setEncrypt(boolean useEncrypt) {
        mUseEncrypt = useEncrypt;
    }

    private SharedPreferences getPreferences() {
        return mSharedPreference;
    }

    // =============
    // encoding
    // =============

    protected String encode(String val) {
        // If encoding throws, the input is returned unchanged, so the value is stored as plain
        // text.
        try {
            val = CryptoUtil.encode(val);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, e.getMessage());
        }

        return val;
    }

    protected String decode(String val) {
        // If decoding throws, the stored string is returned as it is.
        try {
            val = CryptoUtil.decode(val);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, e.getMessage());
        }

        return val;
    }

    // =============
    // read operations
    // =============

    public Object get(String key) {
        return get(key, null);
    }

    /**
     * In encrypted mode the result is the decoded String for any defaultValue type, or
     * defaultValue when the key is absent; the typed getters parse that string. In plain mode,
     * defaultValue's type picks the getter. For example, get("n", 5) reaches getInt, which returns
     * the stored Integer or 5.
     */
    public Object get(String key, Object defaultValue) {
        SharedPreferences pref = getPreferences();

        if (isEncrypt()) {
            // getAll is used here because encrypted values are always strings, whatever type the
            // caller expects.
            Object value = pref.getAll().get(key);
            if (value != null) {
                defaultValue = decode(value.toString());
            }
        } else {
            if (defaultValue != null) {
                if (defaultValue instanceof String) {
                    defaultValue = pref.getString(key, (String) defaultValue);
                } else if (defaultValue instanceof Long) {
                    defaultValue = pref.getLong(key, (Long) defaultValue);
                } else if (defaultValue instanceof Integer) {
                    defaultValue = pref.getInt(key, (Integer) defaultValue);
                } else if (defaultValue instanceof Float) {
                    defaultValue = pref.getFloat(key, (Float) defaultValue);
                } else if (defaultValue instanceof Double) {
                    // put stores a Double as its String, which getDouble parses back; an absent
                    // key keeps defaultValue.
                    Object value = pref.getAll().get(key);
                    if (value != null) {
                        defaultValue = value;
                    }
                } else {
                    // For other default types, such as Boolean, the raw stored object is returned,
                    // or null when the key is absent rather than the default.
                    defaultValue = pref.getAll().get(key);
                }
            } else {
                // A null default returns the raw stored object, or null.
                defaultValue = pref.getAll().get(key);
            }
        }

        return defaultValue;
    }

    /**
     * An Integer is taken as it is and a Long is narrowed; any other value is parsed from its
     * string form. In encrypted mode a stored 42 comes back from get as "42" and parses to 42. A
     * parse failure keeps defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        Object value = get(key, defaultValue);

        if (value != null) {
            if (value instanceof Integer) {
                defaultValue = (Integer) value;
            } else if (value instanceof Long) {
                // Narrowing keeps only the low 32 bits, so 4294967297L becomes 1.
                defaultValue = ((Long) value).intValue();
            } else {
                try {
                    defaultValue = Integer.parseInt(value.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.w(TAG, e.getMessage());
                }
            }
        }

        return defaultValue;
    }

    /**
     * Accepts an Integer or a Long directly, and otherwise parses the text, as in encrypted mode;
     * a parse failure keeps defaultValue.
     */
    public long getLong(String key, long defaultValue) {
        Object value = get(key, defaultValue);

        if (value != null) {
            if (value instanceof Integer) {
                defaultValue = ((Integer) value).longValue();
            } else if (value instanceof Long) {
                defaultValue = (Long) value;
            } else {
                try {
                    defaultValue = Long.parseLong(value.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.w(TAG, e.getMessage());
                }
            }
        }

        return defaultValue;
    }

    /**
     * Returns null when the key is absent. A non-Boolean value is parsed with parseBoolean, which
     * gives true only for "true" in any case, so "yes" reads as false.
     */
    public Boolean getBoolean(String key) {
        Object value = get(key, null);
        Boolean b = null;

        if (value == null) {
            b = null;
        } else if (value instanceof Boolean) {
            b = (Boolean) value;
        } else {
            try {
                b = Boolean.parseBoolean(value.toString());
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w(TAG, e.getMessage());
            }
        }

        return b;
    }

    /**
     * A Double is narrowed and an Integer is widened; a string, as in encrypted mode, is parsed. A
     * parse failure keeps defaultValue.
     */
    public float getFloat(String key, float defaultValue) {
        Object value = get(key, defaultValue);

        if (value != null) {
            if (value instanceof Float) {
                defaultValue = (Float) value;
            } else if (value instanceof Double) {
                defaultValue = ((Double) value).floatValue();
            } else if (value instanceof Integer) {
                defaultValue = ((Integer) value).intValue();
            } else {
                try {
                    defaultValue = Float.parseFloat(value.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.w(TAG, e.getMessage());
                }
            }
        }

        return defaultValue;
    }

    /**
     * A Double written in plain mode was stored as its String, so it reaches the parse branch
     * here.
     */
    public double getDouble(String key, double defaultValue) {
        Object value = get(key, defaultValue);

        if (value != null) {
            if (value instanceof Double) {
                defaultValue = (Double) value;
            } else if (value instanceof Float) {
                defaultValue = ((Float) value).doubleValue();
            } else if (value instanceof Integer) {
                defaultValue = ((Integer) value).doubleValue();
            } else {
                try {
                    defaultValue = Double.parseDouble(value.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.w(TAG, e.getMessage());
                }
            }
        }

        return defaultValue;
    }

    /**
     * Non-String values are turned into text, so a stored Long 7 read through getAll comes back as
     * "7".
     */
    public String getString(String key, String defaultValue) {
        Object value = get(key, defaultValue);

        return (value != null) ? value.toString() : defaultValue;
    }

    // =============
    // write operations
    // =============

    public void put(String key, int value) {
        // The cast sends the call to the Object overload; without it this call would resolve to
        // itself and recurse.
        put(key, (Integer) value);
    }

    public void put(String key, boolean value) {
        put(key, (Boolean) value);
    }

    public void put(String key, long value) {
        put(key, (Long) value);
    }

    /**
     * In encrypted mode every non-null value becomes an encoded String, so the original type is
     * lost. A null value skips encoding and reaches putString(key, null), which SharedPreferences
     * treats as removing the key.
     */
    public void put(String key, Object value) {
        SharedPreferences pref = getPreferences();
        SharedPreferences.Editor editor = pref.edit();

        if (isEncrypt() && value != null) {
            putData(editor, key, encode(value.toString()));
        } else {
            putData(editor, key, value);
        }

        // apply updates memory at once and writes to disk in the background, while commit writes
        // synchronously.
        commitEditor(editor);
    }

    private void commitEditor(SharedPreferences.Editor editor) {
        // apply exists only from API level 9 (Gingerbread), so older devices fall back to commit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void clear() {
        SharedPreferences pref = getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();

        commitEditor(editor);
    }

    public boolean containsValue(String key) {
        if (getPreferences() == null || !getPreferences().contains(key))
            return false;
        return true;
    }

    /**
     * Returns true once the removal has been handed to commitEditor. With apply, the disk write
     * may not have finished yet. Any exception yields false.
     */
    public boolean removeValue(String key) {
        boolean bResult = false;
        try {
            if (getPreferences() == null) {
                return false;
            }

            SharedPreferences.Editor editor = getPreferences().edit();
            editor.remove(key);
            commitEditor(editor);
            bResult = true;
        } catch (Exception e) {
            bResult = false;
        }
        return bResult;
    }

    /**
     * Double and any other type fall through to toString, so they are read back as strings.
     */
    private void putData(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value != null) {
            editor.putString(key, value.toString());
        } else {
            editor.putString(key, null);
        }
    }

    private static class Singleton {
        private static final PreferencesUtil INSTANCE = new PreferencesUtil();
    }
}
