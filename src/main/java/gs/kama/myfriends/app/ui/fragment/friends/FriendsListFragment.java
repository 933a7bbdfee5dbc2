/*
 * Mutual-friends variant of the shared friends list. Its overrides give
 * AbstractFriendsListFragment a FriendsRequest, the FRIEND type, the friends empty-state helper
 * and the theme color. On follow, a profile is inserted only when the message marks a friendship.
 * On unfollow, the mutual user's id is passed to removeIfExists for every message.
 */
package gs.kama.myfriends.app.ui.fragment.friends;

import android.os.Bundle;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.comet.message.SubscriptionChangedMessage;
import gs.kama.myfriends.app.api.model.profile.SubscribedProfile;
import gs.kama.myfriends.app.api.network.request.subscription.BaseFriendsRequest;
import gs.kama.myfriends.app.api.network.request.subscription.FriendsRequest;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyDataPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyFriendsPersonalizationHelper;

public class FriendsListFragment extends AbstractFriendsListFragment {

    /**
     * Stores the user id under "ARG_USER_ID", matching the key string FriendsFragment uses.
     */
    public static FriendsListFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("ARG_USER_ID", userId);

        FriendsListFragment fragment = new FriendsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void follow(SubscriptionChangedMessage message) {
        super.follow(message);

        // Only messages marked as a friendship add a row, after the base handling runs.
        if (message.isFriend()) {
            getAdapter().insertItem(message.getSubscribedProfile());
        }
    }

    @Override
    protected void unfollow(SubscriptionChangedMessage message) {
        super.unfollow(message);

        // Unlike follow, removal is not gated on the message kind: any unfollow passes the mutual
        // user's id to removeIfExists.
        getAdapter().removeIfExists(message.getMutualUser().getId());
    }

    @Override
    protected EmptyDataPersonalizationHelper getPersonalizationHelper() {
        return new EmptyFriendsPersonalizationHelper();
    }

    @Override
    public SubscribedProfile.Type getType() {
        return SubscribedProfile.Type.FRIEND;
    }

    @Override
    protected BaseFriendsRequest createRequest(String userId) {
        return new FriendsRequest(userId);
    }

    @Override
    public int getHeaderColor() {
        return R.color.theme_friends_primary;
    }
}
