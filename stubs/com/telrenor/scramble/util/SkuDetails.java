/*
 * Stand-in for the store's billing service (the in-app billing helper), which is not rebuilt here.
 * It holds only what PurchaseActivity calls; see IabHelper for how it answers.
 */
package com.telrenor.scramble.util;

public class SkuDetails {

    private final String sku;
    private final String price;

    /**
     * Takes fields directly; the helper parses store JSON.
     */
    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
