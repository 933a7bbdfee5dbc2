package gs.kama.myfriends.app.api.network.request.wish;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.WishApiService;

/**
 * Asks the server whether the current user may create a wish now.
 */
public class WishCreationAvailableRequest extends BaseRequest<Boolean, WishApiService> {

    public WishCreationAvailableRequest() {
        super(Boolean.class, WishApiService.class);
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().creationAvailable().get();
    }
}
