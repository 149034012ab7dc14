/*
 * Stand-in for the store's billing service (the in-app billing helper), which is not rebuilt here.
 * It holds only what PurchaseActivity calls; see IabHelper for how it answers.
 */
package com.telrenor.scramble.util;

public class Purchase {

    private final String sku;
    private final String developerPayload;

    /**
     * Takes fields directly; the helper's class parses purchase JSON.
     */
    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
