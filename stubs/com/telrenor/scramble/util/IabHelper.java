/*
 * Stand-in for the store's billing service (the in-app billing helper), which is not rebuilt here.
 * It holds only what PurchaseActivity calls; see IabHelper for how it answers.
 */
package com.telrenor.scramble.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Setup and consumption succeed, and the inventory lists every SKU asked for with a placeholder
 * price. A purchase answers unpaid unless a test's own call to setPaidForTesting(true) says
 * otherwise; nothing in the program calls it.
 */
public class IabHelper {

    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_PAID = 1;
    public static final String STAND_IN_PRICE = "price from the stand-in store";

    private static boolean paid;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The context and key are ignored; the sample helper stores the key to verify purchase
     * signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only. */
    public static void setPaidForTesting(boolean value) {
        paid = value;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
    }

    /**
     * Answers at once on the calling thread, where the sample helper queries on a background
     * thread and posts the result back.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        for (String sku : moreSkus) {
            inventory.addSkuDetails(new SkuDetails(sku, STAND_IN_PRICE));
        }
        listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        if (paid) {
            listener.onIabPurchaseFinished(new IabResult(RESULT_OK, "Success"), new Purchase(sku, extraData));
        } else {
            listener.onIabPurchaseFinished(new IabResult(RESULT_NOT_PAID, "Not paid"), null);
        }
    }

    /** The stand-in starts no activity, so no result is ever its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, new IabResult(RESULT_OK, "Successful consume of sku " + purchase.getSku()));
    }

    public void dispose() {
    }
}
