/*
 * Gives the empty friends feed view the feed illustration and the feed not-found text string; its
 * user id is null and it never loads a profile.
 */
package gs.kama.myfriends.app.ui.view.loader.emptydatahelper;

import gs.kama.myfriends.app.R;

public class EmptyFriendsFeedPersonalizationHelper extends EmptyDataPersonalizationHelper {

    public EmptyFriendsFeedPersonalizationHelper() {
        super(null);
    }

    @Override
    public int getEmptyIcon() {
        return R.drawable.img_empty_feed;
    }

    @Override
    public String getEmptyText() {
        return "$pageFeed.notFoundText";
    }

    @Override
    boolean needLoadProfile() {
        return false;
    }
}
