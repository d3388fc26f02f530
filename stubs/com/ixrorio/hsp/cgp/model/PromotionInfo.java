/* Stand-in for the HSP platform SDK's promotion, with the fields the game shows; the platform's list holds these. */
package com.ixrorio.hsp.cgp.model;

public class PromotionInfo extends PromotionItem {
    private final int typeCode;
    private final String buttonUrl;
    private final String bubbleText;
    private final String bannerPortUrl;
    private final String bannerLandUrl;
    private final String rewardCode;
    private final int rewardValue;

    public PromotionInfo(int promotionId, int typeCode, String buttonUrl, String bubbleText,
            String bannerPortUrl, String bannerLandUrl, String rewardCode, int rewardValue) {
        super(promotionId);
        this.typeCode = typeCode;
        this.buttonUrl = buttonUrl;
        this.bubbleText = bubbleText;
        this.bannerPortUrl = bannerPortUrl;
        this.bannerLandUrl = bannerLandUrl;
        this.rewardCode = rewardCode;
        this.rewardValue = rewardValue;
    }

    public int getTypeCode() { return typeCode; }
    public String getButtonUrl() { return buttonUrl; }
    public String getBubbleText() { return bubbleText; }
    public String getPromotionBannerPortUrl() { return bannerPortUrl; }
    public String getPromotionBannerLandUrl() { return bannerLandUrl; }
    public String getRewardCode() { return rewardCode; }
    public int getRewardValue() { return rewardValue; }
}
