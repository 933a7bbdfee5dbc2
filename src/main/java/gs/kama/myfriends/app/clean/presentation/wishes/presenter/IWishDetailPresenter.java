/*
 * Presenter contract for the wish detail screen, adding view binding and a helper that casts a
 * plain object to the detail view.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.presenter;

import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.wishes.view.IWishDetailView;

public interface IWishDetailPresenter extends BasePresenter<IWishDetailView> {

    void bindView(IWishDetailView wishDetailView);

    /**
     * Throws ClassCastException when the object is not an IWishDetailView.
     */
    static void bindUntypedView(IWishDetailPresenter presenter, Object wishDetailView) {
        presenter.bindView((IWishDetailView) wishDetailView);
    }
}
