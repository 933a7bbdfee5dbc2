/*
 * Callbacks PlaceMapMarkerView fires on a venue card tap and on wish apply or redo events.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view;

public interface IMapMarkerListener {
    void onEditMarker();
    void onApplyMarkerPlace();
    void onDenyMarkerPlace();
}
