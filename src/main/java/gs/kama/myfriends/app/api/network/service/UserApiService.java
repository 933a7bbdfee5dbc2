package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.BlockDetails;
import gs.kama.myfriends.app.api.model.NicknameStatus;
import gs.kama.myfriends.app.api.model.UserLocation;
import gs.kama.myfriends.app.api.model.metadata.TimeZoneInfo;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.service.body.LocationBody;
import gs.kama.myfriends.app.api.network.service.body.UserIdsBody;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Some methods here may have no caller, and the suppression stops the IDE from flagging them.
 */
@SuppressWarnings("unused")
public interface UserApiService {

    /**
     * Checks if nickname is available
     *
     * @param nickname nickname to check
     */
    @GET(UrlRequestHolder.User.CHECK_NICKNAME)
    Result<NicknameStatus> checkNickname(@Query("nickname") final String nickname);

    /**
     * Requests online statuses; they are delivered to the callback
     *
     * @param body {@link UserIdsBody.Values} user ids
     */
    @POST(UrlRequestHolder.User.ONLINE_STATUS)
    void requestOnlineStatus(
            @Body final UserIdsBody.Values body,
            Callback<Result<HashMap<String, Profile.OnlineState>>> onlineStatusMapCallback
    );

    /**
     * Return user block details
     *
     * @return block details
     */
    @GET(UrlRequestHolder.User.BLOCK_DETAILS)
    Result<BlockDetails> getBlockDetails();

    /**
     * Ban user
     *
     * @param userId user id
     * @return The Boolean return type represents a boolean value that determines the success of the Operation
     */
    @PUT(UrlRequestHolder.User.BAN)
    Result<Boolean> ban(@Path("userId") String userId);

    /**
     * Unban user
     *
     * @param userId user id
     * @return The Boolean return type represents a boolean value that determines the success of the Operation
     */
    @DELETE(UrlRequestHolder.User.BAN)
    Result<Boolean> unban(@Path("userId") String userId);

    /**
     * Like every method here without a Callback, this blocks the calling thread. On Android it
     * must not run on the main thread.
     */
    @GET(UrlRequestHolder.User.PING)
    Result<TimeZoneInfo> ping();

    /**
     * This returns the raw Response without converting the body. A non-2xx status still surfaces
     * as a RetrofitError instead of a returned Response.
     */
    @PUT(UrlRequestHolder.User.LOCATION)
    Response setLocation(@Body final LocationBody location);

    @PUT(UrlRequestHolder.User.LOCATION)
    Response setLocation();

    @GET(UrlRequestHolder.User.LOCATION)
    Result<UserLocation> location();

    /**
     * Callback methods return at once. The result or the error arrives later through the callback.
     */
    @POST(UrlRequestHolder.User.VERIFY_SELF)
    void verifySelf(Callback<Result<Boolean>> verifiedCallback);

    @POST(UrlRequestHolder.User.VERIFY)
    void verifyUser(
            @Path("userId") String userId,
            Callback<Result<Integer>> verifyCheckCallback
    );

    @POST(UrlRequestHolder.User.VERIFICATION_NOTIFIED)
    void verificationNotified(
            @Path("userId") String userId,
            Callback<Result<Boolean>> booleanCallback
    );
}
