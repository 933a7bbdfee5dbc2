/*
 * Gives the empty followings view the friends illustration and the followings sidebar text string;
 * its user id is null and it never loads a profile.
 */
package gs.kama.myfriends.app.ui.view.loader.emptydatahelper;

import gs.kama.myfriends.app.R;

public class EmptyFollowingsPersonalizationHelper extends EmptyDataPersonalizationHelper {

    public EmptyFollowingsPersonalizationHelper() {
        super(null);
    }

    @Override
    public int getEmptyIcon() {
        return R.drawable.img_empty_friends;
    }

    @Override
    public String getEmptyText() {
        return "$emptySidebar.textFollowings";
    }

    @Override
    boolean needLoadProfile() {
        return false;
    }
}
