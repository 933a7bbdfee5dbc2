/*
 * Fetches the gold packs on sale from PaymentApiService: the constructor hands BaseRequest the
 * result class and the service interface, and loadData returns what get() yields on the service's
 * Result.
 */
package gs.kama.myfriends.app.api.network.request.purchase;

import gs.kama.myfriends.app.api.model.purchase.GoldPack;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.PaymentApiService;

/**
 * Loads the gold packs on sale.
 */
public class GoldPackRequest extends BaseRequest<GoldPack.List, PaymentApiService> {

    public GoldPackRequest() {
        super(GoldPack.List.class, PaymentApiService.class);
    }

    @Override
    public GoldPack.List loadData() throws Exception {
        return getService().getGoldPacks().get();
    }
}
