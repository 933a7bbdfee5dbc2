/*
 * Fetches the subscription types on sale from PaymentApiService: the constructor gives BaseRequest
 * the list class and the service interface, and loadData returns the value that get() takes out of
 * the service's Result.
 */
package gs.kama.myfriends.app.api.network.request.purchase;

import gs.kama.myfriends.app.api.model.purchase.SubscriptionPurchase;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.PaymentApiService;

/**
 * Loads the premium subscriptions on sale.
 */
public class SubscriptionPurchaseRequest extends BaseRequest<SubscriptionPurchase.List, PaymentApiService> {

    public SubscriptionPurchaseRequest() {
        super(SubscriptionPurchase.List.class, PaymentApiService.class);
    }

    @Override
    public SubscriptionPurchase.List loadData() throws Exception {
        return getService().getSubscriptionTypes().get();
    }
}
