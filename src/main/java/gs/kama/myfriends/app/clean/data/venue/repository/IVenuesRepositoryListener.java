/*
 * Receives a venue search outcome: the loaded VenueList, or an error message.
 */
package gs.kama.myfriends.app.clean.data.venue.repository;

import gs.kama.myfriends.app.clean.data.venue.repository.entity.VenueList;

public interface IVenuesRepositoryListener {

    void onLoadComplete(VenueList venueList);

    void onLoadError(String message);

}
