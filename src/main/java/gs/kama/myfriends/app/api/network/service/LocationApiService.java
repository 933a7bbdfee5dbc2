/*
 * Declares Retrofit 1 lookups for countries, cities, city search and coordinate-based city
 * matching, all blocking except one getBoundCity overload.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.profile.LocationItem;
import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.api.network.model.Result;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface LocationApiService {
    @GET("/locations/countries")
    Result<LocationItem.List> getCountries();

    /**
     * countryId, like cityId in getCity, is a primitive int, so a value is always filled into the
     * path.
     */
    @GET("/locations/countries/{country}/cities")
    Result<Residence.List> getCities(@Path("country") int countryId);

    /**
     * Paging here uses a primitive from and limit, so both are always sent; the coordinates are
     * boxed and may be null to omit them.
     */
    @GET("/locations/cities")
    Result<Residence.List> getLocationCitiesSearch(
            @Query("prefix") String search,
            @Query("from") int from,
            @Query("limit") int limit,
            @Query("lon") Double lat,
            @Query("lat") Double lng,
            @Query("wholeWorld") boolean isDefaultCountry
    );

    @GET("/locations/cities/{city}")
    Result<Residence> getCity(@Path("city") int cityId);

    @GET("/locations/nearestCity")
    Result<Residence.List> getNearestCities(@Query("lon") Double lon, @Query("lat") Double lat);

    /**
     * Both getBoundCity overloads take lat before lon, which is the opposite argument order from
     * getNearestCities.
     */
    @GET("/locations/boundCity")
    Result<Residence> getBoundCity(@Query("lat") Double lat, @Query("lon") Double lon);

    @GET("/locations/boundCity")
    void getBoundCity(@Query("lat") Double lat, @Query("lon") Double lon, Callback<Result<Residence>> cb);
}
