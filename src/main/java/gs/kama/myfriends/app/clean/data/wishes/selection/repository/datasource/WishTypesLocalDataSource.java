/*
 * Holds no data: a load reports a null list to any listener and returns null, and a save discards
 * its input.
 */
package gs.kama.myfriends.app.clean.data.wishes.selection.repository.datasource;

import gs.kama.myfriends.app.clean.data.wishes.selection.repository.WishTypesFromSourceLoadingListener;
import gs.kama.myfriends.app.clean.data.wishes.selection.repository.entity.WishTypeNetworkObject;

import java.util.List;

class WishTypesLocalDataSource implements IWishTypeDataSource {

    @Override
    public List<WishTypeNetworkObject> loadWishTypes(WishTypesFromSourceLoadingListener listener) {
        // The listener is called synchronously, before this method returns.
        if (listener != null) {
            listener.onLoadFinished(null);
        }
        return null;
    }

    @Override
    public void saveWishTypes(List<WishTypeNetworkObject> wishTypes) {
    }

}
