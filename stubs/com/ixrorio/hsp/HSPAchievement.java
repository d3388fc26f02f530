/* Stand-in for the HSP platform SDK's achievements: the platform keeps each member's achieved ids. */
package com.ixrorio.hsp;

import com.ixrorio.hsp.auth.login.HSPSilosService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HSPAchievement {
    private static final Map<Long, Set<String>> achieved = new HashMap<>();

    public static void reportAchievement(String achievementId, final HSPCallback.HSPResultCB cb) {
        HSPSilosService.Session s = HSPSilosService.session();
        if (s != null) {
            synchronized (achieved) {
                achieved.computeIfAbsent(s.memberNo, k -> new HashSet<>()).add(achievementId);
            }
        }
        final HSPResult result = s == null ? HSPCore.notLoggedIn() : HSPResult.getSuccessResult("ACHIEVEMENT");
        if (cb != null) HSPCore.post(() -> cb.onResult(result));
    }
}
