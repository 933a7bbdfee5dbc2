/*
 * Shows or hides the view's geo-position button by how far the map camera is from the wish. The
 * constructor creates its own interactor and subscribes to its camera-change notifications; each
 * update measures the distance from the wish coordinates to the camera target and passes the
 * result to the bound view. release drops the interactor and the view.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.presenter;

import com.mapbox.mapboxsdk.geometry.LatLng;

import gs.kama.myfriends.app.api.model.wish.Wish;
import gs.kama.myfriends.app.clean.data.utils.observer.MultipleUpdateObserver;
import gs.kama.myfriends.app.clean.domain.wishes.IWishDetailInteractor;
import gs.kama.myfriends.app.clean.domain.wishes.WishDetailInteractor;
import gs.kama.myfriends.app.clean.presentation.wishes.view.IWishDetailView;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.Observable;

public class WishDetailPresenter implements IWishDetailPresenter {

    /**
     * Threshold for distanceTo's result, so a camera 620 away shows the button while one exactly
     * 500 away hides it.
     */
    private static final int MINIMAL_DISTANCE_METTERS = 500;

    private IWishDetailInteractor mInteractor;
    private IWishDetailView mView;
    private Wish mWish;

    public WishDetailPresenter(Wish wish) {
        mWish = wish;

        mInteractor = new WishDetailInteractor();
        if (mInteractor != null) {
            // Every camera position the interactor publishes reaches cameraChangePosition; updates
            // arriving before bindView or after release change nothing, since the view is null
            // then.
            mInteractor.detectCameraChange().addObserver(new MultipleUpdateObserver<LatLng>() {
                @Override
                public void mfUpdate(Observable observable, LatLng latLng) {
                    cameraChangePosition(latLng);
                }
            });
        }
    }

    @Override
    public void bindView(IWishDetailView wishDetailView) {
        mView = wishDetailView;
    }

    @Override
    public void release() {
        if (mInteractor != null) {
            mInteractor.release();
            mInteractor = null;
        }
        mView = null;
    }

    /**
     * Strict greater-than: showGeoPosButton gets true only when the camera is farther than
     * MINIMAL_DISTANCE_METTERS from the wish, for example 501 gives true and 500 gives false.
     */
    private void cameraChangePosition(LatLng latLng) {
        if (mWish != null) {
            final double distance = UIUtils.distanceTo(mWish.getLat(), mWish.getLon(), latLng.getLatitude(), latLng.getLongitude());

            if (mView != null)
                mView.showGeoPosButton(distance > MINIMAL_DISTANCE_METTERS);
        }
    }
}
