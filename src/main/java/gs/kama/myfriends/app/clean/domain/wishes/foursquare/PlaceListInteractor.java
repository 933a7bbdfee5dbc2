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

/**
 * Provides information for a venue RecyclerView
 */
public class PlaceListInteractor implements IPlaceListInteractor,
    IVenuesRepositoryListener, MapPlaceModel.ValueListener {

  private MfObservable mObservable;
  private MapPlaceModel mModel;
  /**
   * These hold the list id and query of the latest request, and the callbacks use them to tag the
   * result. As a new request cancels the earlier one, they belong to the request that reports.
   */
  private int mListID;
  private String mSearchString;
  /**
   * Kept for all requests, so that a new request cancels the one still running.
   */
  private VenuesRepository mRepository = new VenuesRepository();

  public PlaceListInteractor(){
    mModel = MapPlaceModel.getInstance();
    if (mModel != null) {
      mModel.addValueListener(this);
    }
  }

  //
  // Places
  //

  @Override public void requestVenueList(final int listId) {
    mListID = listId;
    if (mModel != null) {
      // Only positive list ids are restricted to the bound city
      Integer residenceId = null;
      if (listId > 0) {
        Residence residence = mModel.getBoundCity();
        if (residence != null) {
          residenceId = residence.getId();
        }
      }
      // This is the query that PlaceSearchInteractor.placeSearch stores in the model.
      mSearchString = mModel.getQuery();
      mRepository.requestVenues(mModel.getLatitude(), mModel.getLongitude(),
          mModel.getWishType(), mSearchString, residenceId,
          mModel.getPlacesLimit(), this);
    }
  }

  @Override public Observable detectListSelected() {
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
  // Release
  //

  @Override public void release() {
    // Drops observers and detaches from the model; after this, requests and callbacks do nothing.
    clearObservable();
    if (mModel != null) {
      mModel.removeValueListener(this);
      mModel = null;
    }
  }

  //
  // Callbacks
  //

  @Override public void onLoadComplete(final VenueList venueList) {
    if (mModel != null) {
      mModel.setVenueList(mListID, venueList, mSearchString);
    }
  }

  @Override public void onLoadError(final String message) {
    if (mModel != null) {
      // On failure a null list is stored under the same id and query.
      mModel.setVenueList(mListID, null, mSearchString);
    }
  }

  /**
   * Venue selections are not relayed by this interactor.
   */
  @Override public void onVenueSelected(final Venue venue) {

  }

  /**
   * Relays every list update the model reports, including updates this instance did not request.
   */
  @Override public void onSetVenueList(final VenueListData venueListData) {
    if (mObservable != null) {
      mObservable.setChanged();
      mObservable.notifyObservers(venueListData);
    }
  }

  private void clearObservable() {
    if (mObservable != null) {
      mObservable.deleteObservers();
      mObservable = null;
    }
  }
}
