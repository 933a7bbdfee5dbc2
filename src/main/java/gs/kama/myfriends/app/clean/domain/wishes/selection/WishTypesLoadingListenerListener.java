/*
 * Callback through which WishTypesInteractor delivers the mapped wish types, an empty list when
 * the repository returned none.
 */
package gs.kama.myfriends.app.clean.domain.wishes.selection;

import gs.kama.myfriends.app.api.model.wish.WishType;

import java.util.List;

public interface WishTypesLoadingListenerListener {
	void onLoadFinished(List<WishType> wishTypes);
}
