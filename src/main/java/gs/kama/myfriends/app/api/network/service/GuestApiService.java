package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.Guest;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.service.body.GuestBody;

import org.joda.time.DateTime;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Query;

public interface GuestApiService {

    /**
     * Pages by access time: from is the access time of the last guest loaded, null for the first
     * page.
     */
    @GET(UrlRequestHolder.Guest.LIST)
    Result<Guest.List> getGuests(@Query("count") int count, @Query("from") DateTime from);

    /**
     * Marks the listed guests as seen. LIST and READ share a path; the method tells them apart.
     */
    @PUT(UrlRequestHolder.Guest.READ)
    Result<Boolean> read(@Body GuestBody.GuestIds body);

    @PUT(UrlRequestHolder.Guest.READ_ALL)
    Result<Boolean> readAll();
}
