/*
 * Records that an activity was opened by sending the body to the stat API under the key taken from
 * the StatHandler context.
 */
package gs.kama.myfriends.app.api.network.request.stat;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.StatApiService;
import gs.kama.myfriends.app.api.network.service.body.ActivityOpenBody;
import gs.kama.myfriends.app.service.handler.StatHandler;

public class ActivitySeenRequest extends BaseRequest<Boolean, StatApiService> {

    private final StatHandler.StatContext mContext;
    private final ActivityOpenBody.Values mBody;

    public ActivitySeenRequest(StatHandler.StatContext context, ActivityOpenBody.Values body) {
        super(Boolean.class, StatApiService.class);
        mContext = context;
        mBody = body;
    }

    @Override
    public Boolean loadData() throws Exception {
        // A missing context or body yields false without any network call, since the key cannot be
        // read from a null context.
        if (mContext == null || mBody == null) return false;
        return getService().activityOpen(mContext.getKey(), mBody).get();
    }
}
