/* Stand-in for the HSP platform SDK's promotion list entry. */
package com.ixrorio.hsp.cgp.model;

public class PromotionItem {
    private final int promotionId;

    PromotionItem(int promotionId) {
        this.promotionId = promotionId;
    }

    public int getPromotionId() {
        return promotionId;
    }
}
