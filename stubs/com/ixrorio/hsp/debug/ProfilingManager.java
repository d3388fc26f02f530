/* Stand-in for the HSP platform SDK's timing helper: measures named spans and logs them. */
package com.ixrorio.hsp.debug;

import android.os.SystemClock;

import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class ProfilingManager {
    private static final Map<String, Long> starts = new HashMap<>();

    private ProfilingManager() {}

    public static synchronized void startTimeMeasure(String name) {
        starts.put(name, SystemClock.elapsedRealtime());
    }

    /** Logs the time since the matching start; an end with no start is ignored. */
    public static synchronized void endTimeMeasure(String name) {
        Long start = starts.remove(name);
        if (start != null) {
            Log.d("ProfilingManager", name + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
