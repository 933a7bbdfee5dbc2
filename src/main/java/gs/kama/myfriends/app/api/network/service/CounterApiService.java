/*
 * Retrofit interface for the user's counters: one GET reads them all and one PUT on the same path
 * resets the named ones, so only the HTTP method tells the two calls apart.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.Counter;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.service.body.CounterBody;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PUT;

public interface CounterApiService {

    @GET(UrlRequestHolder.Counter.COUNTERS)
    Result<Counter.List> getCounters();

    /**
     * Resets the counters named in the body.
     */
    @PUT(UrlRequestHolder.Counter.COUNTERS)
    Result<Boolean> reset(@Body CounterBody.Counters body);
}
