/* Stand-in for the HSP platform SDK's generic callbacks. */
package com.ixrorio.hsp;

import java.util.HashMap;

public class HSPCallback {
    public interface HSPResultWithMapCB {
        void onResult(HSPResult result, HashMap<String, Object> additionalInfos);
    }

    /** The plain result callback that the report calls take (the game passes none). */
    public interface HSPResultCB {
        void onResult(HSPResult result);
    }
}
