/*
 * Subscribes to or unsubscribes from one post, choosing the service call from the flag given at
 * construction. It returns the Boolean from that call's get() and stores nothing locally.
 */
package gs.kama.myfriends.app.api.network.request.action;

import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.ActionApiService;

public class FeedPostSubsRequest extends BaseRequest<Boolean, ActionApiService> {

    private long mPostId;
    private boolean mSubscribe;

    public FeedPostSubsRequest(final long postId, final boolean subscribe) {
        super(Boolean.class, ActionApiService.class);

        mSubscribe = subscribe;
        mPostId = postId;
    }

    @Override
    public Boolean loadData() throws Exception {
        return mSubscribe
                ? getService().postSubscribe(mPostId).get()
                : getService().postUnSubscribe(mPostId).get();
    }
}
