/*
 * Feeds the wish type, coordinate and venue id for a map marker into the shared MapPlaceModel, and
 * relays venue selections on that model to one Observable. The constructor subscribes this object
 * as a value listener. detectVenueSelected replaces any earlier observable and deletes its
 * observers, and onVenueSelected forwards the Venue to the current one. Venue list updates arrive
 * but are not acted on. After release the model reference is null, so every setter and callback
 * does nothing.
 */
package gs.kama.myfriends.app.clean.domain.wishes.foursquare;

import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.Venue;
import gs.kama.myfriends.app.clean.domain.wishes.model.MapPlaceModel;
import gs.kama.myfriends.app.clean.domain.wishes.model.VenueListData;

import java.util.Observable;

public class PlaceMapMarkerInteractor implements IPlaceMapMarkerInteractor,
    MapPlaceModel.ValueListener {

  private MfObservable mObservable;
  private MapPlaceModel mModel;

  public PlaceMapMarkerInteractor(){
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

  @Override public void setLatitude(final double latitude) {
    if (mModel != null) {
      mModel.setLatitude(latitude);
    }
  }

  @Override public void setLongitude(final double longitude) {
    if (mModel != null) {
      mModel.setLongitude(longitude);
    }
  }

  /**
   * The id is passed on as given, null included; only a missing model stops it.
   */
  @Override public void setVenueId(final String venueId) {
    if (mModel != null) {
      mModel.setVenueId(venueId);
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
      // Without setChanged, java.util.Observable skips notifyObservers and no observer would hear
      // of the selection.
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
