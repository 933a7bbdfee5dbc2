/*
 * Contract for marking a venue as the selection in shared state.
 */
package gs.kama.myfriends.app.clean.domain.wishes.foursquare;

import gs.kama.myfriends.app.clean.data.venue.repository.entity.Venue;

public interface IPlaceHolderInteractor {

  void selectVenue(Venue venue);
}
