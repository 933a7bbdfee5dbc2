/*
 * Reuses the friends list adapter and changes only the data source: the constructor swaps in the
 * filtered subscriptions URI, and isFiltered reports true.
 */
package gs.kama.myfriends.app.adapter.friends;

import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.ui.fragment.friends.AbstractFriendsListFragment;

/**
 * Friends list over the rows a search stored with filtered = 1.
 */
public class FilteredFriendsListAdapter extends FriendsListAdapter {

    public FilteredFriendsListAdapter(AbstractFriendsListFragment fragment) {
        super(fragment);
        mUri = DefaultContract.Subscription.SUBSCRIPTIONS_PROFILE_FILTERED_URI;
    }

    @Override
    protected boolean isFiltered() {
        return true;
    }
}
