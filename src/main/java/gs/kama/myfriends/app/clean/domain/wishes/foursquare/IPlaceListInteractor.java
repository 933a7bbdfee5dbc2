/*
 * Contract for requesting venue lists, observing list results, reading the bound city and
 * releasing.
 */
package gs.kama.myfriends.app.clean.domain.wishes.foursquare;

import gs.kama.myfriends.app.api.model.profile.Residence;

import java.util.Observable;

/**
 * Provides information for a venue RecyclerView
 */
public interface IPlaceListInteractor {
  Observable detectListSelected();

  void requestVenueList(int listID);

  Residence getBoundCity();

  void release();
}
