/*
 * Retrofit interface for following: three paged lists of a user's friends, followers and
 * followings share one query shape (from, limit, prefix), and follow and unfollow each PUT to
 * their own path for the user id.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.profile.SubscribedProfile;
import gs.kama.myfriends.app.api.network.model.Result;

import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * A null from or prefix leaves it out of the query.
 */
public interface SubscriptionApiService {

    /**
     * The user id fills the path and limit bounds the page; the other two list calls take the same
     * parameters in the same order.
     */
    @GET(UrlRequestHolder.Subscription.FRIENDS)
    Result<SubscribedProfile.List> getFriends(@Path("id") String userId, @Query("from") Long from, @Query("limit") int limit, @Query("prefix") String prefix);

    @GET(UrlRequestHolder.Subscription.FOLLOWERS)
    Result<SubscribedProfile.List> getFollowers(@Path("id") String userId, @Query("from") Long from, @Query("limit") int limit, @Query("prefix") String prefix);

    @GET(UrlRequestHolder.Subscription.FOLLOWINGS)
    Result<SubscribedProfile.List> getFollowings(@Path("id") String userId, @Query("from") Long from, @Query("limit") int limit, @Query("prefix") String prefix);

    /**
     * follow and unfollow both use PUT, so only their paths separate them.
     */
    @PUT(UrlRequestHolder.Subscription.FOLLOW)
    Result<Boolean> follow(@Path("id") String userId);

    @PUT(UrlRequestHolder.Subscription.UNFOLLOW)
    Result<Boolean> unfollow(@Path("id") String userId);
}
