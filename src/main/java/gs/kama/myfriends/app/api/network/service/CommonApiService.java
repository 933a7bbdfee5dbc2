/*
 * Declares shared Retrofit 1 calls for app metadata, localization strings and batched requests.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.api.network.model.Result;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface CommonApiService {

    @GET("/metadata")
    Result<Metadata> getMetadata();

    /**
     * getLocalization and both batch methods return the raw Response, so callers read and parse
     * the body themselves; lang and version fill path segments.
     */
    @GET("/localization/android/{lang}/{version}")
    Response getLocalization(@Path("lang") String lang, @Path("version") String version);

    @POST("/batch")
    void batch(@Body Map<String, String> body, Callback<Response> cb);

    @POST("/batch")
    Response batch(@Body Map<String, String> body);

    @GET("/localization/version")
    Result<String> getLocalizationVersion(@Query("lang") String lang);
}
