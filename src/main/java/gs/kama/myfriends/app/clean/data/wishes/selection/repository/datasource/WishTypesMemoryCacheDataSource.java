/*
 * Keeps the last saved wish type list in one field and returns that same reference on load.
 */
package gs.kama.myfriends.app.clean.data.wishes.selection.repository.datasource;

import gs.kama.myfriends.app.clean.data.wishes.selection.repository.WishTypesFromSourceLoadingListener;
import gs.kama.myfriends.app.clean.data.wishes.selection.repository.entity.WishTypeNetworkObject;

import java.util.List;

class WishTypesMemoryCacheDataSource implements IWishTypeDataSource {

    /**
     * Null until the first save, so an earlier load returns null.
     */
    private List<WishTypeNetworkObject> mWishTypes;

    @Override
    public List<WishTypeNetworkObject> loadWishTypes(WishTypesFromSourceLoadingListener listener) {
        // The listener is never called; callers must use the return value.
        return mWishTypes;
    }

    @Override
    public void saveWishTypes(List<WishTypeNetworkObject> wishTypes) {
        mWishTypes = wishTypes;
    }

}
