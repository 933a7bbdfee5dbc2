/*
 * Deletes one wish by id and returns the service's Boolean result; the id is a boxed Long, so a
 * null id is passed on to deleteWish as null.
 */
package gs.kama.myfriends.app.api.network.request.wish;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.WishApiService;

public class WishDeleteRequest extends BaseRequest<Boolean, WishApiService> {

    private final Long mWishId;

    public WishDeleteRequest(Long wishId) {
        super(Boolean.class, WishApiService.class);
        mWishId = wishId;
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().deleteWish(mWishId).get();
    }
}
