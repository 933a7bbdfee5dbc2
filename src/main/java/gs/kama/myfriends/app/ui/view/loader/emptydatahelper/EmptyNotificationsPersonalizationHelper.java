/*
 * Gives the empty notifications view the notifications illustration and the notifications
 * not-found text string; its user id is null and it never loads a profile.
 */
package gs.kama.myfriends.app.ui.view.loader.emptydatahelper;

import gs.kama.myfriends.app.R;

public class EmptyNotificationsPersonalizationHelper extends EmptyDataPersonalizationHelper {

    public EmptyNotificationsPersonalizationHelper() {
        super(null);
    }

    @Override
    public int getEmptyIcon() {
        return R.drawable.img_empty_notifications;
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
