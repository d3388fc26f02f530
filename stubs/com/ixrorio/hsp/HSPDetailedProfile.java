/* Stand-in for the HSP platform SDK's detailed profile, as the compiled caramel callback reads it. */
package com.ixrorio.hsp;

public class HSPDetailedProfile {
    private String todayWords;

    public String getTodayWords() {
        return todayWords;
    }
}
