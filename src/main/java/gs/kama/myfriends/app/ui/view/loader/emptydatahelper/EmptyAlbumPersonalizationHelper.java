/*
 * Gives the empty album view the feed illustration and the album not-found text string; its user
 * id is null and it never loads a profile.
 */
package gs.kama.myfriends.app.ui.view.loader.emptydatahelper;

import gs.kama.myfriends.app.R;

public class EmptyAlbumPersonalizationHelper extends EmptyDataPersonalizationHelper {

    public EmptyAlbumPersonalizationHelper() {
        super(null);
    }

    @Override
    public int getEmptyIcon() {
        return R.drawable.img_empty_feed;
    }

    @Override
    public String getEmptyText() {
        return "$pageAlbumn.notFoundText";
    }

    @Override
    boolean needLoadProfile() {
        return false;
    }
}
