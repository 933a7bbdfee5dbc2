/*
 * Commands for a map marker view: expand or collapse it, fill the venue text, and open the edit
 * menu.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view;

public interface IPlaceMapMarkerView {
    void showEditState();

    void showSimpleState();

    void showVenue(String name, String description);

    void showEditDialog();
}
