/*
 * Completes a gold pack purchase on the payment API by sending the transaction id together with
 * the purchase values, and returns the server's Boolean answer. The id and body are fixed at
 * construction, and loadData makes one call per run.
 */
package gs.kama.myfriends.app.api.network.request.purchase;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.PaymentApiService;
import gs.kama.myfriends.app.api.network.service.body.PurchaseBody;

public class GoldPackCompleteBuyRequest extends BaseRequest<Boolean, PaymentApiService> {

    private long mTransactionId;
    private PurchaseBody.Values mGoldPackTransactionBody;

    public GoldPackCompleteBuyRequest(long transactionId, PurchaseBody.Values body) {
        super(Boolean.class, PaymentApiService.class);
        mTransactionId = transactionId;
        mGoldPackTransactionBody = body;
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().completeBuyGoldPack(mTransactionId, mGoldPackTransactionBody).get();
    }
}
