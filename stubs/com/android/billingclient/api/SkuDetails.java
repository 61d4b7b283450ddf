/*
 * Stand-in for Google Play Billing (com.android.billingclient.api): not served here; answers unpaid.
 * The store knows no product: a SkuDetails carries its id and type, and no title, description or price.
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return "";
    }

    public String getPrice() {
        return "";
    }

    @Override
    public String toString() {
        return "SkuDetails: " + sku + " (" + type + ")";
    }
}
