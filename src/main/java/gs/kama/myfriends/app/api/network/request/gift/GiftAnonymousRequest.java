/*
 * Calls the gift API's giftAnonymous with the gift id given at construction and returns the
 * Boolean result, unwrapped with get().
 */
package gs.kama.myfriends.app.api.network.request.gift;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.GiftApiService;

public class GiftAnonymousRequest extends BaseRequest<Boolean, GiftApiService> {

    private long mGiftId;

    public GiftAnonymousRequest(long giftId) {
        super(Boolean.class, GiftApiService.class);
        this.mGiftId = giftId;
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().giftAnonymous(mGiftId).get();
    }
}
