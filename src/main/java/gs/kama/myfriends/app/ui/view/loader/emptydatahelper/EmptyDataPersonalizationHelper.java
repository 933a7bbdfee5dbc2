/*
 * Base for empty-view personalizations: subclasses give an icon resource and a text string, and
 * may ask for the profile of mUserId to be loaded first. loadProfileIfNeed sends a ProfileRequest
 * through the given SpiceManagerHelper. On success or failure it asks the attached
 * ContentVisibleController to redraw its empty view, so setVisibleController must be called before
 * the request completes for the refresh to happen.
 */
package gs.kama.myfriends.app.ui.view.loader.emptydatahelper;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.api.model.profile.Gender;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.request.profile.ProfileRequest;
import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;

public abstract class EmptyDataPersonalizationHelper {

    public static final int DEFAULT_RESOURCE_ID = 0;
    /**
     * Null until the profile request succeeds and again after release; subclasses read it to
     * personalize their text.
     */
    protected ProfileWrapper mFullProfile;
    private final String mUserId;
    private ContentVisibleController mVisibleController;

    public EmptyDataPersonalizationHelper(String userId) {
        mUserId = userId;
    }

    public final void setVisibleController(ContentVisibleController visibleController) {
        mVisibleController = visibleController;
    }

    public final void loadProfileIfNeed(SpiceManagerHelper helper) {
        if (needLoadProfile()) {
            helper.executeRequest(new ProfileRequest(mUserId), new RequestListener<ProfileWrapper>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    updateEmptyText();
                }

                @Override
                public void onRequestSuccess(ProfileWrapper profileWrapper) {
                    mFullProfile = profileWrapper;
                    updateEmptyText();
                }
            });
        }
    }

    private final void updateEmptyText() {
        if (mVisibleController != null) {
            mVisibleController.updateEmptyView();
        }
    }

    abstract boolean needLoadProfile();

    public abstract int getEmptyIcon();

    public abstract String getEmptyText();

    /**
     * False when there is no current profile or its id differs from mUserId.
     */
    protected final boolean isMyProfile() {
        ProfileWrapper currentProfile = ProfileWrapper.current();
        return currentProfile != null && currentProfile.getId().equals(mUserId);
    }

    protected final boolean isMyProfileMale() {
        ProfileWrapper currentProfile = ProfileWrapper.current();
        return currentProfile != null && currentProfile.getProfile() != null && Gender.MALE.equals(currentProfile.getProfile().getGender());
    }

    /**
     * Falls back to true while the loaded profile or its gender is unknown, so male variants show
     * until the load finishes.
     */
    protected final boolean isCurrentUserMale() {
        if (mFullProfile != null && mFullProfile.getProfile() != null && mFullProfile.getProfile().getGender() != null) {
            return mFullProfile.getProfile().getGender().equals(Gender.MALE);
        } else {
            return true;
        }
    }

    /**
     * Detaches the controller so a late request callback updates nothing, and drops the loaded
     * profile.
     */
    public final void release() {
        mVisibleController = null;
        mFullProfile = null;
    }
}
