/*
 * Stand-in for the HSP platform SDK's cross promotion (CGP). The platform has no promotion
 * configured for the game: lists are empty, and launching opens the platform's promotion screen.
 */
package com.ixrorio.hsp.cgp;

import android.app.Activity;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;

import java.util.ArrayList;
import java.util.List;

public class HSPCGP {

    public interface CheckPromotionCB {
        void onCheckPromotion(HSPResult result, Object extraObject, PromotionState state);
    }

    public static List<PromotionItem> getPromotionInfo(CGPType.ShapeType shape) {
        return new ArrayList<>();
    }

    public static void launchPromotion(Activity activity, PromotionItem item) {
        HSPUiUri uri = HSPUiFactory.getUiUri("cgp.promotion");
        uri.setParameter("promotionId", Integer.toString(item.getPromotionId()));
        HSPUiLauncher.getInstance().launch(uri);
    }

    public static void launchPromotion(Activity activity) {
        HSPUiLauncher.getInstance().launch(HSPUiFactory.getUiUri("cgp.promotion"));
    }
}
