/*
 * Fetches the city bound to a latitude and longitude pair from the REST location service through
 * Retrofit and passes the unwrapped Residence to the listener. A failed call is reissued with the
 * same arguments until the retry limit is reached. After that, the listener gets the fixed message
 * "Error". Every listener call is skipped when the listener is null.
 */
package gs.kama.myfriends.app.clean.data.location.repository.datasource;

import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.LocationApiService;
import gs.kama.myfriends.app.clean.data.location.repository.IBoundCityDataSource;
import gs.kama.myfriends.app.clean.data.location.repository.IBoundCityResponseListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class BoundCityCloudDataSource implements IBoundCityDataSource {

    /**
     * Counts retries for this instance and is never reset after a success, so with RETRY_MAX_COUNT
     * at 1 the instance retries only once over its whole life.
     */
    private int mRetryCount = 0;
    private static final int RETRY_MAX_COUNT = 1;

    @Override
    public void requestBoundCity(final double latitude, final double longitude, final IBoundCityResponseListener responseListener) {

        LocationApiService locationService = NetworkService.createDefaultRestAdapter().create(LocationApiService.class);
        locationService.getBoundCity(latitude, longitude, new Callback<Result<Residence>>() {
            @Override
            public void success(Result<Residence> residenceResult, Response response) {
                if (responseListener != null) {
                    responseListener.onLoadComplete(residenceResult.get());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (mRetryCount < RETRY_MAX_COUNT) {
                    mRetryCount++;
                    // The recursive call builds a fresh service and callback. With the limit at 1,
                    // a first failure retries and a second failure reports the error.
                    requestBoundCity(latitude, longitude, responseListener);
                } else {
                    if (responseListener != null) {
                        responseListener.onLoadError("Error");
                    }
                }
            }
        });
    }
}
