/*
 * Gives the empty nickname search view the search illustration and the same friends sidebar text
 * string as the friends helper; it never loads a profile.
 */
package gs.kama.myfriends.app.ui.view.loader.emptydatahelper;

import gs.kama.myfriends.app.R;

public class EmptyNicknameSearchPersonalizationHelper extends EmptyDataPersonalizationHelper {

    public EmptyNicknameSearchPersonalizationHelper() {
        super(null);
    }

    @Override
    public int getEmptyIcon() {
        return R.drawable.img_empty_search;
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
