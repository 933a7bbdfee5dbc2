/*
 * Gives the empty wishes view the wishes illustration and the wishes not-found text string; its
 * user id is null and it never loads a profile.
 */
package gs.kama.myfriends.app.ui.view.loader.emptydatahelper;

import gs.kama.myfriends.app.R;

public class EmptyWishesPersonalizationHelper extends EmptyDataPersonalizationHelper {

    public EmptyWishesPersonalizationHelper() {
        super(null);
    }

    @Override
    public int getEmptyIcon() {
        return R.drawable.img_empty_wishes;
    }

    @Override
    public String getEmptyText() {
        return "$wishes.notFoundText";
    }

    @Override
    boolean needLoadProfile() {
        return false;
    }
}
