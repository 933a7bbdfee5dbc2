package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.presenter;

import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.IPlaceHolderView;

public final class IPlaceHolderPresenter$_CC
{
    /**
     * Casts the untyped view to IPlaceHolderView and forwards it; any other type throws
     * ClassCastException.
     */
    public static void $default$bindView( final IPlaceHolderPresenter $this, final Object iPlaceHolderView) {
        $this.bindView((IPlaceHolderView) iPlaceHolderView);
    }
}
