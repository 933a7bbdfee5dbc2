/*
 * Stand-in for the Google Play billing service (the store side of the app's IabHelper). Play
 * billing can't be had here, so this store answers unpaid: it owns no purchases, signs no
 * receipts, knows no localized prices, and a purchase flow started through it does not
 * complete. A test may install a subclass that answers otherwise.
 */
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

public class BillingStore {

    private static BillingStore sInstance = new BillingStore();

    public static BillingStore get() {
        return sInstance;
    }

    public static void install(BillingStore store) {
        sInstance = store != null ? store : new BillingStore();
    }

    public boolean isBillingSupported(String itemType) {
        return true;
    }

    /** JSON receipts of the purchases owned for the item type ("inapp" or "subs"). */
    public List<String> getPurchases(String itemType) {
        return new ArrayList<>();
    }

    /** JSON details of the skus the store knows; none here. */
    public List<String> getSkuDetails(String itemType, List<String> skus) {
        return new ArrayList<>();
    }

    /** The JSON receipt of a completed purchase, or null when the flow did not complete. */
    public String buy(String sku, String itemType, String developerPayload) {
        return null;
    }

    /** The store's signature (Base64) of a receipt it gave, or null when it signed none. */
    public String getSignature(String purchaseData) {
        return null;
    }

    /** Whether the purchase with this token was consumed. */
    public boolean consume(String purchaseToken) {
        return false;
    }
}
