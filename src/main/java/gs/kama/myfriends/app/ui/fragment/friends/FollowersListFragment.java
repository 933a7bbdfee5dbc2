/*
 * Followers variant of the shared friends list. Its overrides give AbstractFriendsListFragment a
 * FollowersRequest, the FOLLOWER type, the followers empty-state helper and the friends theme
 * color. Live subscription messages first run through the base handling. The adapter then changes
 * only when the message concerns a follower: the subscribed profile is inserted on follow, and the
 * mutual user's id is dropped on unfollow.
 */
package gs.kama.myfriends.app.ui.fragment.friends;

import android.os.Bundle;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.comet.message.SubscriptionChangedMessage;
import gs.kama.myfriends.app.api.model.profile.SubscribedProfile;
import gs.kama.myfriends.app.api.network.request.subscription.BaseFriendsRequest;
import gs.kama.myfriends.app.api.network.request.subscription.FollowersRequest;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyDataPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyFollowersPersonalizationHelper;

public class FollowersListFragment extends AbstractFriendsListFragment {

    /**
     * The user id travels in the arguments Bundle under "ARG_USER_ID", the same key string
     * FriendsFragment uses, so it is kept whenever the fragment is recreated from its arguments.
     */
    public static FollowersListFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("ARG_USER_ID", userId);

        FollowersListFragment fragment = new FollowersListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void follow(SubscriptionChangedMessage message) {
        super.follow(message);

        // A follow message that is not about a follower leaves this list unchanged after the base
        // handling.
        if (message.isFollower()) {
            getAdapter().insertItem(message.getSubscribedProfile());
        }
    }

    @Override
    protected void unfollow(SubscriptionChangedMessage message) {
        super.unfollow(message);

        // Unfollow is gated the same way, so removal happens only for follower changes.
        if (message.isFollower()) {
            getAdapter().removeIfExists(message.getMutualUser().getId());
        }
    }

    @Override
    protected EmptyDataPersonalizationHelper getPersonalizationHelper() {
        return new EmptyFollowersPersonalizationHelper();
    }

    @Override
    public SubscribedProfile.Type getType() {
        return SubscribedProfile.Type.FOLLOWER;
    }

    @Override
    protected BaseFriendsRequest createRequest(String userId) {
        return new FollowersRequest(userId);
    }

    @Override
    public int getHeaderColor() {
        return R.color.theme_friends_primary;
    }
}
