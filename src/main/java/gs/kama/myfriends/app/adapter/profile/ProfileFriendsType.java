package gs.kama.myfriends.app.adapter.profile;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;

/**
 * Implementation of {@link AbstractProfileDetailItemType} for friends group.
 * Inform {@link ProfileAboutFriendsAdapter} about which information must be shown in "About" section.
 */
public enum ProfileFriendsType implements AbstractProfileDetailItemType {
    /**
     * Declaration order is the display order used by ProfileAboutFriendsAdapter.
     */
    FOLLOWERS(R.drawable.subscribers_icn, "$profile.followers"), FOLLOWING(R.drawable.subscription_icn, "$profile.followings");

    private int mIconResId;
    private String mTitle;

    ProfileFriendsType(int iconResId, String titleKey) {
        mIconResId = iconResId;
        // Stores the localization key, not the text.
        mTitle = titleKey;
    }

    @Override
    public String getTitle() {
        // Resolved on every call, so the title follows the current localization.
        return Localization.getString(mTitle);
    }

    @Override
    public int getIconResId() {
        return mIconResId;
    }

}
