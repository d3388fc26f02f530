/* Stand-in for the HSP platform SDK's business-intelligence reports: each report is logged and kept in order. */
package com.ixrorio.hsp;

import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HSPBip {
    /** The reports so far, e.g. "inflow 1003 member 900000001". */
    public static final List<String> reports = new ArrayList<>();

    public static void reportConnectedInfo(HSPCallback.HSPResultCB cb) {
        report("connected", cb);
    }

    public static void reportInflowStep(int step, HSPCallback.HSPResultCB cb) {
        report("inflow " + step, cb);
    }

    private static void report(String what, final HSPCallback.HSPResultCB cb) {
        HSPCore core = HSPCore.getInstance();
        String line = what + " member " + (core == null ? 0 : core.getMemberNo());
        synchronized (reports) {
            reports.add(line);
        }
        Log.i("HSPBip", line);
        if (cb != null) HSPCore.post(() -> cb.onResult(HSPResult.getSuccessResult("BIP")));
    }
}
