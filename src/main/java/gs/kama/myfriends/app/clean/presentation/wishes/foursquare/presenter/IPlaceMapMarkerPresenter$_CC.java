package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.presenter;

import gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view.IPlaceMapMarkerView;

public final class IPlaceMapMarkerPresenter$_CC
{
    /**
     * Casts the untyped view to IPlaceMapMarkerView and forwards it; any other type throws
     * ClassCastException.
     */
    public static void $default$bindView( final IPlaceMapMarkerPresenter $this, final Object iPlaceMapMarkerView) {
        $this.bindView((IPlaceMapMarkerView) iPlaceMapMarkerView);
    }
}
