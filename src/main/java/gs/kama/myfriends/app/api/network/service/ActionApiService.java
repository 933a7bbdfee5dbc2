/*
 * Declares the Retrofit 1 endpoints for feed posts (activities) and their comments: creating,
 * fetching, deleting, hiding and subscribing to a post, and the paged feeds of a user, the
 * signed-in user, a tag, a contest and the recommended feed. Methods that return a value perform
 * the HTTP call on the calling thread and return the parsed body. Void methods take a Callback as
 * their last argument and deliver the result asynchronously. Most paged calls take a boxed from
 * cursor, which may be null and is then left out, and a primitive limit or count, which is always
 * sent.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.feed.ActionWrapper;
import gs.kama.myfriends.app.api.model.feed.CommentResult;
import gs.kama.myfriends.app.api.model.feed.Comments;
import gs.kama.myfriends.app.api.model.feed.RecommendedFeed;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.service.body.ActionBody;
import gs.kama.myfriends.app.api.network.service.body.CommentBody;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ActionApiService {
    /**
     * ids is a single query string, so several posts must already be joined into one value by the
     * caller; a null ids leaves the parameter out of the request.
     */
    @GET("/v2/feed/posts")
    Result<ActionWrapper.List> getFeedSelection(@Query("ids") String ids);

    /**
     * Asynchronous twin of the deprecated blocking createAction below; both post the same body
     * type to the same path and differ only in how the result is returned.
     */
    @POST("/activities")
    void createAction(@Body ActionBody.Action body, Callback<Result<ActionWrapper>> cb);

    @Deprecated
    @POST("/activities")
    Result<ActionWrapper> createAction(@Body ActionBody.Action body);

    /**
     * The UI context travels as a request header rather than in the body; activityId is a
     * primitive, so a value is always filled into the path.
     */
    @POST("/v3/activities/{activityId}/comments")
    Result<CommentResult> createComment(
            @Header("X-UI-Context") String uiContext,
            @Path("activityId") long id, @Body CommentBody body);

    /**
     * activityId is boxed here, unlike in deleteComment; Retrofit cannot fill a path segment from
     * null, so a real id must be passed.
     */
    @DELETE("/activities/{activityId}")
    Result<Boolean> deleteAction(@Path("activityId") Long activityId);

    @DELETE("/activities/{activityId}/comments/{commentId}")
    Result<Boolean> deleteComment(@Path("activityId") long activityId, @Path("commentId") long commentId);

    /**
     * lastComments is boxed and optional; passing null drops that query parameter from the
     * request.
     */
    @GET("/v2/activities/{activityId}")
    Result<ActionWrapper> getAction(@Path("activityId") long activityId, @Query("lastComments") Integer lastComments);

    @GET("/v3/activities/{activityId}/comments")
    Result<Comments> getComments(@Path("activityId") Long activityId, @Query("from") Long from, @Query("limit") int limit);

    @GET("/activities/{activityId}/comments/count")
    Result<Integer> getCommentsCount(@Path("activityId") Long activityId);

    /**
     * The page size is sent as limit here, while getSelfFeed and getUserFeed send it as count.
     */
    @GET("/v2/users/{userId}/ownFeed")
    Result<ActionWrapper.List> getOwnFeed(@Path("userId") String userId, @Query("from") Long from, @Query("limit") int limit, @Query("order") SortOrder order);

    @GET("/users/{userId}/ownFeedCount")
    Result<Integer> getOwnFeedCount(@Path("userId") String userId);


    @Deprecated
    @GET("/contest/{contestId}/activities")
    Result<ActionWrapper.List> getQuestFeed(@Path("contestId") long contestId, @Query("from") Long from, @Query("limit") int limit);

    /**
     * Callback form of the deprecated blocking getQuestFeed; getQuestFeedFromStart calls the same
     * path without sending from at all.
     */
    @GET("/contest/{contestId}/activities")
    void getQuestFeed(@Path("contestId") long contestId, @Query("from") Long from, @Query("limit") int limit, Callback<Result<ActionWrapper.List>> cb);

    /**
     * Behaves like getQuestFeed with a null from, because no from parameter is part of this
     * request.
     */
    @GET("/contest/{contestId}/activities")
    void getQuestFeedFromStart(@Path("contestId") long contestId, @Query("limit") int limit, Callback<Result<ActionWrapper.List>> cb);

    /**
     * snapshot and limit are both boxed, so either can be null and is then omitted; the response
     * is a RecommendedFeed rather than the ActionWrapper.List used by the other feeds.
     */
    @GET("/v2/recommendedFeed")
    Result<RecommendedFeed> getRecommendedFeed(@Query("snapshot") String snapshot, @Query("limit") Integer limit);

    @GET("/v2/users/self/feed")
    Result<ActionWrapper.List> getSelfFeed(@Query("from") Long from, @Query("count") int count, @Query("order") SortOrder order);

    @GET("/tags/{tag}/activities")
    Result<ActionWrapper.List> getTagFeed(@Path("tag") String tag, @Query("from") Long from, @Query("limit") Integer limit);

    @GET("/v2/users/{userId}/feed")
    Result<ActionWrapper.List> getUserFeed(@Path("userId") String userId, @Query("from") Long from, @Query("count") int count, @Query("order") SortOrder order);

    @POST("/activities/{activityId}/hide")
    Result<Boolean> hideAction(@Path("activityId") Long activityId);

    /**
     * Subscribing is a PUT and unsubscribing a DELETE on the same subscription path, so the pair
     * acts as a toggle keyed only by activityId.
     */
    @PUT("/activities/{activityId}/subscription")
    Result<Boolean> postSubscribe(@Path("activityId") Long activityId);

    @DELETE("/activities/{activityId}/subscription")
    Result<Boolean> postUnSubscribe(@Path("activityId") Long activityId);

}
