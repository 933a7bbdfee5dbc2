/*
 * Followings variant of the shared friends list. Its overrides give AbstractFriendsListFragment a
 * FollowingsRequest, the FOLLOWING type, the followings empty-state helper and the friends theme
 * color. Live subscription messages first run through the base handling. The adapter then changes
 * only when the message concerns a following: the subscribed profile is inserted on follow, and
 * the mutual user's id is dropped on unfollow.
 */
package gs.kama.myfriends.app.ui.fragment.friends;

import android.os.Bundle;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.comet.message.SubscriptionChangedMessage;
import gs.kama.myfriends.app.api.model.profile.SubscribedProfile;
import gs.kama.myfriends.app.api.network.request.subscription.BaseFriendsRequest;
import gs.kama.myfriends.app.api.network.request.subscription.FollowingsRequest;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyDataPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyFollowingsPersonalizationHelper;

public class FollowingsListFragment extends AbstractFriendsListFragment {

    /**
     * The user id is stored under "ARG_USER_ID", the same key string FriendsFragment uses, so it
     * survives recreation from the arguments.
     */
    public static FollowingsListFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("ARG_USER_ID", userId);

        FollowingsListFragment fragment = new FollowingsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void follow(SubscriptionChangedMessage message) {
        super.follow(message);

        // A follow message that is not about a following leaves this list unchanged after the base
        // handling.
        if (message.isFollowing()) {
            getAdapter().insertItem(message.getSubscribedProfile());
        }
    }

    @Override
    protected void unfollow(SubscriptionChangedMessage message) {
        super.unfollow(message);

        // Unfollow is gated the same way, so only following changes remove a row.
        if (message.isFollowing()) {
            getAdapter().removeIfExists(message.getMutualUser().getId());
        }
    }

    @Override
    protected EmptyDataPersonalizationHelper getPersonalizationHelper() {
        return new EmptyFollowingsPersonalizationHelper();
    }

    @Override
    public SubscribedProfile.Type getType() {
        return SubscribedProfile.Type.FOLLOWING;
    }

    @Override
    protected BaseFriendsRequest createRequest(String userId) {
        return new FollowingsRequest(userId);
    }

    @Override
    public int getHeaderColor() {
        return R.color.theme_friends_primary;
    }
}
