/*
 * Relays camera position changes from the shared MapPlaceModel to one Observable at a time. The
 * constructor registers this object as a camera listener. detectCameraChange hands out a fresh
 * observable, and each onCameraChangePosition pushes the new LatLng to it. release drops the
 * observers and unregisters, so later callbacks reach nothing.
 */
package gs.kama.myfriends.app.clean.domain.wishes;

import com.mapbox.mapboxsdk.geometry.LatLng;

import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.domain.wishes.model.MapPlaceModel;

import java.util.Observable;

public class WishDetailInteractor implements IWishDetailInteractor,
    MapPlaceModel.CameraListener {

  private MfObservable mObservable;
  private MapPlaceModel mModel;

  public WishDetailInteractor(){
    mModel = MapPlaceModel.getInstance();
    if (mModel != null) {
      mModel.addCameraListener(this);
    }
  }

  /**
   * Calling this again detaches every observer of the earlier observable, so only the newest
   * caller receives camera updates.
   */
  @Override public Observable detectCameraChange() {
    clearObservable();
    mObservable = new MfObservable();
    return mObservable;
  }

  //
  // Release
  //

  @Override public void release() {
    clearObservable();
    if (mModel != null) {
      mModel.removeCameraListener(this);
      mModel = null;
    }
  }

  //
  // Callbacks
  //

  @Override public void onCameraChangePosition(final LatLng latLng) {
    if (mObservable != null) {
      mObservable.setChanged();
      mObservable.notifyObservers(latLng);
    }
  }

  private void clearObservable() {
    if (mObservable != null) {
      mObservable.deleteObservers();
      mObservable = null;
    }
  }
}
