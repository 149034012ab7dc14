/*
 * Stand-in for the store's billing service (the in-app billing helper), which is not rebuilt here.
 * It holds only what PurchaseActivity calls; see IabHelper for how it answers.
 */
package com.telrenor.scramble.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }
}
