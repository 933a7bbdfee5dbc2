/*
 * Declares Retrofit 1 calls for the user's profile: device registration and subscription, reading
 * a profile, deleting and recovering one's own profile, advanced options, search by name and
 * nickname, and updating base values, properties, password and advanced values. Every call blocks
 * except the callback form of getProfile.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.AdvancedOptions;
import gs.kama.myfriends.app.api.model.Password;
import gs.kama.myfriends.app.api.model.profile.DeleteProfile;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.service.body.ProfileAdvancedBody;
import gs.kama.myfriends.app.api.network.service.body.ProfileBody;
import gs.kama.myfriends.app.api.network.service.body.ProfilePropertiesBody;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ProfileApiService {
    /**
     * registerDevice, subscribeDevice and unsubscribeDevice all send the same ProfileBody.Device
     * body; only the verb and path differ.
     */
    @POST("/profiles/device")
    Result<Boolean> registerDevice(@Body ProfileBody.Device body);

    @PUT("/profiles/device/subscribe")
    Result<Boolean> subscribeDevice(@Body ProfileBody.Device body);

    @PUT("/profiles/device/unsubscribe")
    Result<Boolean> unsubscribeDevice(@Body ProfileBody.Device body);

    @Deprecated
    @GET("/profiles/{id}")
    Result<ProfileWrapper> getProfile(@Path("id") String id);

    @GET("/profiles/{id}")
    void getProfile(@Path("id") String id, Callback<Result<ProfileWrapper>> cb);

    /**
     * deleteProfile and recoverProfile both return a Profile, and recoverProfile sends no body.
     */
    @PUT("/profiles/self/delete")
    Result<Profile> deleteProfile(@Body DeleteProfile body);

    @PUT("/profiles/self/recover")
    Result<Profile> recoverProfile();

    @GET("/profiles/advancedOptions")
    Result<AdvancedOptions> getAdvancedOptions();

    /**
     * activityId is a primitive, so it is always sent as a query value alongside the name prefix.
     */
    @GET("/search/searchByName")
    Result<Profile.List> searchProfileByName(@Query("activityId") long activityId, @Query("prefix") String prefix);

    /**
     * A limit is sent, yet the result is a single Profile rather than a list.
     */
    @GET("/search/searchByNickname")
    Result<Profile> searchProfileByNickName(@Query("nickname") String nickname, @Query("limit") int limit);

    /**
     * ProfileBody.Values can be written two ways: a PUT on the v2 path with a required sendMessage
     * flag, or a POST to /profiles/base without one.
     */
    @PUT("/v2/profiles")
    Result<Boolean> setProfileValues(@Query("sendMessage") boolean sendMessage, @Body ProfileBody.Values body);

    @POST("/profiles/base")
    Result<Boolean> updateProfileValues(@Body ProfileBody.Values body);

    @PUT("/profiles/properties")
    Result<Boolean> updateProperties(@Body ProfilePropertiesBody.Values body);

    @PUT("/profiles/password")
    Result<Boolean> updatePassword(@Body Password body);

    @POST("/profiles/advanced")
    Result<Boolean> updateProfileAdvancedValues(@Body ProfileAdvancedBody.Values body);
}
