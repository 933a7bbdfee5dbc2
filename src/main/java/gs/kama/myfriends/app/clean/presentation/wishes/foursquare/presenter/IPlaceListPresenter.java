/*
 * Contract for a presenter that drives one venue list, chosen by an integer list id.
 * bindUntypedView casts an Object to IPlaceListView and throws ClassCastException for any other
 * type.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.presenter;

import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.IPlaceListView;

public interface IPlaceListPresenter extends BasePresenter<IPlaceListView> {

    public abstract void setListId(int listId);


    void bindView(IPlaceListView iPlaceListView);

    static void bindUntypedView(final IPlaceListPresenter presenter, final Object iPlaceListView) {
        presenter.bindView((IPlaceListView) iPlaceListView);
    }
}
