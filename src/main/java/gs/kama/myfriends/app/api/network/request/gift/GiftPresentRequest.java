/*
 * Presents a gift to a recipient. loadData sends the recipient id and the GiftBody.Values given at
 * construction to presentGift and returns the Boolean result, unwrapped with get().
 */
package gs.kama.myfriends.app.api.network.request.gift;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.GiftApiService;
import gs.kama.myfriends.app.api.network.service.body.GiftBody;

public class GiftPresentRequest extends BaseRequest<Boolean, GiftApiService> {

    private final String mRecipientId;
    private final GiftBody.Values body;

    public GiftPresentRequest(String recipientId, GiftBody.Values body) {
        super(Boolean.class, GiftApiService.class);
        this.mRecipientId = recipientId;
        this.body = body;
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().presentGift(mRecipientId, body).get();
    }
}
