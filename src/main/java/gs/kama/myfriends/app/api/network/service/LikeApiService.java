package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.network.model.Result;

import retrofit.http.DELETE;
import retrofit.http.Header;
import retrofit.http.PUT;
import retrofit.http.Path;

/**
 * Like and unlike share one path; only the HTTP method tells them apart. The endpoint is the
 * lowercase LikeEndpoint name.
 */
public interface LikeApiService {

    @PUT(UrlRequestHolder.Like.LIKE)
    Result<Boolean> like(@Header("X-UI-Context") String uiContext, @Path("endpoint") String endpoint, @Path("objectId") long objectId);

    @DELETE(UrlRequestHolder.Like.LIKE)
    Result<Boolean> unlike(@Header("X-UI-Context") String uiContext, @Path("endpoint") String endpoint, @Path("objectId") long objectId);
}
