package gs.kama.myfriends.app.clean.presentation.wishes.presenter;

import gs.kama.myfriends.app.clean.presentation.wishes.view.IWishViewMapView;

public final class IWishMapPresenter$_CC {

    /**
     * Forwards to bindView with a cast; any other object type throws ClassCastException.
     */
    public static void $default$bindView(IWishMapPresenter $this, Object mapView) {
        $this.bindView((IWishViewMapView) mapView);
    }
}
