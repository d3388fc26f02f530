/* Stand-in for the HSP platform SDK's Google Play purchase record. */
package com.ixrorio.hsp.payment.googleplay.v3.model;

public class Purchase {
    private String packageName;
    private String itemType;
    private String sku;
    private String orderId;
    private int purchaseState;
    private long purchaseTime;
    private String token;
    private boolean autoRenewing;

    public String getPackageName() { return packageName; }
    public String getItemType() { return itemType; }
    public String getSku() { return sku; }
    public String getOrderId() { return orderId; }
    public int getPurchaseState() { return purchaseState; }
    public long getPurchaseTime() { return purchaseTime; }
    public String getToken() { return token; }
    public boolean getAutoRenewing() { return autoRenewing; }
}
