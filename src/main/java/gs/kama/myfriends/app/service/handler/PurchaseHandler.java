/*
 * Delivers stored purchase receipts to the payment service on its looper. The constructor queues
 * one message for each receipt kind. Each message reads the matching receipt string from a private
 * preferences file and sends it; on success it deletes the receipt and posts purchase events to
 * the event bus. When there is no network or the server does not confirm, the same action is
 * queued again after a delay that doubles each time. A missing receipt ends that action without
 * rescheduling.
 */
package gs.kama.myfriends.app.service.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.octo.android.robospice.networkstate.DefaultNetworkStateChecker;
import com.octo.android.robospice.networkstate.NetworkStateChecker;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.api.network.service.PaymentApiService;
import gs.kama.myfriends.app.api.network.service.body.PurchaseBody;
import gs.kama.myfriends.app.event.SnackbarEvent;
import gs.kama.myfriends.app.event.purchases.IabHelperEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.purchases.BasePurchaseFragment;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PurchaseHandler extends ServiceHandler {

    private static final String TAG = PurchaseHandler.class.getSimpleName();

    public static final int ACTION_SEND_RECEIPT_GOLD_PACK = 1;
    public static final int ACTION_SEND_RECEIPT_SUBSCRIPTION = 2;

    /**
     * Shared by both actions and only ever doubled, so retries grow across them: starting from one
     * minute, the first retry waits 2 minutes, the next 4, then 8.
     */
    private long WAIT_TIME = TimeUnit.MINUTES.toMillis(1);

    private final NetworkStateChecker mNetworkStateChecker = new DefaultNetworkStateChecker();
    private final Context mContext;
    private final PaymentApiService mPaymentService;

    public PurchaseHandler(Looper looper, Context context, PaymentApiService paymentService) {
        super(looper);
        mContext = context;
        mPaymentService = paymentService;

        // Both actions run right away, in this order, so a receipt already stored is sent without
        // waiting.
        sendEmptyMessage(ACTION_SEND_RECEIPT_GOLD_PACK);
        sendEmptyMessage(ACTION_SEND_RECEIPT_SUBSCRIPTION);
    }

    @Override
    protected void onMessage(Message message) {
        switch (message.what) {
            case ACTION_SEND_RECEIPT_GOLD_PACK:
                Log.i(TAG, "Action send goldpack receipt");
                performReceiptRequest(ACTION_SEND_RECEIPT_GOLD_PACK, "receipt_gold_pack");
                break;
            case ACTION_SEND_RECEIPT_SUBSCRIPTION:
                Log.i(TAG, "Action send subscription receipt");
                performReceiptRequest(ACTION_SEND_RECEIPT_SUBSCRIPTION, "receipt_subscription");
                break;
            default:
                Log.w(TAG, "Unknown message, what: " + message.what);
                break;
        }
    }

    /**
     * Pending messages are not cleared here, unlike the other handlers, because both actions may
     * be queued at the same time.
     */
    private void waitAndSend(int action) {
        WAIT_TIME *= 2;
        sendEmptyMessageDelayed(action, WAIT_TIME);
        Log.i(TAG, "wait and send delayed: " + WAIT_TIME);
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences("pref_purchase_receipt", Context.MODE_PRIVATE);
    }

    private String getReceipt(final String key) {
        return getSharedPreferences().getString(key, null);
    }

    private void removePreference(final String key) {
        final SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.remove(key);
        editor.commit();
    }

    public String getLocalizedText(String id) {
        return Localization.getString(id);
    }

    private boolean sendGoldPackReceipt(String receipt)
            throws Exception {

        Log.i(TAG, "Receipt for send");
        JSONObject purchaseData = new JSONObject(receipt);

        // optLong yields 0 when the receipt has no purchaseTime, so the completion time sent is
        // then 0.
        long finishTime = purchaseData.optLong("purchaseTime");
        long transactionId = BasePurchaseFragment.getGoldPackTransactionId(purchaseData.optString("developerPayload"));
        // A negative id means no transaction matched the payload. The exception ends
        // performReceiptRequest in its catch, which logs it without queuing a retry, and the
        // receipt stays stored.
        if (transactionId < 0) {
            throw new Exception("Transaction Id not found for GoldPack");
        }

        final PurchaseBody.ReceiptData receiptData = new PurchaseBody.ReceiptData(null, receipt);
        final PurchaseBody.Values values = new PurchaseBody.Values(receiptData);

        values.setCompleted(finishTime);
        values.setSuccess(true);

        boolean value = false;
        try {
            Log.i(TAG, "Receipt body sending with transactionId: " + transactionId);
            // get() blocks until the server answers. A failure leaves value false, which makes the
            // caller retry later.
            value = mPaymentService.completeBuyGoldPack(transactionId, values).get();
            Log.i(TAG, "Receipt sent");
        } catch (Exception e) {
            Log.e(TAG, "Error send receipt: " + e.getMessage());
        }

        if (value) {
            EventBus.getDefault().post(new IabHelperEvent.BuyGoldPackFinishedEvent());
            EventBus.getDefault().post(new IabHelperEvent.BuyGoldPackEvent());
        }

        return value;
    }

    private boolean sendSubscriptionReceipt(String receipt)
            throws UnsupportedEncodingException {
        final PurchaseBody.ReceiptData receiptData = new PurchaseBody.ReceiptData(null, receipt);

        boolean result = false;
        try {
            // The receipt goes in as stored, with no transaction id. Any request failure yields
            // false and a later retry.
            result =  mPaymentService.completeBuySubscription(receiptData).get();
        } catch (Exception e) {
            Log.e(TAG, "Error send receipt: " + e.getMessage());
        }

        if (result) {
            EventBus.getDefault().post(new IabHelperEvent.SubscriptionFinishedEvent());
            EventBus.getDefault().post(new IabHelperEvent.BuySubscriptionEvent());
            EventBus.getDefault().post(new SnackbarEvent.GoldpackRechargedEvent("$purchase.premiumAccountSuccessfullyActivated"));
        }

        return result;
    }

    private void performReceiptRequest(int action, final String preferenceKey)
    {
        try {
            // Without network the action is requeued with the growing delay, and the stored
            // receipt is left untouched.
            if (!mNetworkStateChecker.isNetworkAvailable(mContext)) {
                waitAndSend(action);
                Log.v(TAG, "Send receipt skipped, no network...");
                return;
            }

            String body = getReceipt(preferenceKey);
            // A null or empty receipt means nothing is pending for this kind. The action stops
            // here and is not queued again until a new message arrives.
            if (TextUtils.isEmpty(body)) {
                Log.v(TAG,  "Receipt not found for " +  preferenceKey);
                return;
            }

            boolean result = false;

            switch(action) {
                case ACTION_SEND_RECEIPT_GOLD_PACK:
                    result = sendGoldPackReceipt(body);
                    break;
                case ACTION_SEND_RECEIPT_SUBSCRIPTION:
                    result = sendSubscriptionReceipt(body);
                    break;
            }

            // Only a confirmed send deletes the receipt. A false result keeps it and schedules
            // another attempt with the doubled delay.
            if (result) {
                Log.v(TAG, "Remove receipt for " + preferenceKey);
                removePreference(preferenceKey);
            } else {
                waitAndSend(action);
            }

            Log.v(TAG, "Send receipt request complete with result: " + result + " for " + preferenceKey);
        } catch (Exception e) {
            // Reached by a parse error in the stored receipt or by a missing transaction id. No
            // retry is queued from here.
            Log.e(TAG, "Send receipt failed.", e);
        }
    }
}
