package com.pridalio.android.hangameid;

public class IxrorioIDVersion {
    /**
     * This is the value returned by IxrorioID.getVersion. It is separate from perftestAPI.VERSION.
     */
    public static final String BUILD = "1.1.1";
}
