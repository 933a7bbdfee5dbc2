/*
 * Reports a completed subscription purchase by passing the stored receipt data to the payment API
 * and returning its Boolean result. Unlike the gold pack requests, it sends no transaction id, and
 * the receipt body is the whole payload.
 */
package gs.kama.myfriends.app.api.network.request.purchase;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.PaymentApiService;
import gs.kama.myfriends.app.api.network.service.body.PurchaseBody;

public class SubscriptionPurchaseBuyRequest extends BaseRequest<Boolean, PaymentApiService> {

    private PurchaseBody.ReceiptData mReceiptDataBody;

    public SubscriptionPurchaseBuyRequest(PurchaseBody.ReceiptData body) {
        super(Boolean.class, PaymentApiService.class);
        mReceiptDataBody = body;
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().completeBuySubscription(mReceiptDataBody).get();
    }
}
