/*
 * Contract for running venue searches, observing venue selection, reading the bound city and
 * releasing.
 */
package gs.kama.myfriends.app.clean.domain.wishes.foursquare;

import gs.kama.myfriends.app.api.model.profile.Residence;

import java.util.Observable;

public interface IPlaceSearchInteractor {
  Observable detectVenueSelected();

  void placeSearch(String query, int listID);

  Residence getBoundCity();

  void release();
}
