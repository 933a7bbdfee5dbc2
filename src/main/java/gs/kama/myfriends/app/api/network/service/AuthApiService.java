/*
 * Declares the Retrofit 1 auth calls: fetching a token, password and social login, registration,
 * password recovery, code check and change, account validation, and the Prirovel JWT fetch and
 * confirm. Each call takes its own nested AuthBody type, and related calls do not always share
 * one.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.AuthToken;
import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.model.profile.ProfileInfo;
import gs.kama.myfriends.app.api.model.prirovel.PrirovelServerAnswer;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.service.body.AuthBody;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Login, registration, password and validation endpoints. Only the two Prirovel calls are
 * asynchronous; the rest block the calling thread.
 */
public interface AuthApiService {

    @GET("/auth/token")
    Result<AuthToken> getAuthToken();

    @POST("/auth/login")
    Result<User> login(@Body AuthBody.LoginPassword body);

    /**
     * socialProfile and socialLogin share the socialNetwork path value but send different bodies,
     * Token versus TokenV2, to different API versions.
     */
    @POST("/profiles/social/{socialNetwork}/mobile")
    Result<ProfileInfo> socialProfile(@Path("socialNetwork") String socialNetwork, @Body AuthBody.Token body);

    @POST("/v2/auth/{socialNetwork}/mobile")
    Result<User> socialLogin(@Path("socialNetwork") String socialNetwork, @Body AuthBody.TokenV2 body);

    @POST("/auth/register")
    Result<User> register(@Body AuthBody.LoginPassword body);

    @PUT("/auth/password/recover")
    Result<Boolean> passwordRecovery(@Body AuthBody.Login body);

    /**
     * login goes into the URL path, so Retrofit path-encodes whatever characters it holds; the
     * code for this call and the new password for passwordChange are sent in the request bodies.
     */
    @PUT("/auth/password/{login}/validate")
    Result<Boolean> passwordValidate(@Path("login") String login, @Body AuthBody.Code body);

    @PUT("/auth/password/{login}/change")
    Result<Boolean> passwordChange(@Path("login") String login, @Body AuthBody.NewPassword body);

    @POST("/auth/validation")
    Result<Boolean> validate(@Body AuthBody.ValidationCode body);

    @POST("/v2/auth/validation/resend")
    Result<Boolean> resendValidationCode(@Body AuthBody.ValidationLogin body);

    /**
     * needAuth is boxed, so null omits it from the query; the body type is the same one
     * resendValidationCode sends.
     */
    @POST("/v2/auth/validation/change")
    Result<Boolean> changeLogin(@Query("needAuth") Boolean needAuth, @Body AuthBody.ValidationLogin body);

    /**
     * The Result here carries a plain string, which is the same type confirmPrirovelJWT takes for
     * its jwt query parameter.
     */
    @GET("/auth/prirovel/jwt")
    void getPrirovelJWT(Callback<Result<String>> cb);

    @GET("/auth/prirovel/confirm")
    void confirmPrirovelJWT(@Query("jwt") String jwt, Callback<Result<PrirovelServerAnswer>> cb);
}
