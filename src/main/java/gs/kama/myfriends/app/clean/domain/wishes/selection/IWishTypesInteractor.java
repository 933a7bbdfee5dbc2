/*
 * Contract for loading wish types, with results delivered to a listener rather than returned.
 */
package gs.kama.myfriends.app.clean.domain.wishes.selection;

public interface IWishTypesInteractor {
	void loadWishTypes(WishTypesLoadingListenerListener listener);
}
