/*
 * Gives the empty guest view the img_empty_vizitors drawable and the same notifications not-found
 * text string as the notifications helper; it never loads a profile.
 */
package gs.kama.myfriends.app.ui.view.loader.emptydatahelper;

import gs.kama.myfriends.app.R;

public class EmptyGuestPersonalizationHelper extends EmptyDataPersonalizationHelper {

    public EmptyGuestPersonalizationHelper() {
        super(null);
    }

    @Override
    public int getEmptyIcon() {
        return R.drawable.img_empty_vizitors;
    }

    @Override
    public String getEmptyText() {
        return "$notifications.notFoundText";
    }

    @Override
    boolean needLoadProfile() {
        return false;
    }
}
