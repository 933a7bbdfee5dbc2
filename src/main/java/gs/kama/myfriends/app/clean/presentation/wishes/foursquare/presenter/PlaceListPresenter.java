/*
 * Presents one of two venue lists, id 0 or 1, and shows the results that a PlaceListInteractor
 * pushes back. The constructor subscribes to the interactor's list-selected observable, and
 * requestList asks the interactor for the current list. Each result lands in setVenueList, which
 * drops results carrying another list's id. A result either fills the view or shows an
 * empty-results screen whose button names the other list. bindView and setListId should come
 * before requestList, which calls the view directly.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.presenter;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.clean.data.utils.observer.MultipleUpdateObserver;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.VenueList;
import gs.kama.myfriends.app.clean.domain.wishes.foursquare.IPlaceListInteractor;
import gs.kama.myfriends.app.clean.domain.wishes.foursquare.PlaceListInteractor;
import gs.kama.myfriends.app.clean.domain.wishes.model.VenueListData;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.IPlaceListView;
import gs.kama.myfriends.app.event.place.VenueEvent;
import gs.kama.myfriends.app.locale.Localization;

import java.util.Observable;

public class PlaceListPresenter implements IPlaceListPresenter {
	private static final int FIRST_SEARCH_LIST_ID = 0;
	private static final int SECOND_SEARCH_LIST_ID = 1;

	private IPlaceListView mView;
	/** IdList */ private int mListId;


	public PlaceListPresenter() {
		mInteractor = new PlaceListInteractor();

		if (mInteractor != null) {
			mInteractor.detectListSelected()
					   .addObserver(new MultipleUpdateObserver<VenueListData>() {
						   @Override
						   public void mfUpdate(Observable observable, VenueListData data) {
							   setVenueList(data);
						   }
					   });
		}
	}

	IPlaceListInteractor mInteractor;

	@Override
	public void setListId(int listId) {
		mListId = listId;
	}

	@Override
	public void bindView(IPlaceListView view) {
		mView = view;
	}

	@Override
	public void release() {
		mView = null;

		if (mInteractor != null)
		{
			mInteractor.release();
			mInteractor = null;
		}
	}

	public void requestList() {
		mView.showProgress();
		requestList(mListId);
	}

	public void requestAnotherList() {
		EventBus eventBus = EventBus.getDefault();
		// Other listeners learn the other list's id before it is requested; mListId is not changed
		// here.
		eventBus.post(new VenueEvent.VenueSearchListChangeEvent(getAnotherListID(mListId)));

		requestList(getAnotherListID(mListId));
	}

	private void setVenueList(VenueListData data) {
		// Example: with mListId 0, a result for list 1 returns at once and leaves the view
		// untouched.
		if (mListId != data.getListId()) {
			return;
		}
        
		mView.hideProgress();
        
        VenueList venueList = data.getVenueList();
		if (venueList != null && venueList.getVenues() != null && venueList.getVenues().size() > 0) {
			mView.showList(venueList.getVenues(), data.getSearchString());
		} else {
			mView.hideProgress();
			String errorString = Localization.getString("$wish.venuesSearch.noResults.info.nearest");
			String buttonText = null;

			// The button label is set only when a bound city exists, and it names the other list.
			// For example, with list 1 shown it reads the localized nearest label in upper case.
			if (mInteractor != null && mInteractor.getBoundCity() != null) {
				buttonText = getPlaceName(mListId == FIRST_SEARCH_LIST_ID ? SECOND_SEARCH_LIST_ID : FIRST_SEARCH_LIST_ID).toUpperCase();
			}

			mView.showErrorScreen(errorString, buttonText);
		}
	}

	private String getPlaceName(int listId) {
		if (listId == FIRST_SEARCH_LIST_ID) {
			return Localization.getString("$wish.venuesSearch.navBar.nearest");
		} else if (listId == SECOND_SEARCH_LIST_ID) {
			if (mInteractor != null && mInteractor.getBoundCity() != null) {
				return mInteractor.getBoundCity().getName();
			}
		}

		// Reached for any id other than 0 or 1, and for id 1 when there is no bound city.
		return "";
	}
	
	private void requestList(int listId) {
		if (mInteractor != null) {
			mInteractor.requestVenueList(listId);
		}
	}

	private int getAnotherListID(int listId) {
		return (listId == FIRST_SEARCH_LIST_ID) ? SECOND_SEARCH_LIST_ID : FIRST_SEARCH_LIST_ID;
	}
}
