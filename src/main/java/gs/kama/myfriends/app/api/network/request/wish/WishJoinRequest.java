/*
 * Calls setWishJoin for one wish id and returns the service's Boolean result; the id is a
 * primitive long set once in the constructor.
 */
package gs.kama.myfriends.app.api.network.request.wish;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.WishApiService;

public class WishJoinRequest extends BaseRequest<Boolean, WishApiService> {

    private long mWishId;

    public WishJoinRequest(long wishId) {
        super(Boolean.class, WishApiService.class);
        mWishId = wishId;
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().setWishJoin(mWishId).get();
    }
}
