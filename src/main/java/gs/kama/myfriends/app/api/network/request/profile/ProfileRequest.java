/*
 * Loads a profile, either the signed-in user's through the "self" id or another user's, saves it
 * to the local database and, when it belongs to the current user, replaces the shared current
 * profile and tracks it. Results are cached per user with a one-millisecond lifetime and cache
 * fallback on error enabled; a profile taken from cache after an error still goes through the
 * current-user update. Update requests reuse getInvalidateCacheRequest to drop the self entry.
 */
package gs.kama.myfriends.app.api.network.request.profile;

import android.text.TextUtils;

import com.blandware.android.atleap.AppContext;

import gs.kama.myfriends.app.analytics.pushwoosh.PushWooshTracker;
import gs.kama.myfriends.app.api.model.profile.FullProfile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.request.BaseCachedRequest;
import gs.kama.myfriends.app.api.network.service.ProfileApiService;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides information about user's profile or the desired user
 *
 */
public class ProfileRequest extends BaseCachedRequest<ProfileWrapper, ProfileApiService> {
    private static final String SELF = "self";
    private final String mUserId;

    public ProfileRequest() {
        this(SELF);
    }

    public ProfileRequest(String userId) {
        super(ProfileWrapper.class, ProfileApiService.class);
        mUserId = userId;
    }

    @Override
    public ProfileWrapper loadData() throws Exception {
        // A null or empty id falls back to "self", so the service always receives an id.
        String userId = TextUtils.isEmpty(mUserId) ? SELF : mUserId;
        ProfileWrapper profileWrapper = getService().getProfile(userId).get();
        updateCurrentUser(profileWrapper);
        // A database write failure is only logged, so the network result is still returned to the
        // caller.
        try {
            DefaultDatabaseHelper helper = DefaultDatabaseHelper.getInstance(AppContext.getContext());
            helper.getDao(FullProfile.class).createOrUpdate(profileWrapper.getProfile());
        } catch (Exception e) {
            L.e("Error updating profile", e);
        }
        return profileWrapper;
    }

    private void updateCurrentUser(ProfileWrapper profileWrapper) {
        // Besides "self" and empty ids, an explicit id equal to the current profile's id also
        // counts as the current user.
        if (TextUtils.isEmpty(mUserId) || SELF.equals(mUserId) || mUserId.equals(ProfileWrapper.current().getId())) {
            PushWooshTracker.trackProfile();
            ProfileWrapper.setCurrent(profileWrapper);
        }
    }

    @Override
    protected void onLoadedFromCacheAfterError(ProfileWrapper response) {
        updateCurrentUser(response);
    }

    @Override
    public String getCacheKey() {
        // Self requests are keyed by the signed-in account id, so they share one entry with
        // explicit-id requests for that user, e.g. profiles.<account id>.
        String userId = TextUtils.isEmpty(mUserId) || SELF.equals(mUserId) ? AccountUtils.getCurrentUserId() : mUserId;
        return "profiles." + userId;
    }

    public static List<BaseCachedRequest> getInvalidateCacheRequest() {
        List<BaseCachedRequest> requests = new ArrayList<BaseCachedRequest>();
        requests.add(new ProfileRequest());
        return requests;
    }

    @Override
    public long getCacheDuration() {
        // One millisecond leaves entries stale almost at once.
        return 1;
    }

    @Override
    protected boolean isLoadFromCacheIfErrorEnabled() {
        return true;
    }
}
