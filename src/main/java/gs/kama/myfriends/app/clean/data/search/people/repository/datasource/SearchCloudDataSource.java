/*
 * Sends one people-search request through a Retrofit service and reports the outcome through an
 * observable that is returned at once. Query fields are passed as request arguments. Residence is
 * split into a city id and a country id, and each measurement unit is sent only when a matching
 * bound is set. The callback later notifies observers with the search result, or with null on an
 * empty response or any failure, so observers cannot tell those two cases apart.
 */
package gs.kama.myfriends.app.clean.data.search.people.repository.datasource;

import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.api.model.search.SearchResult;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.SearchApiService;
import gs.kama.myfriends.app.api.network.service.body.SearchBody;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

import java.util.Observable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class SearchCloudDataSource implements ISearchDataSource
{
    @Override
    public Observable performSearch( SearchBody.SearchQuery aSearchQuery )
    {
        // Returned before the request finishes; the callback below is what later notifies its
        // observers.
        final MfObservable observable = new MfObservable();

        NetworkService.createDefaultRestAdapter()
                .create( SearchApiService.class )
                .search( aSearchQuery.getZone().getName(),
                        aSearchQuery.getSnapshotId(),
                        aSearchQuery.getAgeFrom(),
                        aSearchQuery.getAgeTo(),
                        aSearchQuery.getSex(),
                        getCityId( aSearchQuery ),
                        getCountryId( aSearchQuery ),
                        aSearchQuery.getHeightFrom(),
                        aSearchQuery.getHeightTo(),
                        getHeightMeasurements( aSearchQuery ),
                        aSearchQuery.getWeightFrom(),
                        aSearchQuery.getWeightTo(),
                        getWeightMeasurements( aSearchQuery ),
                        aSearchQuery.getProfessions(),
                        aSearchQuery.getBodyTypes(),
                        aSearchQuery.getWeedHabits(),
                        aSearchQuery.getSmokingHabits(),
                        aSearchQuery.getDrinkingHabits(),
                        aSearchQuery.getMaritalStatuses(),
                        aSearchQuery.getEducations(),
                        aSearchQuery.getIncomes(),
                        aSearchQuery.getReligiousViews(),
                        aSearchQuery.getInterests(),
                        aSearchQuery.getNearestSearch(),
                        aSearchQuery.getFrom(),
                        aSearchQuery.getLimit(),
                        new Callback<Result<SearchResult>>()
                        {
                            @Override
                            public void success( Result<SearchResult> result, Response response )
                            {
                                // setChanged must come first, because Observable notifies
                                // observers only after its changed flag is set, and
                                // notifyObservers clears the flag again.
                                if ( result != null && result.get() != null )
                                {
                                    observable.setChanged();
                                    observable.notifyObservers( result.get() );
                                }
                                else
                                {
                                    // A missing body or an empty result is reported the same way
                                    // as a failure, with a null argument.
                                    observable.setChanged();
                                    observable.notifyObservers( null );
                                }
                            }

                            @Override
                            public void failure( RetrofitError error )
                            {
                                // Any Retrofit error, whether from the network or from HTTP, ends
                                // in a null notification, and the error itself is dropped.
                                observable.setChanged();
                                observable.notifyObservers( null );
                            }
                        } );

        return observable;
    }

    private Integer getCityId( SearchBody.SearchQuery aSearchQuery )
    {
        // The residence id itself is sent as the city id; with no residence the value is null.
        return ( aSearchQuery.getResidence() != null ) ? aSearchQuery.getResidence().getId() : null;
    }

    private Integer getCountryId( SearchBody.SearchQuery aSearchQuery )
    {
        // The country id needs both a residence and its country; for example, a residence with no
        // country gives null.
        Residence residence = aSearchQuery.getResidence();
        if ( residence != null && residence.getCountry() != null )
        {
            return residence.getCountry().getId();
        }
        return null;
    }

    private Profile.HeightMeasurement getHeightMeasurements( SearchBody.SearchQuery aSearchQuery )
    {
        // The unit only matters when a bound is set: heightFrom 160 with heightTo null sends the
        // unit, while both null send null instead.
        if ( aSearchQuery.getHeightFrom() == null && aSearchQuery.getHeightTo() == null )
        {
            return null;
        }
        return aSearchQuery.getHeightMeasurement();
    }

    private Profile.WeightMeasurement getWeightMeasurements( SearchBody.SearchQuery aSearchQuery )
    {
        // Same rule as for height: with no weight bound, the unit is passed as null.
        if ( aSearchQuery.getWeightFrom() == null && aSearchQuery.getWeightTo() == null )
        {
            return null;
        }
        return aSearchQuery.getWeightMeasurement();
    }
}
