package gs.kama.myfriends.app.clean.presentation.wishes.presenter;

import gs.kama.myfriends.app.clean.presentation.wishes.view.IWishDetailView;

public final class IWishDetailPresenter$_CC {

    /**
     * Forwards to bindView with a cast; any other object type throws ClassCastException.
     */
    public static void $default$bindView(IWishDetailPresenter $this, Object wishDetailView) {
        $this.bindView((IWishDetailView) wishDetailView);
    }
}
