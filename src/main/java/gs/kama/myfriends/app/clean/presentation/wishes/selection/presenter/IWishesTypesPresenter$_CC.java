package gs.kama.myfriends.app.clean.presentation.wishes.selection.presenter;

import gs.kama.myfriends.app.clean.presentation.wishes.selection.view.IWishesTypesView;

public final class IWishesTypesPresenter$_CC {
    /**
     * Casts the untyped view. Anything that is not an IWishesTypesView throws ClassCastException.
     */
    public static void $default$bindView(IWishesTypesPresenter $this, Object view) {
        $this.bindView((IWishesTypesView) view);
    }
}
