/*
 * Runs venue searches around the coordinate held in the shared MapPlaceModel and writes each
 * result back into that model, tagged with the page id and query. placeSearch stores the query in
 * the model and asks the repository for venues, with this object as the listener. onLoadComplete
 * or onLoadError then calls setVenueList. As a value listener, it also forwards venues selected on
 * the model to the Observable from detectVenueSelected.
 */
package gs.kama.myfriends.app.clean.domain.wishes.foursquare;

import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.venue.repository.IVenuesRepositoryListener;
import gs.kama.myfriends.app.clean.data.venue.repository.VenuesRepository;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.Venue;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.VenueList;
import gs.kama.myfriends.app.clean.domain.wishes.model.MapPlaceModel;
import gs.kama.myfriends.app.clean.domain.wishes.model.VenueListData;

import java.util.Observable;

public class PlaceSearchInteractor implements IPlaceSearchInteractor,
    IVenuesRepositoryListener, MapPlaceModel.ValueListener {

  private MfObservable mObservable;
  private MapPlaceModel mModel;
  /**
   * Starts empty, so a first search with empty text is skipped.
   */
  private String mSearchString = "";
  private int mSearchPageId;
  /**
   * Kept for all searches, so that a new search cancels the request still running.
   */
  private VenuesRepository mRepository = new VenuesRepository();

  public PlaceSearchInteractor(){
    mModel = MapPlaceModel.getInstance();
    if (mModel != null) {
      mModel.addValueListener(this);
    }
  }

  //
  // Places
  //

  @Override public void placeSearch(String searchText, int searchPageId) {
    // The page id is kept even when the search is skipped below, so a later callback reports under
    // this id.
    mSearchPageId = searchPageId;
    // searchText must be non-null. An empty query only runs when the previous query was not empty.
    // For example, previous "" and new "" returns at once, while previous "cafe" and new "" sends
    // a request for "".
    if (searchText.isEmpty() && mSearchString.isEmpty()) {
      return;
    }

    mSearchString = searchText;
    if (mModel != null) {
      mModel.setQuery(mSearchString);
      Residence residence = mModel.getBoundCity();
      Integer residenceId = null;

      // Page id 0 searches without a city limit. Any other id, negative ones included, limits the
      // search to the bound city when one is known.
      if (mSearchPageId != 0) {
        if (residence != null) {
          residenceId = residence.getId();
        }
      }

      mRepository.requestVenues(mModel.getLatitude(), mModel.getLongitude(),
          mModel.getWishType(), mSearchString, residenceId,
          mModel.getPlacesLimit(), this);
    }
  }

  @Override public Observable detectVenueSelected() {
    clearObservable();
    mObservable = new MfObservable();
    return mObservable;
  }

  @Override public Residence getBoundCity() {
    if (mModel != null) {
      return mModel.getBoundCity();
    }

    return null;
  }

  //
  // Callbacks
  //

  @Override public void onLoadComplete(final VenueList venueList) {
    if (mModel != null) {
      // Only the latest search reports, as a new search cancels the earlier request, so the latest
      // page id and query are its own.
      mModel.setVenueList(mSearchPageId, venueList, mSearchString);
    }
  }

  @Override public void onLoadError(final String message) {
    if (mModel != null) {
      // On error the model gets a null list under the same page id and query.
      mModel.setVenueList(mSearchPageId, null, mSearchString);
    }
  }

  @Override public void onVenueSelected(final Venue venue) {
    if (mObservable != null) {
      mObservable.setChanged();
      mObservable.notifyObservers(venue);
    }
  }

  @Override public void onSetVenueList(final VenueListData venueListData) {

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

  private void clearObservable() {
    if (mObservable != null) {
      mObservable.deleteObservers();
      mObservable = null;
    }
  }
}
