package gs.kama.myfriends.app.api.network.request.guest;

import org.joda.time.DateTime;

import gs.kama.myfriends.app.api.model.Guest;
import gs.kama.myfriends.app.api.network.request.BasePagingRequest;
import gs.kama.myfriends.app.api.network.service.GuestApiService;

/**
 * Pages of the current user's guests, newest first; a page starts before the given access time.
 */
public class GuestsRequest extends BasePagingRequest<Guest.List, GuestApiService, DateTime> {

    public GuestsRequest() {
        super(Guest.List.class, GuestApiService.class);
    }

    @Override
    public Guest.List loadData() throws Exception {
        return getService().getGuests(getCount(), getFrom()).get();
    }
}
