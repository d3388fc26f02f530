/*
 * Helpers around two JSON libraries: a Gson tree of a default Provision, a null-tolerant string
 * read from an org.json object, and a flat string map built from a JSON object's top-level keys.
 */
package com.pridalio.android.paycologin.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.model.user.Provision;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtils {

    private static final String TAG = JsonUtils.class.getSimpleName();

    public static JsonObject getProvisionByJson() {
        Gson gson = new Gson();
        // Serializes a freshly constructed Provision; null is returned if Gson produces anything
        // other than an object.
        JsonElement el = gson.toJsonTree(new Provision(), new TypeToken<Provision>(){}.getType());
        if (!el.isJsonObject()) {
            return null;
        }
        return el.getAsJsonObject();
    }

    public static String getJsonString(JSONObject json, String parameterName) {

        String returnValue = json.optString(parameterName);
        // optString gives "" for a missing key and the text "null" for a JSON null. Both end up as
        // "", so {"a":null} reads as "". A literal string "NULL" does too.
        if (returnValue == null || "null".equalsIgnoreCase(returnValue)) {
            returnValue = "";
        }

        return returnValue;
    }

    public static Hashtable<String, String> makeHashtableByJsonStr(String argJson) {
        Hashtable<String, String> infos = new Hashtable<String, String>();
        try {
            if (!StringUtils.isBlank(argJson)) {
                // Top-level input that is not an object, such as "[1]", fails this cast. The
                // exception is caught, leaving the table empty.
                JSONObject json = (JSONObject) new JSONTokener(argJson).nextValue();
                Iterator<String> keys = json.keys();
                String keyStr = null;
                while (keys.hasNext()) {
                    keyStr = keys.next();
                    // getString turns non-string values into text, so 5 is stored as "5". Entries
                    // stored before a failure stay in the returned table.
                    String value = json.getString(keyStr);
                    infos.put(keyStr, value);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG,e.getMessage(),e);
        }
        return infos;
    }
}
