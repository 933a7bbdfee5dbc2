/*
 * Asks the counter API to reset one or more counters and returns its Boolean reply. The public
 * constructors fill a CounterBody.Counters through the private no-argument constructor. addCounter
 * can add more types before loadData sends the whole body to reset.
 */
package gs.kama.myfriends.app.api.network.request.counter;

import gs.kama.myfriends.app.api.model.CounterType;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.CounterApiService;
import gs.kama.myfriends.app.api.network.service.body.CounterBody;

import java.util.Set;

public class ResetCountersRequest extends BaseRequest<Boolean, CounterApiService> {

    private final CounterBody.Counters mBody;

    /**
     * Both public constructors call this first, so mBody exists before they add counters to it.
     */
    private ResetCountersRequest() {
        super(Boolean.class, CounterApiService.class);
        mBody = new CounterBody.Counters();
    }

    public ResetCountersRequest(CounterType counter) {
        this();
        mBody.add(counter);
    }

    public ResetCountersRequest(Set<CounterType> counters) {
        this();
        mBody.addAll(counters);
    }

    public void addCounter(CounterType type) {
        mBody.add(type);
    }

    @Override
    public Boolean loadData() throws Exception {
        return getService().reset(mBody).get();
    }
}
