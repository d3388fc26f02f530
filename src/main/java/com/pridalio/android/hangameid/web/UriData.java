/*
 * Parses a URI string into its scheme, its authority (exposed as the action) and its query
 * parameters, keyed by lowercased name. createUriData returns null for a null string or for any
 * parse failure, including a malformed parameter.
 */
package com.pridalio.android.hangameid.web;

import com.pridalio.android.hangameid.log.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class UriData {
    private static final String TAG = UriData.class.getSimpleName();
    private final Map<String, String> mParameter = new HashMap<>();
    private URI mUri;

    private UriData(String uriString) throws URISyntaxException {
        Logger.v(TAG, "URI String = " + uriString);
        mUri = new URI(uriString);
        Logger.v(TAG, "URI scheme: " + mUri.getScheme());
        Logger.v(TAG, "URI action: " + mUri.getAuthority());

        // The query is cut from the raw string, not from URI's decoded query, so values keep their
        // percent-encoding and include any "#fragment".
        int paramDelimIndex = uriString.indexOf("?");
        if (paramDelimIndex != -1) {
            String paramString = uriString.substring(paramDelimIndex + 1, uriString.length());
            int startIndex = 0;
            int endIndex;
            // "a=1&b=2" is split into "a=1", then "b=2"; the loop ends when no "&" remains.
            do {
                endIndex = paramString.indexOf("&", startIndex);
                String paramItemString;
                if (endIndex == -1) {
                    paramItemString = paramString.substring(startIndex, paramString.length());
                } else {
                    paramItemString = paramString.substring(startIndex, endIndex);
                    startIndex = endIndex + 1;
                }

                setParameter(paramItemString);
            } while (endIndex != -1);
        }
    }

    public static UriData createUriData(String uriString) {
        UriData uriData = null;

        if (uriString != null) {
            try {
                uriData = new UriData(uriString);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w(TAG, e.getMessage());
            }
        }

        return uriData;
    }

    private void setParameter(String paramString) {
        // A pair with no "=" makes indexOf return -1, so substring throws and createUriData
        // returns null.
        int delimIndex = paramString.indexOf("=");
        String key = paramString.substring(0, delimIndex);
        String value = paramString.substring(delimIndex + 1, paramString.length());

        Logger.v(TAG, "URI param: " + key + "=" + value);
        // Keys are lowercased, so lookups ignore case and a later duplicate key overwrites an
        // earlier one.
        mParameter.put(key.toLowerCase(), value);
    }

    public String getScheme() {
        return mUri.getScheme().toUpperCase();
    }

    public String getAction() {
        return mUri.getAuthority();
    }

    public String getParameter(String key) {
        return key == null ? null : mParameter.get(key.toLowerCase());
    }

    /**
     * Returns the internal map itself, so changes made by callers show up in later lookups.
     */
    public Map<String, String> getParameter() {
        return mParameter;
    }

    @Override
    public String toString() {
        return mUri + "?" + mParameter;
    }
}
