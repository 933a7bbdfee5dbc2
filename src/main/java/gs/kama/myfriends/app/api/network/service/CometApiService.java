package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.comet.CometServer;
import gs.kama.myfriends.app.api.network.model.Result;

import retrofit.http.GET;
import retrofit.http.Path;

public interface CometApiService {

    /**
     * Returns the comet (WebSocket) server that the user with this id connects to.
     */
    @GET(UrlRequestHolder.Comet.COMET_SERVER)
    Result<CometServer> getCometServer(@Path("id") String userId);
}
