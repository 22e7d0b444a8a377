package com.huawei.hms.iap.entity;

/**
 * Stand-in for Huawei in-app purchase's request for owned purchases.
 */
public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
