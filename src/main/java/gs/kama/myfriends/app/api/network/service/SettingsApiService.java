/*
 * Retrofit interface for support: getProblems lists the problems a request can be about, and
 * sendProblem posts a message built from SupportProblemBody.Values; both return their data inside
 * Result.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.settings.SupportProblem;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.service.body.SupportProblemBody;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

public interface SettingsApiService {

    @POST(UrlRequestHolder.Settings.SUPPORT)
    Result<Boolean> sendProblem(@Body SupportProblemBody.Values body);

    @GET(UrlRequestHolder.Settings.SUPPORT_PROBLEMS)
    Result<SupportProblem.List> getProblems();
}
