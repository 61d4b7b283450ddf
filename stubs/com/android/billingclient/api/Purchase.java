/*
 * Stand-in for Google Play Billing (com.android.billingclient.api): not served here; answers unpaid.
 * Only a test builds a Purchase (the public constructor) and hands it to BillingClient.addTestPurchase.
 */
package com.android.billingclient.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;

public class Purchase {

    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;
    private final long purchaseTime;
    /* Set by the client that answers with this purchase: the app's package. */
    volatile String packageName;
    volatile boolean acknowledged;

    /* For tests: a subscription purchase of one SKU in the given PurchaseState. */
    public Purchase(String sku, String purchaseToken, int purchaseState) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.purchaseTime = System.currentTimeMillis();
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getPackageName() {
        return packageName;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAutoRenewing() {
        // Always true in this stub, unlike Play Billing, which reads the purchase's own
        // autoRenewing flag, so a one-time purchase there reports false.
        return true;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku + " token=" + purchaseToken + " state=" + purchaseState;
    }
}
