/*
 * Callbacks for taps on followers and following rows, each receiving the tapped row's item type.
 */
package gs.kama.myfriends.app.adapter.profile;

public interface OnProfileAboutFriendsClickListener {

    void onFollowersItemClick(AbstractProfileDetailItemType item);
    void onFollowingItemClick(AbstractProfileDetailItemType item);

}
