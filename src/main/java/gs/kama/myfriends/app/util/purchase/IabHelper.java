/*
 * Wraps the BillingStore singleton behind the callback style of the listener interfaces below.
 * startSetup must succeed before any query, purchase or consume, which otherwise throw
 * IllegalStateException. Each operation calls the store directly on the calling thread, then posts
 * its listener call to the main looper; mAsyncInProgress stays true from the call until that
 * posted callback runs. Purchases are kept only when the store's signature for their JSON verifies
 * against the public key, and dispose keeps later results of queries, purchases and consumes from
 * reaching their listeners.
 */
package gs.kama.myfriends.app.util.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.BillingStore;

import gs.kama.myfriends.app.util.L;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store for in-app purchases ("inapp") and subscriptions ("subs"). Results are
 * delivered on the main thread. One asynchronous operation runs at a time.
 */
public class IabHelper {

    /**
     * Codes 0 and 3 are the store's own; the negative codes are made by this helper, and IabResult
     * counts only 0 as success.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Main-looper handler used by post, so every listener call runs on the main thread whatever
     * thread started the operation.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Base64 X.509 RSA public key; when empty, verifyPurchase rejects every purchase.
     */
    private final String mSignatureBase64;
    private boolean mSetupDone;
    private boolean mSubscriptionsSupported;
    /**
     * Set by flagStartAsync and cleared inside the posted callback; only isAsyncInProgress reads
     * it.
     */
    private boolean mAsyncInProgress;
    /**
     * Set by dispose and never cleared; once true, posted results of queries, purchases and
     * consumes are dropped.
     */
    private boolean mDisposed;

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
     * The store answers this process directly, so the context is not needed to reach it; the
     * store's public key (Base64, X.509) verifies the signature of each purchase it reports.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // A second call after success throws; after a failed setup mSetupDone stays false, so
        // setup can be tried again.
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        final BillingStore store = BillingStore.get();
        final IabResult result;
        // Subscription support is checked only when in-app billing works; otherwise it stays
        // false.
        if (store.isBillingSupported(ITEM_TYPE_INAPP)) {
            mSubscriptionsSupported = store.isBillingSupported(ITEM_TYPE_SUBS);
            mSetupDone = true;
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable.");
        }
        // The result is posted even on failure, and this callback does not check mDisposed.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onIabSetupFinished(result);
            }
        });
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public boolean isAsyncInProgress() {
        return mAsyncInProgress;
    }

    public boolean subscriptionsSupported() {
        return mSubscriptionsSupported;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        flagStartAsync();
        final Inventory inventory = new Inventory();
        IabResult result;
        try {
            // Purchases go in first because querySkuDetails builds its sku list from the
            // inventory's purchases. With querySkuDetails true and moreSkus ["a"], in-app details
            // are asked for owned in-app skus plus "a", and subscription details for owned
            // subscription skus plus "a".
            queryPurchases(inventory, ITEM_TYPE_INAPP);
            if (mSubscriptionsSupported) {
                queryPurchases(inventory, ITEM_TYPE_SUBS);
            }
            if (querySkuDetails) {
                querySkuDetails(inventory, ITEM_TYPE_INAPP, moreSkus);
                if (mSubscriptionsSupported) {
                    querySkuDetails(inventory, ITEM_TYPE_SUBS, moreSkus);
                }
            }
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        } catch (JSONException e) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        final IabResult finalResult = result;
        post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                // flagEndAsync runs even after dispose, so isAsyncInProgress returns to false.
                if (!mDisposed && listener != null) listener.onQueryInventoryFinished(finalResult, inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Asks the store to buy the sku. The store's receipt, when it gives one, must carry the sku
     * asked for and the store's signature; anything else ends the flow as not completed.
     */
    private void launchPurchaseFlow(Activity act, String sku, final String itemType, int requestCode,
                                    final OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        // Rejected before flagStartAsync, so the busy flag is never set on this path.
        if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
            final IabResult r = new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onIabPurchaseFinished(r, null);
                }
            });
            return;
        }
        flagStartAsync();
        // A null receipt is reported as a user cancel; the receipt's signature is fetched later by
        // verifyPurchase.
        String receipt = BillingStore.get().buy(sku, itemType, extraData);
        Purchase purchase = null;
        IabResult result;
        if (receipt == null) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            try {
                purchase = new Purchase(itemType, receipt);
                // The sku is compared before the signature is checked; a receipt for another sku
                // gives a null purchase whatever its signature.
                if (!sku.equals(purchase.getSku())) {
                    purchase = null;
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Purchase is not for the sku asked for.");
                } else if (!verifyPurchase(receipt)) {
                    purchase = null;
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Signature verification failed for sku " + sku);
                } else {
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                }
            } catch (JSONException e) {
                L.e("Failed to parse purchase data.", e);
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        final IabResult finalResult = result;
        final Purchase finalPurchase = purchase;
        post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (!mDisposed && listener != null) listener.onIabPurchaseFinished(finalResult, finalPurchase);
            }
        });
    }

    /**
     * The store answers purchase flows directly, so no activity result belongs to this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        flagStartAsync();
        final IabResult result;
        // Subscriptions are refused before the store is asked, but the flag is still set here and
        // cleared by the posted callback.
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            result = new IabResult(IABHELPER_UNKNOWN_ERROR, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        } else if (BillingStore.get().consume(purchase.getToken())) {
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
        } else {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error consuming sku " + purchase.getSku());
        }
        post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (!mDisposed && listener != null) listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public void dispose() {
        // Clearing mSetupDone makes later queries, purchases and consumes throw through
        // checkSetupDone; callbacks already posted still run but skip their listeners.
        mSetupDone = false;
        mDisposed = true;
    }

    private void queryPurchases(Inventory inv, String itemType) throws JSONException {
        // A purchase whose signature fails is logged and left out; a JSONException from any
        // purchase aborts this type and propagates to queryInventoryAsync.
        for (String json : BillingStore.get().getPurchases(itemType)) {
            if (verifyPurchase(json)) {
                inv.addPurchase(new Purchase(itemType, json));
            } else {
                L.w("Purchase signature verification failed, not adding: " + json);
            }
        }
    }

    private void querySkuDetails(Inventory inv, String itemType, List<String> moreSkus) throws JSONException {
        // Skus are collected without duplicates from owned purchases of this type, then from
        // moreSkus; an empty list skips the store call.
        List<String> skus = new ArrayList<>();
        for (Purchase p : inv.getAllPurchases()) {
            if (p.getItemType().equals(itemType)) skus.add(p.getSku());
        }
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) skus.add(sku);
            }
        }
        if (skus.isEmpty()) return;
        for (String json : BillingStore.get().getSkuDetails(itemType, skus)) {
            // Details are keyed by sku, so a later entry for the same sku replaces an earlier one,
            // including across the two item types.
            inv.addSkuDetails(new SkuDetails(json));
        }
    }

    /** Whether the store's signature of the purchase data (RSA/SHA1) verifies with the public key. */
    private boolean verifyPurchase(String purchaseData) {
        // The signature is looked up from the store by the purchase data itself.
        String signature = BillingStore.get().getSignature(purchaseData);
        // An empty key or a missing signature fails verification outright.
        if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature)) return false;
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            // The exact UTF-8 bytes of the JSON are verified, so any change to the string, such as
            // reformatting, makes it fail.
            sig.update(purchaseData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            L.e("Purchase signature can't be verified.", e);
            return false;
        }
    }

    private void checkSetupDone(String operation) {
        // Reached before setup, after a failed setup, or after dispose.
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void flagStartAsync() {
        mAsyncInProgress = true;
    }

    private void flagEndAsync() {
        mAsyncInProgress = false;
    }

    private void post(Runnable r) {
        mHandler.post(r);
    }
}
