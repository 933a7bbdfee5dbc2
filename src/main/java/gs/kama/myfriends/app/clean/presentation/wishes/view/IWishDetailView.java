/*
 * Declares the callback a wish detail view offers to its presenter, for toggling the geo-position
 * button.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.view;

public interface IWishDetailView {

	void showGeoPosButton(boolean show);
}
