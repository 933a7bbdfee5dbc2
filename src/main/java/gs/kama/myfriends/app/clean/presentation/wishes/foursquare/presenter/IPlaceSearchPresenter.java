/*
 * Contract for the venue search panel's presenter: it opens and hides the search list, runs a
 * query against the selected page, and handles back presses. backPressed reports whether the press
 * was consumed, and bindUntypedView casts its Object argument to IPlaceSearchView.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.presenter;

import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.IPlaceSearchView;

public interface IPlaceSearchPresenter extends BasePresenter<IPlaceSearchView> {

    public abstract void hideSearchList();

    public abstract void openSearchList();

    public abstract void search(String request);

    public abstract void selectPage(int id);


    boolean backPressed();

	void bindView(IPlaceSearchView iPlaceSearchView);

    static void bindUntypedView(final IPlaceSearchPresenter presenter, final Object iPlaceSearchView) {
        presenter.bindView((IPlaceSearchView) iPlaceSearchView);
    }
}
