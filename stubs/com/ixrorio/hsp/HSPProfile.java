/*
 * Stand-in for the HSP platform SDK's member profiles. The platform keeps one profile per known
 * member in memory (nickname, today's words, photo); what a member reports is what others load.
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.auth.login.HSPSilosService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HSPProfile {
    static final Map<Long, HSPMyProfile> profiles = new HashMap<>();

    public interface HSPLoadProfilesCB { void onProfilesLoad(Map<Long, HSPProfile> profiles, HSPResult result); }
    public interface HSPRequestProileImageUrlsCB { void onProfileImageUrlsReceive(List<String> urls, HSPResult result); }
    public interface HSPLoadDetailedProfileCB { void onDetailedProfileLoad(HSPDetailedProfile profile, HSPResult result); }

    final long memberNo;
    String nickname;
    String comment = "";
    String photoUrl;
    String phoneNo;

    HSPProfile(long memberNo, String nickname) {
        this.memberNo = memberNo;
        this.nickname = nickname;
    }

    /** The profile of a member the platform knows (a new one is named by its member id), else null. */
    static synchronized HSPMyProfile of(long memberNo) {
        HSPMyProfile p = profiles.get(memberNo);
        String id = HSPSilosService.memberIdOf(memberNo);
        if (p == null && id != null) {
            profiles.put(memberNo, p = new HSPMyProfile(memberNo, id));
        }
        return p;
    }

    public String getNickname() { return nickname; }
    public String getComment() { return comment; }

    /** The profiles of the known members among memberNos. */
    public static void loadProfiles(List<Long> memberNos, final HSPLoadProfilesCB cb) {
        final Map<Long, HSPProfile> found = new LinkedHashMap<>();
        final boolean in = HSPSilosService.session() != null;
        for (Long no : memberNos) {
            HSPProfile p = in ? of(no) : null;
            if (p != null) found.put(no, p);
        }
        HSPCore.post(() -> cb.onProfilesLoad(in ? found : null, in ? HSPResult.getSuccessResult("PROFILE") : HSPCore.notLoggedIn()));
    }

    /** One photo address per member asked, in order; "" for a member with no photo. */
    public static void requestProfileImageUrls(List<Long> memberNos, boolean thumbnail, final HSPRequestProileImageUrlsCB cb) {
        final boolean in = HSPSilosService.session() != null;
        final List<String> urls = new ArrayList<>();
        for (Long no : memberNos) {
            HSPProfile p = in ? of(no) : null;
            urls.add(p == null || p.photoUrl == null ? "" : p.photoUrl);
        }
        HSPCore.post(() -> cb.onProfileImageUrlsReceive(in ? urls : null, in ? HSPResult.getSuccessResult("PROFILE") : HSPCore.notLoggedIn()));
    }
}
