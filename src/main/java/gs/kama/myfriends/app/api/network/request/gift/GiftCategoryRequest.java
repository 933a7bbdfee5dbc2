/*
 * Fetches the gift categories through GiftApiService. The base request gets the GiftCategory.List
 * type and the service interface, and loadData takes no parameters, so every instance asks for the
 * same list.
 */
package gs.kama.myfriends.app.api.network.request.gift;

import gs.kama.myfriends.app.api.model.gift.GiftCategory;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.GiftApiService;

/**
 * Loads the gift categories.
 */
public class GiftCategoryRequest extends BaseRequest<GiftCategory.List, GiftApiService> {

    public GiftCategoryRequest() {
        super(GiftCategory.List.class, GiftApiService.class);
    }

    @Override
    public GiftCategory.List loadData() throws Exception {
        return getService().getCategories().get();
    }
}
