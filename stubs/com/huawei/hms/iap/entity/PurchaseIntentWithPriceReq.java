package com.huawei.hms.iap.entity;

import com.eclipsesource.json.JsonObject;

/**
 * Stand-in for Huawei in-app purchase's request to buy a product at a price of the game's.
 */
public class PurchaseIntentWithPriceReq {
    private final JsonObject fields = new JsonObject();

    public void setCurrency(String currency) {
        fields.set("currency", currency);
    }

    public void setDeveloperPayload(String developerPayload) {
        fields.set("developerPayload", developerPayload);
    }

    public void setPriceType(int priceType) {
        fields.set("priceType", priceType);
    }

    public void setSdkChannel(String sdkChannel) {
        fields.set("sdkChannel", sdkChannel);
    }

    public void setProductName(String productName) {
        fields.set("productName", productName);
    }

    public void setAmount(String amount) {
        fields.set("amount", amount);
    }

    public void setProductId(String productId) {
        fields.set("productId", productId);
    }

    public void setServiceCatalog(String serviceCatalog) {
        fields.set("serviceCatalog", serviceCatalog);
    }

    public void setCountry(String country) {
        fields.set("country", country);
    }

    /**
     * A copy of the fields that are set.
     */
    public JsonObject toJson() {
        return new JsonObject().merge(fields);
    }
}
