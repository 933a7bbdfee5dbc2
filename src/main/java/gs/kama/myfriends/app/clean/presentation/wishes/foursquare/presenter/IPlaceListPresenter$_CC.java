package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.presenter;

import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.IPlaceListView;

public final class IPlaceListPresenter$_CC
{
    /**
     * Casts the untyped view to IPlaceListView and forwards it; any other type throws
     * ClassCastException.
     */
    public static void $default$bindView( final IPlaceListPresenter $this, final Object iPlaceListView) {
        $this.bindView((IPlaceListView) iPlaceListView);
    }
}
