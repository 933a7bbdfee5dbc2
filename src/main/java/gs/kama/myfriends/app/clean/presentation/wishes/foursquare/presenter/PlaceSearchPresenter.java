/*
 * Runs the venue search panel. Opening it sizes the pager by whether the interactor knows a bound
 * city, and searches go to the interactor together with the selected page. The panel hides on
 * request, on a back press, or when the interactor reports a selected venue. mNeedHide records
 * that the panel is open so backPressed can consume the press, and every hide resets the page to
 * 0.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.presenter;

import android.text.TextUtils;

import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.clean.data.utils.observer.MultipleUpdateObserver;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.Venue;
import gs.kama.myfriends.app.clean.domain.wishes.foursquare.IPlaceSearchInteractor;
import gs.kama.myfriends.app.clean.domain.wishes.foursquare.PlaceSearchInteractor;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.IPlaceSearchView;

import java.util.Observable;

public class PlaceSearchPresenter implements IPlaceSearchPresenter {
	private static final int SEARCH_LIST_NUMBER_WITH_BOUND_CITY = 2;
	private static final int SEARCH_LIST_NUMBER_WITHOUT_BOUND_CITY = 1;
	private static final int FIRST_PAGE_ID = 0;

	private IPlaceSearchView mView;
	private int mSelectedPage;
	private boolean mNeedHide;

	private IPlaceSearchInteractor mInteractor;

	public PlaceSearchPresenter() {
		mInteractor = new PlaceSearchInteractor();
		if (mInteractor != null) {
			mInteractor.detectVenueSelected()
					   .addObserver(new MultipleUpdateObserver<Venue>() {
						   @Override
						   public void mfUpdate(Observable observable, Venue data) {
							   // Called from the interactor's venue-selected observable. A null
							   // venue still hides the list but sends no statistic.
							   sendStatisticChooseVenueUIEvent(data);
							   doHideSearchList();
						   }
					   });
		}
	}

	@Override
	public void bindView(IPlaceSearchView view) {
		mView = view;
	}

	@Override
	public void release() {
		if (mInteractor != null) {
			mInteractor.release();
			mInteractor = null;
		}

		mView = null;
	}

	@Override
	public void search(String request) {
		if (mInteractor != null) {
			// The query is forwarded even when it is empty; only non-empty text is counted in
			// statistics.
			mInteractor.placeSearch(request, mSelectedPage);
		}

		if (!TextUtils.isEmpty(request)) {
			sendStatisticDoSearchUIEvent();
		}
	}

	@Override
	public void openSearchList() {
		// Set even when the view or interactor is missing, so a later back press still hides the
		// panel.
		mNeedHide = true;

		if (mView != null && mInteractor != null) {
			int numberOfLists;
			Residence boundCity = mInteractor.getBoundCity();
			String boundCityName;

			// Two pages with a bound city and one without; without a city the name passed is
			// empty.
			if (boundCity != null) {
				numberOfLists = SEARCH_LIST_NUMBER_WITH_BOUND_CITY;
			} else {
				numberOfLists = SEARCH_LIST_NUMBER_WITHOUT_BOUND_CITY;
			}

			boundCityName = boundCity == null ? "" : boundCity.getName();

			mView.setupSearchPage(numberOfLists, boundCityName);
			mView.showSearchList();

			sendStatisticOpenSearchListEvent();
		}
	}

	@Override
	public void hideSearchList() {
		sendStatisticHideUIEvent();
		doHideSearchList();
	}

	private void doHideSearchList() {
		mNeedHide = false;
		// Resetting to page 0 logs a page-change statistic only when a different page was
		// selected.
		selectPage(FIRST_PAGE_ID);

		if (mView != null) {
			mView.hideSearchList();
		}
	}

	@Override
	public void selectPage(int id) {
		// The statistic compares the old and new page before mSelectedPage is overwritten. For
		// example, 1 to 0 sends do_near_menu_planfoursquare, while 0 to 0 sends nothing.
		sendStatisticChooseSearchPageUIEvent(mSelectedPage, id);
		mSelectedPage = id;
	}

	@Override
	public boolean backPressed() {
		// true tells the caller that closing the panel consumed the press; false lets the press
		// pass through.
		if (mNeedHide) {
			sendStatisticHideUIEvent();
			doHideSearchList();
			return true;
		} else {
			return false;
		}
	}




	/**
	 * Sends a screen statistic plus a separate UI-control tap.
	 */
	private void sendStatisticOpenSearchListEvent() {
		String screenId = "planfoursquare";
		String eventId = "tap";
		Grafana.sendScreenStatistic(screenId);
		Grafana.sendUIControlStatistic("open_planfoursquare", eventId);
	}

	private void sendStatisticDoSearchUIEvent() {
		String screenId = "input_planfoursquare";
		String eventId = "text";
		Grafana.sendUIControlStatistic(screenId, eventId);
	}

	private void sendStatisticChooseSearchPageUIEvent(int previously, int now) {
		if (previously == now) {
			return;
		}
		String screenId = (now == FIRST_PAGE_ID ) ? "do_near_menu_planfoursquare" : "do_town_menu_planfoursquare";
		String eventId = "tap";
		Grafana.sendUIControlStatistic(screenId, eventId);
	}

	private void sendStatisticHideUIEvent() {
		String screenId = "close_planfoursquare";
		String eventId = "tap";
		Grafana.sendUIControlStatistic(screenId, eventId);
	}

	private void sendStatisticChooseVenueUIEvent(Venue venue) {
		if (venue == null) {
			return;
		}

		String screenId = "do_foursquare_object";
		String eventId = "tap";
		Grafana.sendUIControlStatistic(screenId, eventId);
	}


}
