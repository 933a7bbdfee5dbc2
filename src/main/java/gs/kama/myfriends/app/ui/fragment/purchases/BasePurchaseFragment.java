/*
 * Runs Google Play in-app billing for purchase screens that extend this abstract fragment,
 * covering consumable gold packs (item type "inapp") and subscriptions ("subs"). Setup creates an
 * IabHelper, queries owned purchases and hands verified, unfinished ones back to the server. A
 * gold pack purchase first gets a transaction id from the server, embeds it in a Base64 developer
 * payload, launches the Play flow, reports the receipt to the server and then consumes the item.
 * Receipts sit in a private SharedPreferences file until the server accepts them, and progress is
 * posted on the event bus. onActivityCreated must run before startSetupIabHelper, and every
 * callback shares mHelper, mGoldPackInitBuy and existPurchasesForConsume.
 */
package gs.kama.myfriends.app.ui.fragment.purchases;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.purchases.BasePurchaseAdapter;
import gs.kama.myfriends.app.analytics.TrackingHelper;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.purchase.GoldPack;
import gs.kama.myfriends.app.api.model.purchase.GoldPackInitBuy;
import gs.kama.myfriends.app.api.model.purchase.PurchaseItem;
import gs.kama.myfriends.app.api.network.request.purchase.GoldPackCompleteBuyRequest;
import gs.kama.myfriends.app.api.network.request.purchase.GoldPackInitBuyRequest;
import gs.kama.myfriends.app.api.network.request.purchase.SubscriptionPurchaseBuyRequest;
import gs.kama.myfriends.app.api.network.service.body.GoldPackBuyBody;
import gs.kama.myfriends.app.api.network.service.body.PurchaseBody;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.purchases.IabHelperEvent;
import gs.kama.myfriends.app.event.purchases.ReceiptConsumeEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.ExceptionFinder;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.TextFormatUtils;
import gs.kama.myfriends.app.util.purchase.GoogleIabUtils;
import gs.kama.myfriends.app.util.purchase.IabHelper;
import gs.kama.myfriends.app.util.purchase.IabResult;
import gs.kama.myfriends.app.util.purchase.Inventory;
import gs.kama.myfriends.app.util.purchase.Purchase;
import gs.kama.myfriends.app.util.purchase.SkuDetails;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePurchaseFragment extends PageFragment {

    /**
     * Charset and Base64 flags are used both to build payloads and to decode them, so both sides
     * must stay equal or verification and transaction-id parsing stop matching.
     */
    public final static String   BASE64_CHARSET_NAME = "UTF-8";
    public final static int      BASE64_FLAGS = Base64.NO_WRAP;
    /**
     * Request codes passed to the Play purchase flow; handleActivityResult in onActivityResult
     * matches results against them.
     */
    private final static int     SUBSCRIPTION_REQUEST = 10002;
    private final static int     GOLD_PACK_REQUEST = 10001;
    /**
     * Separates the user id, SKU or tariff id, and transaction id inside a decoded payload, such
     * as "42-gold_1-7".
     */
    public final static String   PAYLOAD_SPLIT_CHAR = "-";

    /**
     * Keys under which the original purchase JSON is stored until the server confirms the receipt;
     * ReceiptSendErrorEvent carries these keys so listeners know which entry to read.
     */
    public final static String PREF_KEY_RECEIPT_SUBSCRIPTION =  "receipt_subscription";
    public final static String PREF_KEY_RECEIPT_GOLD_PACK =     "receipt_gold_pack";
    public final static String PREF_NAME_PURCHASE_RECEIPT =     "pref_purchase_receipt";

    private static final int REQUEST_CODE_ADD_ACCOUNT = 101;
    /**
     * Server error code meaning the gold pack transaction was already completed, so the item can
     * be consumed locally.
     */
    private static final int TRANSACTION_ALREADY_COMPLETED_ERROR_CODE = 1510;

    private      final Handler mHandler = new Handler();
    /**
     * Set in onActivityCreated; startSetupIabHelper reads it and skips billing setup when it is
     * false.
     */
    private      boolean isGooglePlayInstalled;
    private      IabHelper mHelper;
    /**
     * Filled by requestPurchaseDetails; sendAnalyticsEvents needs it for prices and does nothing
     * while it is null.
     */
    private      Inventory mInventoryPurchaseDetails;
    /**
     * Server-side purchase in progress. When it is non-null, a failed Play purchase is treated as
     * a gold pack and requestGoldPackBuy has the transaction id it needs. It is cleared only after
     * a successful consume.
     */
    private      GoldPackInitBuy mGoldPackInitBuy;
    /**
     * True while a verified, unconsumed gold pack found at startup is being finished. It blocks
     * new gold pack buys and is reset in mConsumeFinishedListener.
     */
    private      boolean existPurchasesForConsume;

    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            L.d("Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                L.d("Failed to query inventory: " + result);
                return;
            }

            L.d("Query inventory was successful.");

            // Subscriptions are only flagged here and handled together after the loop. The first
            // verified gold pack is resent and consumed, and the break stops the scan there, so at
            // most one pack is handled per query.
            boolean hasSubscriber = false;
            List<Purchase> purchases = inventory.getAllPurchases();
            for (Purchase purchase : purchases) {
                if (purchase.getItemType().equalsIgnoreCase("subs")) {
                    hasSubscriber = true;
                } else if (purchase.getItemType().equalsIgnoreCase("inapp")) {
                    if (verifyDeveloperPayload(purchase)) {
                        existPurchasesForConsume = true;
                        checkGoldPackSendReceipt(purchase);
                        break;
                    }
                }
            }
            // Picks one subscription receipt, saves it and asks listeners to resend it.
            if (hasSubscriber) {
                checkSubscriptionSendReceipt(purchases);
            }

            // Posted after any pending receipts have been handed on, whether or not anything was
            // found.
            getEventBus().post(new IabHelperEvent.IabSetupFinishedEvent());
            L.d("Initial inventory query finished");
        }
    };

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            L.d("Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Failure routing depends on mGoldPackInitBuy rather than on the item type, because a
            // failed result may carry no purchase.
            if (result.isFailure()) {
                L.e("Error purchasing: " + result);

                if (mGoldPackInitBuy != null) {
                    breakGoldPackBuy(result);
                } else {
                    breakSubscriptionBuy(result);
                }
                return;
            }

            L.d("Purchase successful.");

            // Success routing uses the purchase's item type: "inapp" goes through the gold pack
            // server call and consumption, anything else through the subscription server call.
            if (purchase.getItemType().equalsIgnoreCase("inapp")) {
                completeGoldPackBuy(purchase);
            } else {
                completeSubscriptionBuy(purchase);
            }
        }
    };

    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            L.d("Consumption finished. Purchase: " + purchase + ", result: " + result);

            // Runs before the success check, so a startup consume that fails still clears the flag
            // and posts IabSetupFinishedEvent, and new gold pack buys become possible again.
            if (existPurchasesForConsume) {
                existPurchasesForConsume = false;
                getEventBus().post(new IabHelperEvent.IabSetupFinishedEvent());
            }

            if (result.isSuccess()) {
                L.d("Consumption successful. Provisioning.");

                sendAnalyticsEvents(purchase);

                // After a successful consume, the stored gold pack receipt and the server
                // transaction are no longer needed.
                mGoldPackInitBuy = null;
                removePreference(PREF_KEY_RECEIPT_GOLD_PACK);
                getEventBus().post(new IabHelperEvent.BuyGoldPackFinishedEvent());
            } else {
                L.e("Error while consuming: " + result);
            }
            L.d("End consumption flow.");
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events are only received while the
        // view exists.
        getEventBus().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Can show a Play services error dialog as a side effect; see checkGooglePlayInstalled.
        isGooglePlayInstalled = checkGooglePlayInstalled();
    }

    /**
     * Call after onActivityCreated. Every path that finishes setup posts IabSetupFinishedEvent,
     * except when the helper was disposed during setup.
     */
    protected void startSetupIabHelper() {
        if (getLifecycleActivity() == null) return;
        if (isGooglePlayInstalled) {
            // Create the helper, passing it our context and the public key to verify signatures with
            mHelper = new IabHelper(getLifecycleActivity(), getPublicKey());
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    L.i("Setup finished.");

                    // On failure with a live activity, the helper is dropped and a non-cancelable
                    // dialog offers to leave the screen or add a Google account. Adding an account
                    // comes back through onActivityResult, which retries setup.
                    if (!result.isSuccess() && getLifecycleActivity() != null) {
                        // Oh noes, there was a problem.
                        L.e("Problem setting up in-app billing: " + result);
                        mHelper = null;
                        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
                        builder.setMessage(Localization.getString("$billing.not_logged.message"));
                        builder.setNegativeButton(Localization.getString("$billing.not_logged.button.cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getNavigationManager().popBackStack();
                            }
                        });
                        builder.setPositiveButton(Localization.getString("$billing.not_logged.button.add"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startAddAccountIntent();
                            }
                        });
                        builder.setCancelable(false);
                        builder.create().show();
                        // Posted even on failure, as on the path without Play services.
                        getEventBus().post(new IabHelperEvent.IabSetupFinishedEvent());
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) return;

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    L.d("Setup successful. Querying inventory.");
                    // Results arrive in mGotInventoryListener, which resends pending receipts.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
        } else {
            getEventBus().post(new IabHelperEvent.IabSetupFinishedEvent());
        }
    }

    /**
     * Opens the system add-account screen limited to Google accounts; its result is caught by the
     * REQUEST_CODE_ADD_ACCOUNT branch in onActivityResult.
     */
    private void startAddAccountIntent() {
        Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
        intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[]{"com.google"});
        startActivityForResult(intent, REQUEST_CODE_ADD_ACCOUNT);
    }

    /**
     * Rebuilds mGoldPackInitBuy from the transaction id inside the payload, so requestGoldPackBuy
     * can complete a purchase left over from an earlier session. Nothing happens if the id is not
     * positive.
     */
    private void checkGoldPackSendReceipt(Purchase purchase) {
        L.d("We have gold pack. Consuming it.");

        long transactionId = getGoldPackTransactionId(purchase.getDeveloperPayload());
        if (transactionId > 0) {
            mGoldPackInitBuy = new GoldPackInitBuy(transactionId);
            completeGoldPackBuy(purchase);
        }
    }

    /**
     * Decodes the payload and returns its third part as a long, or -1. For example, Base64 of
     * "42-gold_1-7" splits into ["42", "gold_1", "7"] and yields 7. A payload that splits into any
     * count other than three, for instance because the external id contains "-", gives -1.
     */
    public static long getGoldPackTransactionId(String sPayload) {
        long result = -1;
        try {
            String sPayloadDecode = new String(Base64.decode(sPayload, BASE64_FLAGS), BASE64_CHARSET_NAME);
            String params[] = sPayloadDecode.split(PAYLOAD_SPLIT_CHAR);
            if (params.length == 3) {
                // params[ 0 ] => userId
                //   params[ 1 ] => externalId
                result = Long.parseLong(params[ 2 ]);
            }
        } catch (UnsupportedEncodingException e) {
            L.w("Error decoding", e);
        }

        return result;
    }

    /**
     * Sends nothing when the profile is missing or already VIP and there is a single subscription.
     * With more than one, the choice starts from the first entry and moves to any verified one
     * with a later purchase time. For example, times 100 (first), 300 and 200, both verified, give
     * 300.
     */
    private void checkSubscriptionSendReceipt(List<Purchase> purchases) {
        final List<Purchase> subs = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getItemType().equalsIgnoreCase("subs")) {
                subs.add(purchase);
            }
        }

        if (subs.size() == 0) return;

        Purchase sub = null;
        if (subs.size() == 1) {
            ProfileWrapper profileWrapper = ProfileWrapper.current();
            if (profileWrapper == null) return;

            if (profileWrapper.isVipAccount()) return;

            Purchase subscription = subs.get(0);
            if (verifyDeveloperPayload(subscription)) {
                sub = subscription;
            }
        }

        if (subs.size() > 1) {
            Purchase sub1 = subs.get(0);
            for (Purchase purchase : subs) {
                if (verifyDeveloperPayload(purchase)) {
                    if (sub1.getPurchaseTime() < purchase.getPurchaseTime()) {
                        sub1 = purchase;
                    }
                }
            }
            sub = sub1;
        }

        if (sub != null) {
            saveReceipt(PREF_KEY_RECEIPT_SUBSCRIPTION, sub);
            receiptSendErrorEvent(PREF_KEY_RECEIPT_SUBSCRIPTION);
        }
    }

    /**
     * Asks Play for SKU details. It returns silently when the helper is missing, not set up, or
     * busy with another async call, or when the list is empty. A failed query leaves the previous
     * details in place.
     */
    protected void requestPurchaseDetails(List skuList) {
        if (mHelper == null || !mHelper.isSetupDone() || mHelper.isAsyncInProgress() || skuList == null || skuList.size() == 0)
            return;

        mHelper.queryInventoryAsync(true, skuList, new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                if (result.isFailure()) return;

                mInventoryPurchaseDetails = inventory;
                getEventBus().post(new IabHelperEvent.QueryInventoryFinishedEvent(inventory));
            }
        });
    }

    protected void onBuyGoldPack(final GoldPack goldPack) {
        performBuyGoldPack(goldPack);
    }

    /**
     * Returns silently if billing is not set up, a startup gold pack is still being consumed, or
     * the helper is busy.
     */
    private void performBuyGoldPack(final GoldPack goldPack) {

        if (mHelper == null) return;

        if (existPurchasesForConsume) return;

        if (mHelper.isAsyncInProgress()) return;

        getAnalyticsEventSender().coinsChoosePack();
        GoldPackBuyBody.Values values = new GoldPackBuyBody.Values(goldPack.getId());
        // The server call returns the transaction id that goes into the payload; a failure shows
        // an error dialog and no Play flow starts.
        getSpiceHelper().executeRequest(new GoldPackInitBuyRequest(values), new RequestListener<GoldPackInitBuy>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DialogUtils.showError(getLifecycleActivity(), spiceException);
            }

            @Override
            public void onRequestSuccess(GoldPackInitBuy goldPackInitBuy) {
                mGoldPackInitBuy = goldPackInitBuy;

                String externalId = goldPack.getExternalId();
                // Payload is Base64 of "userId-externalId-transactionId", e.g. "42-gold_1-7".
                // verifyDeveloperPayload later strips the third part and getGoldPackTransactionId
                // reads it back.
                String payload = getDeveloperPayload(externalId + PAYLOAD_SPLIT_CHAR + mGoldPackInitBuy.getTransactionId());
                if (TextUtils.isEmpty(payload)) return;

                if (mHelper != null && getLifecycleActivity() != null) {
                    try {
                        // The external id is the SKU bought on Play. The result comes back through
                        // onActivityResult to mPurchaseFinishedListener.
                        mHelper.launchPurchaseFlow(getLifecycleActivity(), externalId, GOLD_PACK_REQUEST, mPurchaseFinishedListener, payload);
                    } catch (Exception e) {
                        L.e("Error launchPurchaseFlow", e);
                    }
                }
            }
        }, true);
    }

    protected void onBuySubscription(final String tariffId) {
        performBuySubscription(tariffId);
    }

    /**
     * Subscription payload is Base64 of "userId-tariffId" with no transaction id, and
     * verifyDeveloperPayload compares it whole against the SKU.
     */
    private void performBuySubscription(String tariffId) {
        if (mHelper == null) return;

        if (!mHelper.subscriptionsSupported()) {
            DialogUtils.showMessage(getLifecycleActivity(), "Subscriptions not supported on your device yet. Sorry!");
            return;
        }

        if (mHelper.isAsyncInProgress()) return;

        String payload = getDeveloperPayload(tariffId);
        if (TextUtils.isEmpty(payload)) return;

        getAnalyticsEventSender().subscriptionChoosePlan();
        mHelper.launchSubscriptionPurchaseFlow(getLifecycleActivity(), tariffId, SUBSCRIPTION_REQUEST, mPurchaseFinishedListener, payload);
    }

    /**
     * With a purchase, the body carries its JSON, its purchase time as the completion time, and
     * success true. Without one, it carries only the error code, the current time, and success
     * false.
     */
    private PurchaseBody.Values getReceiptBody(Integer errorCode, Purchase info) throws UnsupportedEncodingException {
        String receiptDataJson = null;

        long currentTime = System.currentTimeMillis();
        if (info != null) {
            currentTime = info.getPurchaseTime();
            receiptDataJson = info.getOriginalJson();
        }
        PurchaseBody.ReceiptData data = new PurchaseBody.ReceiptData(errorCode, receiptDataJson);
        PurchaseBody.Values values = new PurchaseBody.Values(data);
        values.setCompleted(currentTime);
        values.setSuccess(info != null);

        return values;
    }

    // Maps IabHelper response codes to the receipt error codes sent to the server
    private Integer getResultErrorCode(IabResult result) {
        Integer errorCode = null;
        switch (result.getResponse()) {
            case -1008:
                errorCode = 6;
                break;
            case -1005:
                errorCode = 1;
                break;
            case -1002:
                errorCode = 5;
                break;
            default:
                break;
        }
        return errorCode;
    }

    /**
     * Needs a live activity; callers reach it only from callbacks that run while the fragment is
     * attached.
     */
    private SharedPreferences getSharedPreferences() {
        return getLifecycleActivity().getSharedPreferences(PREF_NAME_PURCHASE_RECEIPT, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getSharedPreferencesEditor() {
        return getSharedPreferences().edit();
    }

    private void saveReceipt(String key, Purchase purchase) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.putString(key, purchase.getOriginalJson());
        // commit writes synchronously, so the receipt is on disk before the server request that
        // may fail.
        editor.commit();
    }

    private void removePreference(String key) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor();
        editor.remove(key);
        editor.commit();
    }

    private void receiptSendErrorEvent(String purchaseStorageKey) {
        getEventBus().post(new ReceiptConsumeEvent.ReceiptSendErrorEvent(purchaseStorageKey));
    }

    /**
     * Only network loss is surfaced, as a snackbar event; other request errors are ignored here.
     */
    @Override
    public void showRequestError(SpiceException spiceException) {
        if (spiceException instanceof NoNetworkException) {
            getEventBus().post(new SnackbarEvent.NoInternetEvent());
        }
    }

    /**
     * Reports a failed Play purchase to the server under the current transaction, without a
     * receipt.
     */
    private void breakGoldPackBuy(IabResult result) {
        try {
            Integer code = getResultErrorCode(result);
            if (code != null) {
                requestGoldPackBuy(null, getReceiptBody(code, null));
            }
        } catch (UnsupportedEncodingException e) {
            L.e("breakGoldPackBuy", e);
        }
    }

    /**
     * The receipt is saved first so it survives a failed server call and can be resent.
     */
    private void completeGoldPackBuy(Purchase info) {
        try {
            saveReceipt(PREF_KEY_RECEIPT_GOLD_PACK, info);
            requestGoldPackBuy(info, getReceiptBody(null, info));
        } catch (UnsupportedEncodingException e) {
            L.e("completeGoldPackBuy", e);
        }
    }

    /**
     * The transaction id comes from mGoldPackInitBuy, so nothing is sent if it was never set.
     */
    private void requestGoldPackBuy(final Purchase info, PurchaseBody.Values values) {
        if (mGoldPackInitBuy == null) {
            L.w("mGoldPackInitBuy is NULL");
            return;
        }

        GoldPackCompleteBuyRequest request = new GoldPackCompleteBuyRequest(mGoldPackInitBuy.getTransactionId(), values);
        getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {

            // If the server sends no error list, the receipt is flagged for resending. Only the
            // first listed error is checked: the already-completed code consumes the item, and any
            // other code flags the receipt.
            public void onRequestFailure(SpiceException spiceException) {
                showRequestError(spiceException);
                if (info != null) {
                    List<gs.kama.myfriends.app.api.network.model.Error> errors = ExceptionFinder.getErrors(spiceException);
                    if (errors == null) {
                        receiptSendErrorEvent(PREF_KEY_RECEIPT_GOLD_PACK);
                        return;
                    }
                    for (gs.kama.myfriends.app.api.network.model.Error e : errors) {
                        int code = e.getCode();
                        if (code == TRANSACTION_ALREADY_COMPLETED_ERROR_CODE) {//already buy
                            // It's gold pack. Consume it.
                            L.d("Purchase is gold pack. Starting gold pack consumption.");
                            mHelper.consumeAsync(info, mConsumeFinishedListener);
                        } else {
                            receiptSendErrorEvent(PREF_KEY_RECEIPT_GOLD_PACK);
                        }
                        break;
                    }
                } else {
                    L.w("Purchase is NULL");
                    receiptSendErrorEvent(PREF_KEY_RECEIPT_GOLD_PACK);
                }
            }

            // A successful report of a real purchase consumes it; error-only reports (null info)
            // stop here.
            public void onRequestSuccess(Boolean aBoolean) {
                if (info != null) {
                    // It's gold pack. Consume it.
                    L.d("Purchase is gold pack. Starting gold pack consumption.");
                    mHelper.consumeAsync(info, mConsumeFinishedListener);
                }
            }
        }, true);
    }

    /**
     * Sends only an error code for a failed subscription purchase; the request handler treats it
     * as an error report.
     */
    private void breakSubscriptionBuy(IabResult result) {
        try {
            Integer code = getResultErrorCode(result);
            if (code != null) {
                requestSubscription(new PurchaseBody.ReceiptData(code, null), null);
            }
        } catch (UnsupportedEncodingException e) {
            L.e("breakSubscriptionBuy", e);
        }
    }

    /**
     * Saved first so a failed server call leaves the receipt for resending.
     */
    private void completeSubscriptionBuy(Purchase info) {
        try {
            saveReceipt(PREF_KEY_RECEIPT_SUBSCRIPTION, info);
            requestSubscription(new PurchaseBody.ReceiptData(null, info.getOriginalJson()), info);
        } catch (UnsupportedEncodingException e) {
            L.e("completeSubscriptionBuy", e);
        }
    }

    /**
     * body.getError() being null marks a real receipt. Only those are flagged on failure, and only
     * those clear the stored receipt and post success events.
     */
    private void requestSubscription(final PurchaseBody.ReceiptData body, final Purchase purchase) {
        SubscriptionPurchaseBuyRequest request = new SubscriptionPurchaseBuyRequest(body);
        getSpiceHelper().executeRequest(request, new RequestListener<Boolean>() {

            public void onRequestFailure(SpiceException spiceException) {
                showRequestError(spiceException);
                if (body.getError() == null) {
                    receiptSendErrorEvent(PREF_KEY_RECEIPT_SUBSCRIPTION);
                }
            }

            public void onRequestSuccess(Boolean aBoolean) {
                if (body.getError() == null) {
                    sendAnalyticsEvents(purchase);
                    removePreference(PREF_KEY_RECEIPT_SUBSCRIPTION);
                    getEventBus().post(new IabHelperEvent.SubscriptionFinishedEvent());
                    getEventBus().post(new SnackbarEvent.GoldpackRechargedEvent("$purchase.premiumAccountSuccessfullyActivated"));
                }
            }
        }, true);
    }

    /**
     * Returning from the add-account screen restarts billing setup 1000 ms later. Other results go
     * to the helper, which calls the listener given to the launched purchase flow.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);

        if (requestCode == REQUEST_CODE_ADD_ACCOUNT) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startSetupIabHelper();
                }
            }, 1000);
            return;
        }

        if (mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            L.d("onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    private boolean verifyDeveloperPayload(Purchase p) {
        if (p == null) return false;

        String thisPayload = p.getDeveloperPayload();
        String validationStaticPayload = getDeveloperPayload(p.getSku());
        if (TextUtils.isEmpty(validationStaticPayload)) return false;

        if (p.getItemType().equalsIgnoreCase("subs")) {
            return thisPayload.equalsIgnoreCase(validationStaticPayload);
        } else {
            String payloadDecode = null;
            try {
                payloadDecode = new String(Base64.decode(thisPayload, BASE64_FLAGS), BASE64_CHARSET_NAME);
                String params[] = payloadDecode.split(PAYLOAD_SPLIT_CHAR);
                if (params.length >= 2) {
                    // params[ 0 ] => userId
                    // params[ 1 ] => sku; the transaction id is not included in the static payload
                    payloadDecode = params[ 0 ] + PAYLOAD_SPLIT_CHAR + params[ 1 ];
                    thisPayload = Base64.encodeToString(payloadDecode.getBytes(BASE64_CHARSET_NAME), BASE64_FLAGS);

                    return validationStaticPayload.equalsIgnoreCase(thisPayload);
                }
            } catch (UnsupportedEncodingException e) {
            }
        }

        // Reached when the gold pack payload has fewer than two parts or decoding fails.
        return false;
    }

    /**
     * Prefixes the current user id and Base64-encodes, e.g. "gold_1-7" for user 42 becomes Base64
     * of "42-gold_1-7". It returns null if encoding fails, and callers abort on an empty result.
     */
    private String getDeveloperPayload(String plainPayload) {
        String payloadEncode = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(AccountUtils.getCurrentUserId()).append(PAYLOAD_SPLIT_CHAR).append(plainPayload);

            payloadEncode = Base64.encodeToString(builder.toString().getBytes(BASE64_CHARSET_NAME), BASE64_FLAGS);
        } catch (UnsupportedEncodingException e) {
        }
        return payloadEncode;
    }

    /**
     * Receives the product list built by setupProductsForGA.
     */
    protected abstract void sendAnalyticEvent(List<Product> productList);

    /**
     * Looks up the SKU's price in the stored details and converts micros to units. For example,
     * 1990000 gives 1.99, rounded to two places. Any exception inside is logged and dropped.
     */
    protected void sendAnalyticsEvents(Purchase purchase) {
        long priceAmount;
        float price;
        float roundedPrice;
        String currencyCode;

        if (mInventoryPurchaseDetails != null && purchase != null) {
            try {
                String skuId = purchase.getSku();
                SkuDetails sku = mInventoryPurchaseDetails.getSkuDetails(skuId);
                priceAmount = GoogleIabUtils.getPriceAmountMicros(sku.getPrice());
                price = priceAmount / 1_000_000f;
                roundedPrice = TextFormatUtils.roundFloat(price, 2);
                currencyCode = GoogleIabUtils.getCurrencyCode(sku.getPriceCurrencyCode());
                L.i("priceAmountMicros: " + priceAmount
                        + " | price: " + price
                        + " | roundedPrice: " + roundedPrice
                        + " | currencyCode: " + currencyCode);
                TrackingHelper.measureEventBoughtSomethings(roundedPrice, currencyCode);
            } catch (Exception e) {
                L.e("Error MAT event", e);
            }
        }
    }

    /**
     * Setting mHelper to null makes the inventory and purchase listeners quit if they fire after
     * the view is gone.
     */
    public void onDestroyView() {
        L.d("Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
        getEventBus().unregister(this);
        super.onDestroyView();
    }

    /**
     * Skips the header row when the adapter shows one, and skips null items. The list is handed to
     * the subclass's sendAnalyticEvent.
     */
    protected void setupProductsForGA(BasePurchaseAdapter adapter) {
        PurchaseItem purchaseItem;
        int userOffset = adapter.isShowHeader() ? 1 : 0;

        List<Product> products = new ArrayList<Product>(adapter.getItemCount());
        for (int i = userOffset; i < adapter.getItemCount(); i++) {
            purchaseItem = (PurchaseItem) adapter.getItem(i);
            if (purchaseItem == null) continue;
            Product product = getProduct(adapter, purchaseItem);
            products.add(product);
        }
        sendAnalyticEvent(products);
    }

    /**
     * Prefers the Play price in micros over the item's own price, e.g. 4990000 micros gives 4.99.
     */
    protected Product getProduct(BasePurchaseAdapter adapter, PurchaseItem purchaseItem) {
        int position = adapter.getItemPosition(purchaseItem);
        double price = purchaseItem.getPrice();
        SkuDetails purchaseDetails = adapter.getPurchaseDetails(purchaseItem.getExternalId());
        if (purchaseDetails != null) {
            price = Double.valueOf(purchaseDetails.getPriceAmountMicros()) / 1_000_000;
        }
        return new Product()
                .setId(purchaseItem.getCode())
                .setName(purchaseItem.getGAName())
                .setPosition(position)
                .setPrice(price)
                .setCategory(purchaseItem.getGACategory())
                .setQuantity(1);
    }

    /**
     * Returns true only for SUCCESS. A recoverable status shows Play's own dialog, whose dismissal
     * leaves the screen; otherwise a plain message is shown.
     */
    private boolean checkGooglePlayInstalled() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getLifecycleActivity());
        if (status != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                Dialog dlg = GooglePlayServicesUtil.getErrorDialog(status, getLifecycleActivity(), 69);
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        getNavigationManager().popBackStack();
                    }
                });
                dlg.show();
            } else {
                DialogUtils.showMessage(getLifecycleActivity(), "This device is not supported.");
            }
        }
        L.d("GooglePlayServicesUtil Check. Result is: " + status);
        return status == ConnectionResult.SUCCESS;
    }

    /**
     * Read from resources; IabHelper uses it to check purchase signatures.
     */
    private String getPublicKey() {
        int id = R.string.purchase_public_api;
        String apiKey = getResources().getString(id);
        return apiKey;
    }
}
