package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.presenter;

import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.IPlaceSearchView;

public final class IPlaceSearchPresenter$_CC
{
    /**
     * Casts the untyped view to IPlaceSearchView and forwards it; any other type throws
     * ClassCastException.
     */
    public static void $default$bindView( final IPlaceSearchPresenter $this, final Object iPlaceSearchView) {
        $this.bindView((IPlaceSearchView) iPlaceSearchView);
    }
}
