/*
 * Writes the wish type, wish position and camera position into the shared MapPlaceModel, and
 * relays venue selections on that model to one Observable. The constructor registers this object
 * for value callbacks. detectVenueSelected replaces any earlier observable, and onVenueSelected
 * pushes the Venue to the current one. After release the model reference is null, so the setters
 * and callbacks do nothing.
 */
package gs.kama.myfriends.app.clean.domain.wishes;

import com.mapbox.mapboxsdk.geometry.LatLng;

import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.Venue;
import gs.kama.myfriends.app.clean.domain.wishes.model.MapPlaceModel;
import gs.kama.myfriends.app.clean.domain.wishes.model.VenueListData;

import java.util.Observable;

public class WishMapInteractor implements IWishMapInteractor,
    MapPlaceModel.ValueListener {

  private MfObservable mObservable;
  private MapPlaceModel mModel;

  public WishMapInteractor(){
    mModel = MapPlaceModel.getInstance();
    if (mModel != null) {
      mModel.addValueListener(this);
    }
  }

  @Override public Observable detectVenueSelected() {
    clearObservable();
    mObservable = new MfObservable();
    return mObservable;
  }

  //
  // Data
  //

  @Override public void setWishType(final int wishType) {
    if (mModel != null) {
      mModel.setWishType(wishType);
    }
  }

  /**
   * A null position is ignored; otherwise latitude and longitude are stored in the model as two
   * separate values.
   */
  @Override public void setWishPosition(final LatLng latLng) {
    if (latLng != null && mModel != null) {
      mModel.setLatitude(latLng.getLatitude());
      mModel.setLongitude(latLng.getLongitude());
    }
  }

  @Override public void setCameraPosition(final LatLng position) {
    if (mModel != null) {
      mModel.setCameraPosition(position);
    }
  }

  //
  // Release
  //

  @Override public void release() {
    clearObservable();
    if (mModel != null) {
      mModel.removeValueListener(this);
      mModel = null;
    }
  }

  //
  // Callbacks
  //

  @Override public void onVenueSelected(final Venue venue) {
    if (mObservable != null) {
      // java.util.Observable only notifies observers after setChanged, so without this call
      // observers would receive nothing.
      mObservable.setChanged();
      mObservable.notifyObservers(venue);
    }
  }

  @Override public void onSetVenueList(final VenueListData venueListData) {

  }

  private void clearObservable() {
    if (mObservable != null) {
      mObservable.deleteObservers();
      mObservable = null;
    }
  }
}
