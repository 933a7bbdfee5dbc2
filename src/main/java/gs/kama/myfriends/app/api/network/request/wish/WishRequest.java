/*
 * Loads one page of wishes as a WishWrapper.List, bounded by the inherited from offset and limit
 * and narrowed by an integer expiration type.
 */
package gs.kama.myfriends.app.api.network.request.wish;

import gs.kama.myfriends.app.api.model.wish.WishWrapper;
import gs.kama.myfriends.app.api.network.request.BaseQueryRequest;
import gs.kama.myfriends.app.api.network.service.WishApiService;

public class WishRequest extends BaseQueryRequest<WishWrapper.List, WishApiService> {

    private final int mExpirationType;

    public WishRequest(int expirationType) {
        super(WishWrapper.List.class, WishApiService.class);
        mExpirationType = expirationType;
    }

    @Override
    public WishWrapper.List loadData() throws Exception {
        // The argument order is from, limit, then expiration type, matching getWishes.
        return getService().getWishes(getFrom(), getLimit(), mExpirationType).get();
    }
}
