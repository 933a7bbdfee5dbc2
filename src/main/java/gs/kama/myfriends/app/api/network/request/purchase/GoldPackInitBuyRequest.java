/*
 * Starts a gold pack purchase by sending the pack values to the payment API through loadData and
 * returning the server's GoldPackInitBuy model. The body is kept unchanged from construction, so
 * one instance always sends the same values.
 */
package gs.kama.myfriends.app.api.network.request.purchase;

import gs.kama.myfriends.app.api.model.purchase.GoldPackInitBuy;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.PaymentApiService;
import gs.kama.myfriends.app.api.network.service.body.GoldPackBuyBody;

public class GoldPackInitBuyRequest extends BaseRequest<GoldPackInitBuy, PaymentApiService> {

    private GoldPackBuyBody.Values mPackBody;

    public GoldPackInitBuyRequest(GoldPackBuyBody.Values body) {
        super(GoldPackInitBuy.class, PaymentApiService.class);
        mPackBody = body;
    }

    @Override
    public GoldPackInitBuy loadData() throws Exception {
        return getService().initBuyGoldPack(mPackBody).get();
    }
}
