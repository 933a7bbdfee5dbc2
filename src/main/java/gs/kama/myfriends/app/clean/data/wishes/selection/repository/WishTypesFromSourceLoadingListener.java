/*
 * Callback that receives a loaded list of wish types, which may be null or empty.
 */
package gs.kama.myfriends.app.clean.data.wishes.selection.repository;

import gs.kama.myfriends.app.clean.data.wishes.selection.repository.entity.WishTypeNetworkObject;

import java.util.List;

public interface WishTypesFromSourceLoadingListener {
    void onLoadFinished(List<WishTypeNetworkObject> data);
}
