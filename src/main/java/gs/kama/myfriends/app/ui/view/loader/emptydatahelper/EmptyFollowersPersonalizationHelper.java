/*
 * Gives the empty followers view the friends illustration and the followers sidebar text string;
 * its user id is null and it never loads a profile.
 */
package gs.kama.myfriends.app.ui.view.loader.emptydatahelper;

import gs.kama.myfriends.app.R;

public class EmptyFollowersPersonalizationHelper extends EmptyDataPersonalizationHelper {

    public EmptyFollowersPersonalizationHelper() {
        super(null);
    }

    @Override
    public int getEmptyIcon() {
        return R.drawable.img_empty_friends;
    }

    @Override
    public String getEmptyText() {
        return "$emptySidebar.textFollowers";
    }

    @Override
    boolean needLoadProfile() {
        return false;
    }
}
