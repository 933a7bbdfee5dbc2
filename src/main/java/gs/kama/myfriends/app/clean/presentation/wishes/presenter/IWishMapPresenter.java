/*
 * Presenter contract for the wish map screen: the view reports camera moves, map taps and the
 * user's accept or reject of the current position.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.presenter;

import com.mapbox.mapboxsdk.geometry.LatLng;

import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.wishes.view.IWishViewMapView;

public interface IWishMapPresenter extends BasePresenter<IWishViewMapView> {

    void bindView(IWishViewMapView mapView);

    void onCameraChangePosition(LatLng cameraPosition);

    void onApplyCurrentPosition();

    void onDenyCurrentPosition();

    void onMapClick(LatLng latLngClicked);

    /**
     * Casts the object to IWishViewMapView, so any other type throws ClassCastException.
     */
    static void bindUntypedView(IWishMapPresenter presenter, Object mapView) {
        presenter.bindView((IWishViewMapView) mapView);
    }
}
