/*
 * Defines the SDK's unchecked exception, which adds a domain string and a numeric code to the
 * usual message and cause. The getDetail methods look one level into the cause: domain and code
 * are taken only when the cause is itself an IxrorioIDException, while the message comes from any
 * cause. toJson assembles domain, code and message plus an "error" object describing the cause,
 * and toString, toJsonString and toPrettyJsonString all render that JSON.
 */
package com.pridalio.android.hangameid;

import android.content.ContentValues;
import android.support.annotation.NonNull;
import android.util.Log;

import com.pridalio.android.hangameid.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class IxrorioIDException extends RuntimeException {
    static final long serialVersionUID = 1;
    protected final int mCode;
    protected final String mDomain;

    public IxrorioIDException(String domain, int code, String message) {
        super(message);
        this.mDomain = domain;
        this.mCode = code;
    }

    /**
     * RuntimeException(cause) sets the message to cause.toString(), so toJson's message key then
     * shows the cause.
     */
    public IxrorioIDException(String domain, int code, Throwable cause) {
        super(cause);
        this.mDomain = domain;
        this.mCode = code;
    }

    /**
     * The format string goes through String.format, so a malformed pattern throws
     * IllegalFormatException from the constructor.
     */
    public IxrorioIDException(String domain, int code, String format, Object... args) {
        this(domain, code, String.format(format, args));
    }

    public IxrorioIDException(String domain, int code, String message, Throwable cause) {
        super(message, cause);
        this.mDomain = domain;
        this.mCode = code;
    }

    public String getDomain() {
        return this.mDomain;
    }

    public int getCode() {
        return this.mCode;
    }

    public String getDetailDomain() {
        Throwable cause = getCause();
        if (cause instanceof IxrorioIDException) {
            return ((IxrorioIDException) cause).getDomain();
        }
        return null;
    }

    /**
     * Returns 0 when there is no IxrorioIDException cause. That is the same value as
     * USER_CANCELED.
     */
    public int getDetailCode() {
        Throwable cause = getCause();
        if (cause instanceof IxrorioIDException) {
            return ((IxrorioIDException) cause).getCode();
        }
        return 0;
    }

    /**
     * Unlike getDetailDomain and getDetailCode, this reads any cause type, not only
     * IxrorioIDException.
     */
    public String getDetailMessage() {
        Throwable cause = getCause();
        return cause != null ? cause.getMessage() : null;
    }

    @NonNull
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("domain", getDomain());
            object.put("code", getCode());
            object.put("message", getMessage());
            // The nested "error" object appears only when a cause exists; a null detail domain or
            // message leaves that key out, because JSONObject.put with a null value removes the
            // name.
            if (getCause() != null) {
                JSONObject detail = new JSONObject();
                detail.put("domain", getDetailDomain());
                // For a cause that is not an IxrorioIDException this writes 0, which reads the
                // same as USER_CANCELED.
                detail.put("code", getDetailCode());
                detail.put("message", getDetailMessage());
                object.put("error", detail);
            }
        } catch (JSONException e) {
            Logger.e(ContentValues.TAG, Log.getStackTraceString(e));
        }
        return object;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    public String toPrettyJsonString() {
        try {
            // Indents nested objects by two spaces; returns null instead of text if serialization
            // fails.
            return toJson().toString(2);
        } catch (JSONException e) {
            Logger.e(ContentValues.TAG, Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Logging or concatenating this exception therefore prints JSON rather than the class name and
     * message.
     */
    public String toString() {
        return toJsonString();
    }
}
