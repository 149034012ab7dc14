/*
 * Stand-in for the store's billing service (the in-app billing helper), which is not rebuilt here.
 * It holds only what PurchaseActivity calls; see IabHelper for how it answers.
 */
package com.telrenor.scramble.util;

public class IabResult {

    private final int response;
    private final String message;

    /**
     * Keeps empty messages as given; the helper substitutes a code description.
     */
    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
