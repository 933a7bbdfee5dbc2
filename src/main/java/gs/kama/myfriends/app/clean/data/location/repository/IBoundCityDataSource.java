/*
 * Contract for asynchronously resolving a city from coordinates through a listener.
 */
package gs.kama.myfriends.app.clean.data.location.repository;

public interface IBoundCityDataSource {
    public void requestBoundCity(double latitude, double longitude, IBoundCityResponseListener responseListener);
}
