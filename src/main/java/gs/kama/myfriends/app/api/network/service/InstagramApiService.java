/*
 * Declares one blocking call that fetches recent media, passing the access token as a query
 * parameter and returning the result without a Result wrapper.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.instagram.InstagramPhotosResult;

import retrofit.http.GET;
import retrofit.http.Query;

public interface InstagramApiService {

    @GET("/users/self/media/recent")
    InstagramPhotosResult getInstagramPhotos(@Query("access_token") String accessToken, @Query("count") int count);
}
