/*
 * Looks up the city that contains a coordinate and stores the result in the shared MapPlaceModel.
 * boundCitySearch first saves the coordinate in the model. It then starts a request through the
 * data source factory, with this object as the listener. The reply lands in onLoadComplete or
 * onLoadError, and both write the bound city back to the model.
 */
package gs.kama.myfriends.app.clean.domain.wishes.foursquare;

import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.clean.data.location.repository.IBoundCityResponseListener;
import gs.kama.myfriends.app.clean.data.location.repository.datasource.BoundCityDataSourceFactory;
import gs.kama.myfriends.app.clean.domain.wishes.model.MapPlaceModel;

public class BoundCityInteractor implements IBoundCityInteractor, IBoundCityResponseListener {

  private MapPlaceModel mMapPlaceModel;

  public BoundCityInteractor(){
    mMapPlaceModel = MapPlaceModel.getInstance();
  }

  @Override public void boundCitySearch(final double latitude, final double longitude) {
    if (mMapPlaceModel != null) {
      mMapPlaceModel.setLatitude(latitude);
      mMapPlaceModel.setLongitude(longitude);
      // The request reads the coordinate back from the model, so it uses whatever the model holds
      // after the two setters above.
      new BoundCityDataSourceFactory().createRobospiceDataSource()
          .requestBoundCity(mMapPlaceModel.getLatitude(),
              mMapPlaceModel.getLongitude(), this);
    }
  }

  //
  // Callbacks
  //

  @Override public void onLoadComplete(final Residence residence) {
    if (mMapPlaceModel != null) {
      mMapPlaceModel.setBoundCity(residence);
    }
  }

  @Override public void onLoadError(final String message) {
    if (mMapPlaceModel != null) {
      // A failed lookup clears any earlier bound city instead of leaving the old one in place.
      mMapPlaceModel.setBoundCity(null);
    }
  }
}
