/*
 * Retrofit interface that fetches one bonus notification message, with bonusId filled into the
 * BONUS path template.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.comet.message.BonusNotificationMessage;
import gs.kama.myfriends.app.api.network.model.Result;

import retrofit.http.GET;
import retrofit.http.Path;

public interface BonusApiService {

    @GET(UrlRequestHolder.Bonus.BONUS)
    Result<BonusNotificationMessage> getBonusById(@Path("bonusId") long bonusId);
}
