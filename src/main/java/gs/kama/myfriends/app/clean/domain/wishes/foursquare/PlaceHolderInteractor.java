/*
 * Stores a chosen venue as the selection in the shared MapPlaceModel. A null venue or a missing
 * model leaves the selection unchanged.
 */
package gs.kama.myfriends.app.clean.domain.wishes.foursquare;

import gs.kama.myfriends.app.clean.data.venue.repository.entity.Venue;
import gs.kama.myfriends.app.clean.domain.wishes.model.MapPlaceModel;

public class PlaceHolderInteractor implements IPlaceHolderInteractor {

  private MapPlaceModel mModel;

  public PlaceHolderInteractor() {
    mModel = MapPlaceModel.getInstance();
  }

  //
  // Data
  //

  @Override public void selectVenue(final Venue venue) {
    if (mModel != null && venue != null) {
      mModel.setSelectedVenue(venue);
    }
  }
}
