/*
 * Stand-in for the HSP platform SDK's rankings: per game and factor the platform keeps each
 * member's best reported score; a ranking lists them best first with their place (1 = first).
 */
package com.ixrorio.hsp;

import com.ixrorio.hsp.auth.login.HSPSilosService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HSPRanking {
    private static final Map<String, Map<Long, HSPScore>> boards = new HashMap<>();

    public enum HSPRankingPeriod { HSP_RANKINGPERIOD_DAILY, HSP_RANKINGPERIOD_WEEKLY, HSP_RANKINGPERIOD_MONTHLY, HSP_RANKINGPERIOD_TOTAL }

    public interface HSPLoadRankingCB { void onRankingLoad(List<HSPScore> scores, HSPResult result); }
    public interface HSPQueryScoresByScopeCB { void onScoresReceive(HSPScore myScore, List<HSPScore> scores, HSPResult result); }

    /** Stores the logged-in member's score for the factor unless a better one is stored. */
    public static void reportRankingScore(double score, int factor, String extraData, final HSPCallback.HSPResultCB cb) {
        HSPSilosService.Session s = HSPSilosService.session();
        final HSPResult result;
        if (s == null) {
            result = HSPCore.notLoggedIn();
        } else {
            synchronized (boards) {
                Map<Long, HSPScore> board = boards.computeIfAbsent(HSPCore.getInstance().getGameNo() + ":" + factor, k -> new HashMap<>());
                HSPScore old = board.get(s.memberNo);
                if (old == null || old.getScore() < score) {
                    board.put(s.memberNo, new HSPScore(s.memberNo, score, extraData));
                }
            }
            result = HSPResult.getSuccessResult("RANKING");
        }
        if (cb != null) HSPCore.post(() -> cb.onResult(result));
    }

    public static void loadRanking(int gameNo, int factor, final HSPLoadRankingCB cb) {
        final List<HSPScore> scores = new ArrayList<>();
        synchronized (boards) {
            Map<Long, HSPScore> board = boards.get(gameNo + ":" + factor);
            if (board != null) scores.addAll(board.values());
            scores.sort((a, b) -> Double.compare(b.getScore(), a.getScore()));
            for (int i = 0; i < scores.size(); i++) scores.get(i).grade = i + 1;
        }
        HSPCore.post(() -> cb.onRankingLoad(scores, HSPResult.getSuccessResult("RANKING")));
    }

    static void forget(long memberNo) {
        synchronized (boards) {
            for (Map<Long, HSPScore> board : boards.values()) board.remove(memberNo);
        }
    }
}
