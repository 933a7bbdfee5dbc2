/*
 * Chooses the position for a wish on the map and scrolls the view to it. The presenter keeps two
 * positions: the latest camera target reported by the view, and the last applied position. A map
 * tap, a venue picked through the interactor's venue-selected notifications, or accepting the
 * current camera target each become the applied position and scroll the view there; rejecting
 * scrolls back to the last applied one. A view must be bound before any of these events arrive,
 * because they call it directly.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.presenter;

import com.mapbox.mapboxsdk.geometry.LatLng;

import gs.kama.myfriends.app.clean.data.utils.observer.MultipleUpdateObserver;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.Location;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.Venue;
import gs.kama.myfriends.app.clean.domain.wishes.IWishMapInteractor;
import gs.kama.myfriends.app.clean.domain.wishes.WishMapInteractor;
import gs.kama.myfriends.app.clean.presentation.wishes.view.IWishViewMapView;

import java.util.Observable;

public class WishMapPresenter implements IWishMapPresenter {

    private IWishMapInteractor mInteractor;
    private IWishViewMapView mView;
    /**
     * Last camera target reported by the view; becomes the applied position only when
     * onApplyCurrentPosition is called.
     */
    private LatLng mCurrentPosition;
    /**
     * Last position that was applied; null until the first apply and the target of
     * onDenyCurrentPosition.
     */
    private LatLng mApplyedPosition;

    public WishMapPresenter(int wishTypeId, LatLng wishPosition) {
        mInteractor = new WishMapInteractor();
        if (mInteractor != null) {
            mInteractor.setWishType(wishTypeId);
            mInteractor.setWishPosition(wishPosition);
            mInteractor.detectVenueSelected().addObserver(new MultipleUpdateObserver<Venue>() {
                @Override
                public void mfUpdate(Observable observable, Venue venue) {
                    venueSelected(venue);
                }
            });
        }
    }

    @Override
    public void bindView(IWishViewMapView eventViewMapView) {
        mView = eventViewMapView;
    }

    @Override
    public void release() {
        if (mInteractor != null) {
            mInteractor.release();
            mInteractor = null;
        }
        mView = null;
    }

    @Override
    public void onCameraChangePosition(LatLng latLng) {
        // Stored even when the interactor is already released, so applying still uses the newest
        // camera target.
        mCurrentPosition = latLng;
        if (mInteractor != null)
            mInteractor.setCameraPosition(latLng);
    }

    @Override
    public void onApplyCurrentPosition() {
        applyPosition(mCurrentPosition);
    }

    @Override
    public void onDenyCurrentPosition() {
        // Scrolls back to the last applied position, undoing a camera move the user rejected.
        mView.showScrollTo(mApplyedPosition);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        applyPosition(latLng);
    }

    //-- private methods
    private void venueSelected(Venue venue) {
        // Venue coordinates are converted to a Mapbox LatLng so they go through the same apply
        // path as a map tap.
        final Location location = venue.getLocation();
        applyPosition(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    /**
     * A null position is still stored, clearing the applied position, but produces no scroll.
     */
    private void applyPosition(LatLng clickedLatLng) {
        mApplyedPosition = clickedLatLng;
        if (mApplyedPosition != null) {
            mView.showScrollTo(mApplyedPosition);
        }
    }
}
