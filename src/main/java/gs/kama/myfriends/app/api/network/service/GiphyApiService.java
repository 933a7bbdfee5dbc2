package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.chats.GiphySearchResult;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Third-party GIF service; its adapter points at the URL from the metadata.
 */
public interface GiphyApiService {

    @GET(UrlRequestHolder.Giphy.TRENDING)
    GiphySearchResult trending(@Query("api_key") String apiKey);

    @GET(UrlRequestHolder.Giphy.SEARCH)
    GiphySearchResult search(@Query("q") String query, @Query("offset") int offset, @Query("limit") int limit, @Query("lang") String lang, @Query("api_key") String apiKey);
}
