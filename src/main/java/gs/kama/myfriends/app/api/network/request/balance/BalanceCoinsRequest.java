/*
 * Fetches the coin balance through PaymentApiService. The constructor gives the base request the
 * Integer result type and the service interface, and loadData returns the result of the call.
 */
package gs.kama.myfriends.app.api.network.request.balance;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.PaymentApiService;

/**
 * Loads the current user's coin balance.
 */
public class BalanceCoinsRequest extends BaseRequest<Integer, PaymentApiService> {

    public BalanceCoinsRequest() {
        super(Integer.class, PaymentApiService.class);
    }

    @Override
    public Integer loadData() throws Exception {
        return getService().balanceCoins().get();
    }
}
