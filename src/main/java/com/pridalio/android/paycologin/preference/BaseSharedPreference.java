/*
 * Stores key-value settings in an Android SharedPreferences file, with an in-memory cache in front
 * of it. Reads go through get, which either queries the file directly or, on the first miss, loads
 * every stored entry into dataMap and then serves from that map; the typed getters convert
 * whatever get returns. Writes through put reach the file at once while autoCommit is on;
 * otherwise they stay in dataMap until commit writes the entries that differ from dirtyMap. With
 * encryption on, values are stored as strings encoded by CryptoUtils and decoded when loaded.
 */
package com.pridalio.android.paycologin.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.pridalio.android.paycologin.auth.PaycoLoginInstance;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.util.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("WeakerAccess, unused")
public class BaseSharedPreference {
    private static final String TAG = BaseSharedPreference.class.getSimpleName();

    private String prefName;

    private int prefMode;

    /**
     * While true, each put writes to the file immediately; when false, puts only update dataMap
     * until commit() flushes them.
     */
    private boolean autoCommit = true;
    private boolean commitOnUiThread = false;
    /**
     * When true, get reads the file on every call and neither fills nor consults dataMap.
     */
    private boolean ignoreDataMap = false;
    /**
     * When true, values are stored as encoded strings, so their original types are lost on disk
     * and the typed getters parse them back.
     */
    private boolean encrypt = false;
    /**
     * Cache by key, holding both values loaded from the file and values put but not yet committed.
     */
    private Map<String, Object> dataMap;
    /**
     * Records the value last loaded from or written to the file for each key; commit skips keys
     * whose cached value is still the same object.
     */
    private Map<String, Object> dirtyMap;

    public BaseSharedPreference() {
    }

    public BaseSharedPreference(String prefName, int prefMode) {
        setPrefName(prefName);
        setPrefMode(prefMode);
    }

    public BaseSharedPreference(String prefName, int prefMode, boolean userDependent) {
        setPrefName(prefName);
        setPrefMode(prefMode);
    }

    public String getPrefName() {
        return prefName;
    }

    public void setPrefName(String prefName) {
        this.prefName = prefName;
    }

    public int getPrefMode() {
        return prefMode;
    }

    public void setPrefMode(int prefMode) {
        this.prefMode = prefMode;
    }

    public boolean getAutoCommit() {
        return autoCommit;
    }

    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    public Context getContext() {
        return PaycoLoginInstance.getInstance().getAppContext();
    }

    /**
     * <pre>
     * Default는 false로 commit() 비동기 처리 함.
     * </pre>
     */
    public boolean getCommitOnUiThread() {
        return commitOnUiThread;
    }

    /**
     * @param commitOnUiThread
     *  UiThread에서 동기로 commit() 되게 하려면 true로 설정함.
     */
    public void setCommitOnUiThread(boolean commitOnUiThread) {
        this.commitOnUiThread = commitOnUiThread;
    }

    public boolean getIgnoreDataMap() {
        return ignoreDataMap;
    }

    public void setIgnoreDataMap(boolean ignoreDataMap) {
        this.ignoreDataMap = ignoreDataMap;
    }

    public boolean getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    protected SharedPreferences getSharedPreferences() {
        // Subclasses can override getPrefName and getPrefMode to fix the file name and mode, as
        // UserPreference does.
        return getContext().getSharedPreferences(getPrefName(), getPrefMode());
    }

    protected Map<String, Object> getDataMap() {
        if (dataMap == null) {
            dataMap = new HashMap<String, Object>();
        }
        return dataMap;
    }

    protected void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    protected Map<String, Object> getDirtyMap() {
        if (dirtyMap == null) {
            dirtyMap = new HashMap<String, Object>();
        }
        return dirtyMap;
    }

    protected void setDirtyMap(Map<String, Object> dirtyMap) {
        this.dirtyMap = dirtyMap;
    }

    protected String encode(String val) {
        try {
            // On any failure the error is logged and the input comes back unchanged, so a value
            // may be stored unencoded.
            val = CryptoUtils.encode(val);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        return val;
    }

    protected String decode(String val) {
        try {
            val = CryptoUtils.decode(val);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        }
        return val;
    }

    public Object get(String key) {
        return get(key, null);
    }

    public Object get(String key, Object defaultValue) {
        // Direct mode: reads the file on each call without touching either map.
        if (getIgnoreDataMap()) {
            SharedPreferences pref = getSharedPreferences();
            if (getEncrypt()) {
                Object value = pref.getAll().get(key);
                if (value != null) {
                    // The stored value is an encoded string, so the result is a decoded String
                    // whatever type the caller expects; defaultValue is kept when the key is
                    // absent.
                    defaultValue = decode(value.toString());
                }
            } else {
                // The type of defaultValue picks the typed getter; with a null default, or an
                // unlisted type such as Boolean, the raw stored object is returned, which is null
                // when the key is absent.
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
                        // SharedPreferences has no double type, so doubles are read as float and a
                        // Float comes back.
                        defaultValue = pref.getFloat(key, ((Double) defaultValue).floatValue());
                    } else {
                        defaultValue = pref.getAll().get(key);
                    }
                } else {
                    defaultValue = pref.getAll().get(key);
                }
            }
        } else {
            // Cached mode: the file is read only when the key is not yet in dataMap and does exist
            // in the file, so lookups of absent keys never trigger a load.
            if (!getDataMap().containsKey(key)) {
                SharedPreferences pref = getSharedPreferences();
                if (pref.contains(key)) {
                    Map<String, ?> prefData = pref.getAll();
                    for (Map.Entry<String, ?> entry : prefData.entrySet()) {
                        // Entries already in dataMap are kept, so values put but not yet committed
                        // win over older values on disk.
                        if (!getDataMap().containsKey(entry.getKey())) {
                            Object value = entry.getValue();
                            // Empty strings are cached as they are rather than decoded.
                            if (getEncrypt() && value != null
                                    && value.toString().length() > 0) {
                                value = decode(value.toString());
                            }
                            getDataMap().put(entry.getKey(), value);
                            getDirtyMap().put(entry.getKey(), value);
                        }
                    }
                }
            }

            if (getDataMap().containsKey(key)) {
                defaultValue = getDataMap().get(key);
            }
        }
        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        // Example with encryption on: a stored encoded "12" comes back from get as the String "12"
        // and is parsed to 12; text that does not parse is logged and defaultValue is returned.
        Object value = get(key, defaultValue);
        if (value != null) {
            if (value instanceof Integer) {
                defaultValue = (Integer) value;
            } else if (value instanceof Long) {
                // A Long is narrowed and may wrap; for example, 4294967297L becomes 1.
                defaultValue = ((Long) value).intValue();
            } else {
                try {
                    defaultValue = Integer.parseInt(value.toString());
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage(), e);
                }
            }
        }
        return defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        Object lng = get(key, defaultValue);
        if (lng != null) {
            if (lng instanceof Integer) {
                defaultValue = ((Integer) lng).intValue();
            } else if (lng instanceof Long) {
                defaultValue = (Long) lng;
            } else {
                try {
                    defaultValue = Long.parseLong(lng.toString());
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage(), e);
                }
            }
        }
        return defaultValue;
    }

    public Boolean getBoolean(String key) {
        // There is no default here: the result is null when the key is absent. A non-Boolean value
        // is parsed, so only text equal to "true", ignoring case, gives true and any other text
        // gives false.
        Object obj = get(key);
        if (obj != null) {
            if (!(obj instanceof Boolean)) {
                try {
                    obj = Boolean.parseBoolean(obj.toString());
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage(), e);
                    obj = null;
                }
            }
        }
        return (Boolean)obj;
    }

    public float getFloat(String key, float defaultValue) {
        Object flt = get(key, defaultValue);
        if (flt != null) {
            if (flt instanceof Float) {
                defaultValue = (Float) flt;
            } else if (flt instanceof Double) {
                defaultValue = ((Double) flt).floatValue();
            } else if (flt instanceof Integer) {
                defaultValue = (Integer) flt;
            } else {
                // Any other type, including Long and String, is parsed from its text, so Long 3
                // gives 3.0f; a parse failure keeps defaultValue.
                try {
                    defaultValue = Float.parseFloat(flt.toString());
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage(), e);
                }
            }
        }
        return defaultValue;
    }

    public double getDouble(String key, double defaultValue) {
        Object dbl = get(key, defaultValue);
        if (dbl != null) {
            if (dbl instanceof Double) {
                defaultValue = (Double) dbl;
            } else if (dbl instanceof Float) {
                // A Float widens to its exact binary value, so 0.1f becomes 0.10000000149011612
                // rather than 0.1.
                defaultValue = ((Float) dbl).floatValue();
            } else if (dbl instanceof Integer) {
                defaultValue = ((Integer) dbl).intValue();
            } else {
                try {
                    defaultValue = Double.parseDouble(dbl.toString());
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage(), e);
                }
            }
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        Object str = get(key, defaultValue);
        // Any stored type is turned into text, so Integer 7 gives "7"; null falls back to
        // defaultValue.
        return (str != null) ? str.toString() : defaultValue;
    }

    public void put(String key, Object value) {
        if (getAutoCommit()) {
            SharedPreferences pref = getSharedPreferences();
            SharedPreferences.Editor editor = pref.edit();
            // Encoding works on value.toString(), so an encrypted Integer is stored as an encoded
            // String and read back as text.
            if (getEncrypt() && value != null) {
                putData(editor, key, encode(value.toString()));
            } else {
                putData(editor, key, value);
            }
            commitEditor(editor);
        }
        // dataMap is updated in both modes, so later get calls see the new value before commit has
        // written it.
        getDataMap().put(key, value);
    }

    public void put(String key, boolean value) {
        put(key, Boolean.valueOf(value));
    }

    public void put(String key, int value) {
        put(key, Integer.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, Long.valueOf(value));
    }

    private void commitEditor(SharedPreferences.Editor editor) {
        // apply() queues the write in the background and returns at once, while commit() blocks
        // until the data is written; commit() is used below API 9 or when commitOnUiThread is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                && !getCommitOnUiThread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void commit() {
        // In autoCommit mode put has already written everything, so nothing happens here.
        if (!getAutoCommit()) {
            SharedPreferences pref = getSharedPreferences();
            SharedPreferences.Editor editor = pref.edit();

            for (Map.Entry<String, Object> entry : getDataMap().entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // The == test compares identity, not equality, so a value replaced by an equal but
                // distinct object is written again.
                if (getDirtyMap().containsKey(key)
                        && getDirtyMap().get(key) == value) {
                    continue;
                }
                // Encoded as put() encodes it, so that get() can decode it.
                putData(editor, key, (getEncrypt() && value != null) ? encode(value.toString()) : value);
                getDirtyMap().put(key, value);
            }

            commitEditor(editor);
            // Switching back to autoCommit means later puts write immediately until
            // setAutoCommit(false) is called again.
            setAutoCommit(true);
        }
    }

    public void clear() {
        SharedPreferences pref = getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        // Pending uncommitted puts are discarded along with the cached entries, and autoCommit is
        // turned back on.
        editor.clear();
        commitEditor(editor);
        getDataMap().clear();
        getDirtyMap().clear();
        setAutoCommit(true);
    }

    public boolean containsValue(String key) {
        // Checks only the file, so a value put while autoCommit is off reports false until commit.
        return getSharedPreferences() != null && getSharedPreferences().contains(key);
    }

    public boolean removeValue(String key) {
        boolean bResult = false;
        // Returns true once the removal is handed to commitEditor, which with apply() may finish
        // later; any exception is swallowed and gives false.
        try {
            if (getSharedPreferences() != null) {
                SharedPreferences.Editor editor = getSharedPreferences().edit();
                editor.remove(key);
                commitEditor(editor);
                getDataMap().remove(key);
                getDirtyMap().remove(key);
                bResult = true;
            }
        } catch (Exception ignored) { }
        return bResult;
    }

    private void putData(SharedPreferences.Editor editor, String key, Object value) {
        // Integer, Boolean, Long and Float map to typed editor calls; anything else, such as a
        // Double, is stored as its toString text, so 1.5 becomes "1.5".
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if (value != null) {
            editor.putString(key, value.toString());
        } else {
            // SharedPreferences treats putting a null string as removing the key.
            editor.putString(key, null);
        }
    }
}
