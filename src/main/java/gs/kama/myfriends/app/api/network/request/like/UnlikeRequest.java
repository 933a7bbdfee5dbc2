/*
 * Removes a like through LikeApiService.unlike, taking the same arguments as the like request. A
 * Likeable, or an endpoint and id pair, becomes a lowercase endpoint string and an id, which are
 * sent with a stat context key.
 */
package gs.kama.myfriends.app.api.network.request.like;

import gs.kama.myfriends.app.api.model.feed.LikeEndpoint;
import gs.kama.myfriends.app.api.model.feed.Likeable;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.LikeApiService;
import gs.kama.myfriends.app.service.handler.StatHandler;

import java.util.Locale;

public class UnlikeRequest extends BaseRequest<Boolean, LikeApiService> {
    private final StatHandler.StatContext mContext;

    private final String mLikeEndpoint;
    private final long mObjectId;

    public UnlikeRequest(StatHandler.StatContext context, Likeable likeable) {
        this(context, likeable.getLikeEndpoint(), likeable.getId());
    }

    public UnlikeRequest(StatHandler.StatContext context, LikeEndpoint likeEndpoint, long objectId) {
        super(Boolean.class, LikeApiService.class);
        mContext = context;
        // Lowercasing under Locale.US makes the endpoint text independent of the device locale.
        mLikeEndpoint = likeEndpoint.name().toLowerCase(Locale.US);
        mObjectId = objectId;
    }

    @Override public Boolean loadData() throws Exception {
        // A null context is allowed; the UNKNOWN context's key is sent instead, so the service
        // always receives a key.
        if (mContext != null) {
            return getService().unlike(mContext.getKey(), mLikeEndpoint, mObjectId).get();
        } else {
            return getService().unlike(StatHandler.StatContext.UNKNOWN.getKey(), mLikeEndpoint, mObjectId).get();
        }
    }
}
