/*
 * Sends the mark-all-seen call for guests through GuestApiService. It takes no arguments and
 * returns the Boolean result that the service gives back.
 */
package gs.kama.myfriends.app.api.network.request.guest;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.GuestApiService;

/**
 * Marks all of the user's guests as seen.
 */
public class ReadAllGuestsRequest extends BaseRequest<Boolean, GuestApiService> {

    public ReadAllGuestsRequest() {
        super(Boolean.class, GuestApiService.class);
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().readAll().get();
    }
}
