/*
 * Contract for a presenter that fills one venue row's view and reacts to a tap on it.
 * bindUntypedView casts an Object to IPlaceHolderView, so an object of another type throws
 * ClassCastException.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.presenter;

import gs.kama.myfriends.app.clean.data.venue.repository.entity.Venue;
import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.IPlaceHolderView;

public interface IPlaceHolderPresenter extends BasePresenter<IPlaceHolderView> {
    void init(IPlaceHolderView view, Venue venue);
    void onItemClick();

    void bindView(IPlaceHolderView iPlaceHolderView);

    static void bindUntypedView(final IPlaceHolderPresenter presenter, final Object iPlaceHolderView) {
        presenter.bindView((IPlaceHolderView) iPlaceHolderView);
    }
}
