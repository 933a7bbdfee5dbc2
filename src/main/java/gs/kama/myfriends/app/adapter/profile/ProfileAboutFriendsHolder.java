/*
 * Binds one followers or following row: it shows the matching count from the adapter profile's
 * subscription info and routes a click to the listener method for that row's type.
 */
package gs.kama.myfriends.app.adapter.profile;

import android.view.View;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.SubscriptionProfileInfo;

/**
 * {@link AbstractProfileAboutDetailHolder} implementation of {@link ProfileAboutFriendsAdapter} for #{@link ProfileFriendsType} types.
 * Must receive {@link OnProfileAboutFriendsClickListener} from constructor, that need to handle item click.
 */
public class ProfileAboutFriendsHolder extends AbstractProfileAboutDetailHolder<OnProfileAboutFriendsClickListener> {

    private View mDivider;

    public ProfileAboutFriendsHolder(View itemView, OnProfileAboutFriendsClickListener itemClickListener) {
        super(itemView, itemClickListener);
        mDivider = itemView.findViewById(R.id.divider);
        // Friends counts cannot be edited here, so the pen icon that this shared row layout
        // carries is hidden once per holder.
        itemView.findViewById(R.id.icon_pen).setVisibility(View.GONE);
    }

    public void bind(ProfileAboutFriendsAdapter adapter, int position) {
        super.bind(adapter, position);

        SubscriptionProfileInfo profileInfo = adapter.getProfile().getSubscriptionProfileInfo();

        // With no subscription info, either row shows "0" rather than an empty text, and the type
        // is never inspected.
        if (profileInfo == null) {
            mDescriptionTextView.setText("0");
            return;
        }

        String description;
        // The cast reads mItem after the base bind above has run for this position, so the base
        // call must stay first.
        ProfileFriendsType type = (ProfileFriendsType) mItem;
        switch (type) {
            case FOLLOWERS:
                description = String.valueOf(profileInfo.getFollowersCount());
                break;
            case FOLLOWING:
                description = String.valueOf(profileInfo.getFollowingsCount());
                break;
            default:
                description = "";
        }
        mDescriptionTextView.setText(description);
    }


    @Override
    protected void onClickView(View v) {
        ProfileFriendsType type = (ProfileFriendsType) mItem;
        switch (type) {
            case FOLLOWERS:
                mItemClickListener.onFollowersItemClick(mItem);
                break;
            // Every type other than FOLLOWERS goes to the following handler; with the two enum
            // values that means FOLLOWING.
            default:
                mItemClickListener.onFollowingItemClick(mItem);

        }
    }
}
