/*
 * Binds one venue to a row view and, on a tap, hands that venue to a new PlaceHolderInteractor.
 * init must run before onItemClick, because the click passes on the venue that init stored.
 * release drops only the view and keeps the venue.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.presenter;

import gs.kama.myfriends.app.clean.data.venue.repository.entity.Venue;
import gs.kama.myfriends.app.clean.domain.wishes.foursquare.PlaceHolderInteractor;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.IPlaceHolderView;
import gs.kama.myfriends.app.util.TextFormatUtils;

public class PlaceHolderPresenter implements IPlaceHolderPresenter {
	private static final double DISTANCE_MULTIPLICATOR_KM = 1.0;
	private IPlaceHolderView mView;
	private Venue mVenue;
	

	@Override
	public void init(IPlaceHolderView view, Venue venue) {
		bindView(view);

		if (mView != null && venue != null) {
			mView.showImage(venue.getIconUrl());
			mView.showName(venue.getName());
			mView.showDescription(venue.getLocation().getAddress());
			// A multiplier of 1.0 means the venue's distance reaches the formatter unscaled.
			mView.showDistance(TextFormatUtils.getLocalizedDistance(venue.getLocation().getDistance(), DISTANCE_MULTIPLICATOR_KM));
		}

		mVenue = venue;
	}

	@Override
	public void bindView(IPlaceHolderView view) {
		this.mView = view;
	}

	@Override
	public void release() {
		this.mView = null;
	}

	@Override
	public void onItemClick() {
		new PlaceHolderInteractor().selectVenue(mVenue);
	}
}
