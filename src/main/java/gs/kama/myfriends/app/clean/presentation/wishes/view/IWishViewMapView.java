/*
 * Declares the callback a wish map view offers, to scroll the map to a given position.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.view;

import com.mapbox.mapboxsdk.geometry.LatLng;

public interface IWishViewMapView {
    void showScrollTo(LatLng position);
}
