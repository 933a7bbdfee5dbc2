/*
 * Contract for setting the wish type, coordinate and venue id, observing venue selection, and
 * releasing.
 */
package gs.kama.myfriends.app.clean.domain.wishes.foursquare;

import java.util.Observable;

public interface IPlaceMapMarkerInteractor {
  Observable detectVenueSelected();

  void setWishType(int wishType);
  void setLatitude(double latitude);
  void setLongitude(double longitude);
  void setVenueId(String venueId);

  void release();
}
