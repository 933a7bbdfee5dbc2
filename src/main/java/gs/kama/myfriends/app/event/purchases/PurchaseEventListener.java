/*
 * Six of the seven handlers take IabHelperEvent classes, while ReceiptSendError takes a
 * ReceiptConsumeEvent. The Update names take Buy events and the Finished names take finished
 * events, so match by the parameter type when adding a handler.
 */
package gs.kama.myfriends.app.event.purchases;

/**
 * One callback contract per purchase event.
 */
public interface PurchaseEventListener {

    interface UpdateSubscription {
        void onEventMainThread(IabHelperEvent.BuySubscriptionEvent event);
    }

    interface UpdateGoldPack {
        void onEventMainThread(IabHelperEvent.BuyGoldPackEvent event);
    }

    interface SubscriptionFinished {
        void onEventMainThread(IabHelperEvent.SubscriptionFinishedEvent event);
    }

    interface BuyGoldPackFinished {
        void onEventMainThread(IabHelperEvent.BuyGoldPackFinishedEvent event);
    }

    interface QueryInventoryFinished {
        void onEventMainThread(IabHelperEvent.QueryInventoryFinishedEvent event);
    }

    interface IabSetupFinished {
        void onEventMainThread(IabHelperEvent.IabSetupFinishedEvent event);
    }

    interface ReceiptSendError {
        void onEventMainThread(ReceiptConsumeEvent.ReceiptSendErrorEvent event);
    }
}
