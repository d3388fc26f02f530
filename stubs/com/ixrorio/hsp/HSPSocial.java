/*
 * Stand-in for the HSP platform SDK's social graph: the platform keeps whom each member follows
 * and blocks. Following a member unblocks it and blocking one unfollows it.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.auth.login.HSPSilosService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HSPSocial {
    private static final Map<Long, Set<Long>> follows = new HashMap<>();
    private static final Map<Long, Set<Long>> blocks = new HashMap<>();

    public interface HSPFollowMembersCB { void onMembersFollow(List<Long> followingList, HSPResult result); }
    public interface HSPBlockMembersCB { void onMembersBlock(List<Long> blockingList, HSPResult result); }
    public interface HSPQueryHSPMemeberNosCB { void onHSPMemberNosReceive(Map<String, Long> memberNos, HSPResult result); }

    /** Answers the whole following list after the change. */
    public static void followMembers(List<Long> memberNos, final HSPFollowMembersCB cb) {
        final List<Long> list = change(follows, blocks, memberNos);
        HSPCore.post(() -> cb.onMembersFollow(list, list == null ? HSPCore.notLoggedIn() : HSPResult.getSuccessResult("SOCIAL")));
    }

    /** Answers the whole blocking list after the change. */
    public static void blockMembers(List<Long> memberNos, final HSPBlockMembersCB cb) {
        final List<Long> list = change(blocks, follows, memberNos);
        HSPCore.post(() -> cb.onMembersBlock(list, list == null ? HSPCore.notLoggedIn() : HSPResult.getSuccessResult("SOCIAL")));
    }

    private static synchronized List<Long> change(Map<Long, Set<Long>> add, Map<Long, Set<Long>> remove, List<Long> memberNos) {
        HSPSilosService.Session s = HSPSilosService.session();
        if (s == null) return null;
        Set<Long> mine = add.computeIfAbsent(s.memberNo, k -> new LinkedHashSet<>());
        mine.addAll(memberNos);
        if (remove.containsKey(s.memberNo)) remove.get(s.memberNo).removeAll(memberNos);
        return new ArrayList<>(mine);
    }

    /** The member numbers of the ids the platform knows; unknown ids are left out. */
    public static void queryHSPMemberNos(List<String> memberIds, final HSPQueryHSPMemeberNosCB cb) {
        final boolean in = HSPSilosService.session() != null;
        final Map<String, Long> found = HSPSilosService.memberNosOf(memberIds);
        HSPCore.post(() -> cb.onHSPMemberNosReceive(in ? found : null, in ? HSPResult.getSuccessResult("SOCIAL") : HSPCore.notLoggedIn()));
    }

    static synchronized void forget(long memberNo) {
        follows.remove(memberNo);
        blocks.remove(memberNo);
        for (Set<Long> s : follows.values()) s.remove(memberNo);
        for (Set<Long> s : blocks.values()) s.remove(memberNo);
    }
}
