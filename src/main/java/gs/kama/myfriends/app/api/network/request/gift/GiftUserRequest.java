/*
 * Loads one page of GiftUser entries for a user id. BaseQueryRequest supplies the limit and
 * offset, which are passed limit first and then from, the reverse of the order used by the chat
 * requests.
 */
package gs.kama.myfriends.app.api.network.request.gift;

import gs.kama.myfriends.app.api.model.gift.GiftUser;
import gs.kama.myfriends.app.api.network.request.BaseQueryRequest;
import gs.kama.myfriends.app.api.network.service.GiftApiService;

public class GiftUserRequest extends BaseQueryRequest<GiftUser.List, GiftApiService> {

    private final String mUserId;

    public GiftUserRequest(String userId) {
        super(GiftUser.List.class, GiftApiService.class);
        this.mUserId = userId;
    }

    @Override
    public GiftUser.List loadData() throws Exception {
        return getService().getGiftUser(mUserId, getLimit(), getFrom()).get();
    }
}
