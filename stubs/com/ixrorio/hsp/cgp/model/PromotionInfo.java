/* Stand-in for the HSP platform SDK's current promotion, with the fields the game shows. */
package com.ixrorio.hsp.cgp.model;

public class PromotionInfo {
    private int promotionId;
    private int typeCode;
    private String buttonUrl;
    private String bubbleText;
    private String bannerPortUrl;
    private String bannerLandUrl;
    private String rewardCode;
    private int rewardValue;

    public int getPromotionId() { return promotionId; }
    public int getTypeCode() { return typeCode; }
    public String getButtonUrl() { return buttonUrl; }
    public String getBubbleText() { return bubbleText; }
    public String getPromotionBannerPortUrl() { return bannerPortUrl; }
    public String getPromotionBannerLandUrl() { return bannerLandUrl; }
    public String getRewardCode() { return rewardCode; }
    public int getRewardValue() { return rewardValue; }
}
