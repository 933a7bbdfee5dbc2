/*
 * Contract for writing the wish type, wish position and camera position into shared map state,
 * observing venue selection, and releasing.
 */
package gs.kama.myfriends.app.clean.domain.wishes;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.Observable;

public interface IWishMapInteractor {
  Observable detectVenueSelected();

  void setWishType(int wishType);
  void setWishPosition(LatLng latLng);
  void setCameraPosition(LatLng position);

  void release();
}
