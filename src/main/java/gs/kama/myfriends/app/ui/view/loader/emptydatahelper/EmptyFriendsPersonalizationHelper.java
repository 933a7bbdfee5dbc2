/*
 * Gives the empty friends view the friends illustration and the friends sidebar text string; its
 * user id is null and it never loads a profile.
 */
package gs.kama.myfriends.app.ui.view.loader.emptydatahelper;

import gs.kama.myfriends.app.R;

public class EmptyFriendsPersonalizationHelper extends EmptyDataPersonalizationHelper {

    public EmptyFriendsPersonalizationHelper() {
        super(null);
    }

    @Override
    public int getEmptyIcon() {
        return R.drawable.img_empty_friends;
    }

    @Override
    public String getEmptyText() {
        return "$emptySidebar.textFriends";
    }

    @Override
    boolean needLoadProfile() {
        return false;
    }
}
