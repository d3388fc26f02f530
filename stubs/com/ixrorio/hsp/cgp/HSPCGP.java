/*
 * Stand-in for the HSP platform SDK's cross promotion (CGP). The promotions the platform holds for
 * the game are the service properties' "promotions" list, all of the normal shape (the only one);
 * launching opens the platform's promotion screen.
 */
package com.ixrorio.hsp.cgp;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.model.PromotionInfo;
import com.ixrorio.hsp.cgp.model.PromotionItem;
import com.ixrorio.hsp.cgp.model.PromotionState;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HSPCGP {

    public interface CheckPromotionCB {
        void onCheckPromotion(HSPResult result, Object extraObject, PromotionState state);
    }

    /** The promotions the platform holds for the game, none if it holds no list. */
    @SuppressWarnings("unchecked")
    public static List<PromotionInfo> held() {
        Object list = HSPCore.getInstance().getServiceProperties().getValue("promotions");
        return list == null ? Collections.<PromotionInfo>emptyList() : (List<PromotionInfo>) list;
    }

    public static List<PromotionItem> getPromotionInfo(CGPType.ShapeType shape) {
        return shape == CGPType.ShapeType.NORMAL ? new ArrayList<PromotionItem>(held()) : new ArrayList<PromotionItem>();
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
