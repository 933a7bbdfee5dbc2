/*
 * Drives the map marker used to pick a place. It tracks the camera, feeds coordinates and the
 * chosen venue id to a PlaceMapMarkerInteractor, and switches the view between a venue card in
 * edit state and a simple state. Camera moves are debounced on a Handler: each accepted move
 * cancels pending work and schedules one of two runnables 500 ms later. mApplyedVenue is shared by
 * the interactor's venue-selected callback, the dialog actions and that debounce choice.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.presenter;

import android.os.Handler;

import com.mapbox.mapboxsdk.geometry.LatLng;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.clean.data.utils.observer.MultipleUpdateObserver;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.Venue;
import gs.kama.myfriends.app.clean.domain.wishes.foursquare.BoundCityInteractor;
import gs.kama.myfriends.app.clean.domain.wishes.foursquare.IPlaceMapMarkerInteractor;
import gs.kama.myfriends.app.clean.domain.wishes.foursquare.PlaceMapMarkerInteractor;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.IPlaceMapMarkerView;
import gs.kama.myfriends.app.event.place.VenueEvent;
import gs.kama.myfriends.app.event.wish.WishEvent;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.Observable;

public class PlaceMapMarkerPresenter implements IPlaceMapMarkerPresenter {
    private static final double DEFAULT_ALTITUDE = 0.0;
	private static final double DEFAULT_LONGITUDE = 0.0;
	private static final double DEFAULT_LATITUDE = 0.0;
	private static final String NO_VENUE_ID = null;
	private static final long TIME_DELAY_MILLISEC = 500;
	private static final double PLACE_PRECISION = 20.0;

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the presenter must be
	 * built on a Looper thread, and both runnables run there.
	 */
	private final Handler mHandler = new Handler();

    /**
     * Posted when the camera settles farther than PLACE_PRECISION from the applied venue. It
     * broadcasts a wish-change event, then looks up the bound city for the new position.
     */
    private Runnable mChangeStateRunnable = new Runnable() {
		@Override
		public void run() {
			EventBus eventBus = EventBus.getDefault();
			eventBus.post(new WishEvent.WishWannaChangeEvent());
			requestBoundCity();
		}
	};

	/**
	 * Posted when no venue is applied or the camera is within PLACE_PRECISION of it. It refreshes
	 * the bound city and restores the view for the applied venue.
	 */
	private Runnable mBaseStateRunnable = new Runnable() {
		@Override
		public void run() {
			requestBoundCity();
			showDefaultState(mApplyedVenue);
		}
	};

	private LatLng mCurrentPosition;
	private Venue mApplyedVenue;
	private IPlaceMapMarkerView mView;

	public PlaceMapMarkerPresenter() {
        mInteractor = new PlaceMapMarkerInteractor();

        if (mInteractor != null) {
            mInteractor.detectVenueSelected()
                    .addObserver(new MultipleUpdateObserver<Venue>() {
                        @Override
                        public void mfUpdate(Observable observable, Venue data) {
                            venueSelected(data);
                        }
                    });
        }
    }

    private IPlaceMapMarkerInteractor mInteractor;

    @Override
	public void bindView(IPlaceMapMarkerView view) {
		mView = view;
	}

    @Override
    public void release() {
        // Runnables still pending at release are cancelled, so nothing runs after it.
        if (mHandler != null) {
            mHandler.removeCallbacks(mChangeStateRunnable);
            mHandler.removeCallbacks(mBaseStateRunnable);
        }
        mApplyedVenue = null;
        mCurrentPosition = null;
        mView = null;

        if (mInteractor != null)
        {
            mInteractor.release();
            mInteractor = null;
        }
    }

    /**
	 * Закрыть диалог
	 */
	@Override
	public void onDenyMarkerPlace() {
		sendStatisticDenyMarkerPlace();
		showDefaultState(mApplyedVenue);
	}

	/**
	 * Применить результат диалога
	 */
	@Override
	public void onApplyMarkerPlace() {
		// Clears the stored venue and the interactor's venue id before showing the simple state.
		venueSelected(null);
		showDefaultState(null);
	}

	/**
	 * Открыть диалог редактирования
	 */
	@Override
	public void onEditPlaceMapMarker() {
		sendStatisticEditPlaceMarkerUIEvent();
		mView.showEditDialog();
	}

	/**
	 * Сместили камеру карты
	 * @param position новая позиция камеры
	 */
	@Override
	public void onCameraChangePosition(LatLng position) {
		// A null position is ignored, and so is one exactly at latitude, longitude and altitude 0.
		if (position == null ||
		   (position.getLatitude() == DEFAULT_LATITUDE &&
		    position.getLongitude() == DEFAULT_LONGITUDE &&
		    position.getAltitude() == DEFAULT_ALTITUDE)) {
			return;
		}

		// Moves shorter than PLACE_PRECISION (20, in UIUtils.distanceTo units) from the last
		// accepted position are dropped. For example, a 12-unit move changes nothing.
		if (mCurrentPosition != null && UIUtils.distanceTo(mCurrentPosition.getLatitude(),
				mCurrentPosition.getLongitude(),
				position.getLatitude(),
				position.getLongitude()) < PLACE_PRECISION) {
			return;
		}

		// Only accepted positions are stored. Several small moves are therefore accepted once
		// their total distance from the stored point reaches 20.
		mCurrentPosition = position;

		if (mInteractor != null)
		{
			mInteractor.setLongitude(mCurrentPosition.getLongitude());
			mInteractor.setLatitude(mCurrentPosition.getLatitude());
		}

		if (mHandler != null) {
			// Cancelling the pending runnables means only the latest settled position is acted on.
			mHandler.removeCallbacks(mChangeStateRunnable);
			mHandler.removeCallbacks(mBaseStateRunnable);

			// Example: an applied venue 35 away from the new position picks mChangeStateRunnable;
			// one 10 away, or no applied venue at all, picks mBaseStateRunnable.
			if (mApplyedVenue != null && UIUtils.distanceTo(mCurrentPosition.getLatitude(),
					mCurrentPosition.getLongitude(),
					mApplyedVenue.getLocation()
								 .getLatitude(),
					mApplyedVenue.getLocation()
								 .getLongitude()) > PLACE_PRECISION) {
				mHandler.postDelayed(mChangeStateRunnable, TIME_DELAY_MILLISEC);
			} else {
				mHandler.postDelayed(mBaseStateRunnable, TIME_DELAY_MILLISEC);
			}
		}
	}

	/**
	 * Пользователь начал скролить карту
	 */
	@Override
	public void onMapScroll() {
		if (mView != null) {
			mView.showSimpleState();
		}
	}

	/**
	 * Выбрать другое заведение
	 */
	@Override
	public void onChooseAnotherVenue() {
		sendStatisticChooseAnotherVenueUIStatistic();
		venueSelected(null);
		showDefaultState(null);
		EventBus eventBus = EventBus.getDefault();
		// Posted on the default bus after the venue has been cleared.
		eventBus.post(new VenueEvent.VenueSearchEvent());
	}

	/**
	 * Удалить заведение из ввода в приложении
	 */
	@Override
	public void onDeleteVenue() {
		sendStatisticDeleteVenueUIEvent();
		venueSelected(null);
		showDefaultState(null);
	}

	/**
	 * Given a venue, shows its name and address in edit state; given null, shows the simple state.
	 * Does nothing once the view has been released.
	 */
	private void showDefaultState(Venue venue) {
		if (mView != null) {
			if (venue != null) {
				mView.showVenue(venue.getName(), venue.getLocation().getAddress());
				mView.showEditState();
			} else {
				mView.showSimpleState();
			}
		}
	}

	private void requestBoundCity() {
		// Skipped until some camera position has been accepted; each lookup creates a new
		// BoundCityInteractor.
		if (mCurrentPosition != null) {
			BoundCityInteractor boundCityInteractor = new BoundCityInteractor();
			boundCityInteractor.boundCitySearch(mCurrentPosition.getLatitude(), mCurrentPosition.getLongitude());
		}
	}

	/**
	 * The one place that changes the applied venue. It is also the interactor's venue-selected
	 * callback, so outside selections update mApplyedVenue and echo the venue's id back to the
	 * interactor. A null venue sends NO_VENUE_ID, which is null.
	 */
	private void venueSelected(Venue venue) {
		mApplyedVenue = venue;

		if (mInteractor != null)
		{
			mInteractor.setVenueId(venue != null ? venue.getId() : NO_VENUE_ID);
		}
	}




	/**
	 * Each statistic helper sends one UI-control event made of a fixed screen id and the tap event
	 * id.
	 */
	private void sendStatisticDenyMarkerPlace(){
		String screenId = "show_chosed_place_plancreate";
		String eventId = "tap";
		Grafana.sendUIControlStatistic(screenId, eventId);
	}

	private void sendStatisticEditPlaceMarkerUIEvent() {
		String screenId = "open_menu_foursquare_plancreate";
		String eventId = "tap";
		Grafana.sendUIControlStatistic(screenId, eventId);
	}

	private void sendStatisticChooseAnotherVenueUIStatistic() {
		String screenId = "open_planfoursquare_change";
		String eventId = "tap";
		Grafana.sendUIControlStatistic(screenId, eventId);
	}

	private void sendStatisticDeleteVenueUIEvent() {
		String screenId = "do_delete_forsquare_object";
		String eventId = "tap";
		Grafana.sendUIControlStatistic(screenId, eventId);
	}
}
