/*
 * Loads one page of gifts in a numeric category through getGiftsByCategory. The limit and offset
 * come from BaseQueryRequest and are passed limit first, then from.
 */
package gs.kama.myfriends.app.api.network.request.gift;

import gs.kama.myfriends.app.api.model.gift.Gift;
import gs.kama.myfriends.app.api.network.request.BaseQueryRequest;
import gs.kama.myfriends.app.api.network.service.GiftApiService;

public class GiftsByCategoryRequest extends BaseQueryRequest<Gift.List, GiftApiService> {

    private final int mCategoryId;

    public GiftsByCategoryRequest(int categoryId) {
        super(Gift.List.class, GiftApiService.class);
        this.mCategoryId = categoryId;
    }

    @Override
    public Gift.List loadData() throws Exception {
        return getService().getGiftsByCategory(mCategoryId, getLimit(), getFrom()).get();
    }
}
