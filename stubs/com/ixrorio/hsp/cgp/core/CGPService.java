/* Stand-in for the HSP platform SDK's promotion service; with no promotion configured there is none to check or complete. */
package com.ixrorio.hsp.cgp.core;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.HSPCGP;
import com.ixrorio.hsp.cgp.model.PromotionInfo;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;
import com.ixrorio.hsp.util.Log;

public class CGPService {
    private static final CGPService instance = new CGPService();

    public static CGPService getInstance() {
        return instance;
    }

    public void checkPromotion(Activity activity, final HSPCGP.CheckPromotionCB cb) {
        HSPCore.post(() -> cb.onCheckPromotion(HSPResult.getSuccessResult("CGP"), null, PromotionState.CGP_NONE));
    }

    /** The promotion that the last check found: none. */
    public PromotionInfo getPromotionInfo() {
        return null;
    }

    public void completePromotion(Activity activity, PromotionItem item) {
        Log.i("CGPService", "no promotion " + item.getPromotionId() + " to complete");
    }
}
