/*
 * Supplies the friends block of a profile's About section as two fixed rows, followers then
 * following, each built as a ProfileAboutFriendsHolder that sends its clicks to the given
 * listener.
 */
package gs.kama.myfriends.app.adapter.profile;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;

import java.util.ArrayList;

/**
 * {@link AbstractProfileAboutDetailsAdapter} implementation that hold friend details in "About" section in {@link ProfileAboutFragment}
 */
public class ProfileAboutFriendsAdapter extends AbstractProfileAboutDetailsAdapter<OnProfileAboutFriendsClickListener> {

    public ProfileAboutFriendsAdapter(Context context, OnProfileAboutFriendsClickListener listener) {
        super(context, listener);
        // Replaces the inherited item list so the rows never depend on the profile; list order is
        // adapter position, so FOLLOWERS is position 0 and FOLLOWING position 1.
        mItems = new ArrayList<>();
        mItems.add(ProfileFriendsType.FOLLOWERS);
        mItems.add(ProfileFriendsType.FOLLOWING);
    }

    @Override
    public ProfileAboutFriendsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same detail row layout as the main About list; the holder hides its
        // edit pen.
        return new ProfileAboutFriendsHolder(mLayoutInflater.inflate(R.layout.list_item_profile_about_detail, parent, false), mItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ProfileAboutFriendsHolder) holder).bind(this, position);
    }
}
