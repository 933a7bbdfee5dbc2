/*
 * Creates a wish from a prepared WishBody.Values and returns the Wish the service answers with;
 * the body is held by reference and handed to createWish when the request runs.
 */
package gs.kama.myfriends.app.api.network.request.wish;

import gs.kama.myfriends.app.api.model.wish.Wish;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.WishApiService;
import gs.kama.myfriends.app.api.network.service.body.WishBody;

public class WishAddRequest extends BaseRequest<Wish, WishApiService> {

    private final WishBody.Values body;

    public WishAddRequest(WishBody.Values body) {
        super(Wish.class, WishApiService.class);
        this.body = body;
    }

    @Override
    public Wish loadData() throws Exception {
        return getService().createWish(body).get();
    }
}
