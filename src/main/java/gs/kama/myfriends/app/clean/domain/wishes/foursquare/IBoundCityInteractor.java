/*
 * Contract for starting a bound city lookup at a coordinate.
 */
package gs.kama.myfriends.app.clean.domain.wishes.foursquare;

public interface IBoundCityInteractor {

  void boundCitySearch(double latitude, double longitude);
}
