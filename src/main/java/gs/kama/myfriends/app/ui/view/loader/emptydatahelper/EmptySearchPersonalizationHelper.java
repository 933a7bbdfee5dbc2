/*
 * Takes a user id but never loads a profile, so the id is never sent in a request; the view always
 * gets the search-cat illustration and search not-found text.
 */
package gs.kama.myfriends.app.ui.view.loader.emptydatahelper;

import gs.kama.myfriends.app.R;

public class EmptySearchPersonalizationHelper extends EmptyDataPersonalizationHelper {

    public EmptySearchPersonalizationHelper(String userId) {
        super(userId);
    }

    @Override
    public int getEmptyIcon() {
        return R.drawable.img_empty_search_cat;
    }

    @Override
    public String getEmptyText() {
        return "$searchResults.notFoundText";
    }

    @Override
    boolean needLoadProfile() {
        return false;
    }
}
