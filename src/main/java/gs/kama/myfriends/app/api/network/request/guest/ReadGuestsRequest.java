/*
 * Sends a batch of guest ids to GuestApiService.read and returns the service's Boolean result; the
 * body is captured at construction and sent unchanged on every loadData call.
 */
package gs.kama.myfriends.app.api.network.request.guest;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.GuestApiService;
import gs.kama.myfriends.app.api.network.service.body.GuestBody;

public class ReadGuestsRequest extends BaseRequest<Boolean, GuestApiService> {
    private final GuestBody.GuestIds mBody;

    public ReadGuestsRequest(GuestBody.GuestIds body) {
        super(Boolean.class, GuestApiService.class);
        mBody = body;
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().read(mBody).get();
    }
}
