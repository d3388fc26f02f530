/*
 * Stand-in for the HSP platform SDK's promotion service: it checks the promotions the platform
 * holds (HSPCGP.held) for the logged-in member and keeps which of them the member completed.
 */
package com.ixrorio.hsp.cgp.core;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.HSPCGP;
import com.ixrorio.hsp.cgp.model.PromotionInfo;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;
import com.ixrorio.hsp.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CGPService {
    private static final CGPService instance = new CGPService();
    /** For each promotion, the members who completed it: true while their reward is due. */
    private final Map<PromotionInfo, Map<Long, Boolean>> completed = new HashMap<>();
    private PromotionInfo found;

    public static CGPService getInstance() {
        return instance;
    }

    /**
     * Finds the first promotion the member is not done with: one it completed answers its reward,
     * once, and is then done; one it has not completed answers that it exists.
     */
    public void checkPromotion(Activity activity, final HSPCGP.CheckPromotionCB cb) {
        final PromotionState state = check(HSPCore.getInstance().getMemberNo());
        HSPCore.post(() -> cb.onCheckPromotion(HSPResult.getSuccessResult("CGP"), null, state));
    }

    private synchronized PromotionState check(long memberNo) {
        found = null;
        for (PromotionInfo promotion : HSPCGP.held()) {
            Map<Long, Boolean> members = completed.get(promotion);
            Boolean rewardDue = members == null ? null : members.get(memberNo);
            if (rewardDue == null) {
                found = promotion;
                return PromotionState.CGP_PROMOTION_EXISTS;
            }
            if (rewardDue) {
                found = promotion;
                members.put(memberNo, false);
                return PromotionState.CGP_REWARD_REQUIRED;
            }
        }
        return PromotionState.CGP_NONE;
    }

    /** The promotion that the last check found, or null. */
    public synchronized PromotionInfo getPromotionInfo() {
        return found;
    }

    public synchronized void completePromotion(Activity activity, PromotionItem item) {
        long memberNo = HSPCore.getInstance().getMemberNo();
        Map<Long, Boolean> members = completed.computeIfAbsent((PromotionInfo) item, k -> new HashMap<>());
        members.putIfAbsent(memberNo, true);
        Log.i("CGPService", "promotion " + item.getPromotionId() + " completed by " + memberNo);
    }
}
