/*
 * Contract for the wish-type picker presenter: the view binds itself, user choices and close taps
 * come in, and an outside listener receives the chosen type.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.selection.presenter;

import gs.kama.myfriends.app.adapter.wish.WishTypeAdapter;
import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.wishes.selection.view.IWishesTypesView;

public interface IWishesTypesPresenter extends BasePresenter<IWishesTypesView> {

    void bindView(IWishesTypesView view);

    void handleWishSelection(WishType wish);

    void provideWishSelectionListener(WishTypeAdapter.OnWishTypeChooseListener listener);

    void handleCloseBtnClick();

    /**
     * Casts before binding, so passing an object that is not a view throws ClassCastException.
     */
    static void bindUntypedView(IWishesTypesPresenter presenter, Object view) {
        presenter.bindView((IWishesTypesView) view);
    }
}
