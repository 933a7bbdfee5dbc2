/*
 * Fetches tags synchronously from /v2/tags, filtered by a name prefix and capped at limit results.
 * A null prefix is omitted from the query.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.Tag;
import gs.kama.myfriends.app.api.network.model.Result;

import retrofit.http.GET;
import retrofit.http.Query;

public interface TagsApiService {

    @GET(UrlRequestHolder.Tags.TAGS)
    Result<Tag.List> getTags(@Query("prefix") final String prefix, @Query("limit") int limit);
}
