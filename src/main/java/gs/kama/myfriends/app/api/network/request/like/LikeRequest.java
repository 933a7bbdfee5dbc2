/*
 * Likes one object through LikeApiService. The constructors reduce a Likeable, or an explicit
 * endpoint and id, to a lowercase endpoint string and an object id. loadData sends these with a
 * stat context key, using StatContext.UNKNOWN when no context was given.
 */
package gs.kama.myfriends.app.api.network.request.like;

import gs.kama.myfriends.app.api.model.feed.LikeEndpoint;
import gs.kama.myfriends.app.api.model.feed.Likeable;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.service.LikeApiService;
import gs.kama.myfriends.app.service.handler.StatHandler;

import java.util.Locale;

public class LikeRequest extends BaseRequest<Boolean, LikeApiService> {
    private final StatHandler.StatContext mContext;

    private final String mLikeEndpoint;
    private final long mObjectId;

    public LikeRequest(StatHandler.StatContext context, Likeable likeable) {
        this(context, likeable.getLikeEndpoint(), likeable.getId());
    }

    public LikeRequest(StatHandler.StatContext context, LikeEndpoint likeEndpoint, long objectId) {
        super(Boolean.class, LikeApiService.class);
        mContext = context;
        // Locale.US keeps the lowercase form of the enum name the same whatever the device locale
        // is; for example, a constant named POST is always sent as post.
        mLikeEndpoint = likeEndpoint.name().toLowerCase(Locale.US);
        mObjectId = objectId;
    }

    @Override public Boolean loadData() throws Exception {
        if (mContext != null) {
            return getService().like(mContext.getKey(), mLikeEndpoint, mObjectId).get();
        } else {
            return getService().like(StatHandler.StatContext.UNKNOWN.getKey(), mLikeEndpoint, mObjectId).get();
        }
    }
}
