/*
 * Contract shared by the cache, local and cloud wish type sources: a load that may answer through
 * the listener, the return value or neither, and a save.
 */
package gs.kama.myfriends.app.clean.data.wishes.selection.repository.datasource;

import gs.kama.myfriends.app.clean.data.wishes.selection.repository.WishTypesFromSourceLoadingListener;
import gs.kama.myfriends.app.clean.data.wishes.selection.repository.entity.WishTypeNetworkObject;

import java.util.List;

public interface IWishTypeDataSource {
    List<WishTypeNetworkObject> loadWishTypes(WishTypesFromSourceLoadingListener listener);
    void saveWishTypes(List<WishTypeNetworkObject> wishTypes);
}
