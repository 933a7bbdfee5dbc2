/*
 * Retrofit interface that posts usage statistics: activityOpen and activitySeen each send a JSON
 * body to their own endpoint, with the caller's UI context in a header, and return a Boolean
 * inside Result.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.service.body.ActivityOpenBody;
import gs.kama.myfriends.app.api.network.service.body.ActivitySeenBody;

import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;

/**
 * The stat context key goes in the X-UI-Context header, as in ActionApiService.createComment.
 */
public interface StatApiService {

    @POST(UrlRequestHolder.Stat.ACTIVITY_OPEN)
    Result<Boolean> activityOpen(@Header("X-UI-Context") String uiContext, @Body ActivityOpenBody.Values body);

    @POST(UrlRequestHolder.Stat.ACTIVITY_SEEN)
    Result<Boolean> activitySeen(@Header("X-UI-Context") String uiContext, @Body ActivitySeenBody.Values body);
}
