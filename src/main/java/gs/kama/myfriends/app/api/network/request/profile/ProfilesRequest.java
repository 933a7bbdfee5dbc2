/*
 * Saves new profile values, with a flag asking the server to send a message, and names the cached
 * self profile for invalidation after the update.
 */
package gs.kama.myfriends.app.api.network.request.profile;

import gs.kama.myfriends.app.api.network.request.BaseCachedRequest;
import gs.kama.myfriends.app.api.network.request.BaseUpdateRequest;
import gs.kama.myfriends.app.api.network.service.ProfileApiService;
import gs.kama.myfriends.app.api.network.service.body.ProfileBody;

import java.util.List;

/**
 * Sets a new profile values
 *
 */
public class ProfilesRequest extends BaseUpdateRequest<Boolean, ProfileApiService> {
    /**
     * Can be passed as the sendMessage argument to turn the message flag on.
     */
    public static final boolean SEND_MESSAGE = true;
    private final ProfileBody.Values mBody;
    private final boolean mSendMessage;

    public ProfilesRequest(boolean sendMessage, ProfileBody.Values body) {
        super(Boolean.class, ProfileApiService.class);
        mBody = body;
        mSendMessage = sendMessage;
    }

    @Override
    public Boolean loadData() throws Exception {
        // The flag and body go to the service unchanged and its Boolean result is returned.
        return getService().setProfileValues(mSendMessage, mBody).get();
    }

    @Override
    protected List<BaseCachedRequest> getInvalidateCacheRequests() {
        return ProfileRequest.getInvalidateCacheRequest();
    }
}
