/*
 * Entry point for loading wish types; it returns a list and reports results through the given
 * listener.
 */
package gs.kama.myfriends.app.clean.data.wishes.selection.repository;

import gs.kama.myfriends.app.clean.data.wishes.selection.repository.entity.WishTypeNetworkObject;

import java.util.List;

public interface IWishTypesRepository {
    List<WishTypeNetworkObject> loadWishTypes(WishTypesFromSourceLoadingListener loadingListener);
}
