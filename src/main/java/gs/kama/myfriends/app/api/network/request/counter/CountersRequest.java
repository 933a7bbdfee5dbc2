/*
 * Fetches the counters list through CounterApiService. The constructor gives the base request the
 * Counter.List type and the service interface, and loadData returns what the service call yields.
 */
package gs.kama.myfriends.app.api.network.request.counter;

import gs.kama.myfriends.app.api.model.Counter;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.CounterApiService;

/**
 * Loads the current user's counters.
 */
public class CountersRequest extends BaseRequest<Counter.List, CounterApiService> {

    public CountersRequest() {
        super(Counter.List.class, CounterApiService.class);
    }

    @Override
    public Counter.List loadData() throws Exception {
        return getService().getCounters().get();
    }
}
