/*
 * Declares asynchronous Retrofit 1 calls for reading call state, reporting a login and setting
 * whether one user may call another. Unlike the other services here, the callbacks receive the
 * result types directly rather than wrapped in Result, and every value is sent as a query
 * parameter.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.calls.CallStateResult;
import gs.kama.myfriends.app.api.model.calls.LoginStateResult;
import gs.kama.myfriends.app.api.model.calls.PutCallStateResult;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Query;

public interface CallApiService {
    @GET("/user/state")
    void getCallsState(@Query("token") String sessionToken, @Query("platformId") String platformId, @Query("appId") String appId, @Query("user_id") long userId, @Query("deviceId") long deviceIdInt, Callback<CallStateResult> cb);

    /**
     * The Java names and the query names differ here: appId is sent as appVersionId and
     * deviceIdInt as androidId.
     */
    @GET("/v1/notify/login")
    void onLogin(@Query("platformId") String platformId, @Query("appVersionId") String appId, @Query("userId") String userId, @Query("androidId") String deviceIdInt, @Query("advertisingId") String advertisingId, @Query("hwid") String hwid, Callback<LoginStateResult> cb);

    @PUT("/permissions/set")
    void setCallPermissions(@Query("user_id") long userId, @Query("target_id") long targetId, @Query("allowed") String allowed, Callback<PutCallStateResult> cb);


}
