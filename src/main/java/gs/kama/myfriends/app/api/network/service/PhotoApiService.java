/*
 * Declares Retrofit 1 calls for the albums and photos of the signed-in user and of other users,
 * their counts, photo removal, album membership changes and setting an avatar. Each paged photo
 * list has a count call on the sibling photosCount path, and the list calls take a from cursor, a
 * limit and a sort order.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.api.model.Photo;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.service.body.PhotoChangeAlbumBody;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface PhotoApiService {
    @GET("/users/self/albums")
    Result<Album.List> getSelfAlbums();

    @GET("/users/{userId}/albums")
    Result<Album.List> getUserAlbums(@Path("userId") String userId);

    /**
     * Self endpoints use the literal self segment instead of a user id; a null from omits the
     * cursor, while limit is always sent.
     */
    @GET("/users/self/photos")
    Result<Photo.List> getSelfPhotos(@Query("from") Long from, @Query("limit") int limit, @Query("order") SortOrder order);

    @GET("/users/self/photosCount")
    Result<Integer> getSelfPhotosCount();

    /**
     * The path placeholder is named id here but userId in the album calls; only the annotation
     * value has to match its placeholder.
     */
    @GET("/users/{id}/photos")
    Result<Photo.List> getUserPhotos(@Path("id") String userId, @Query("from") Long from, @Query("limit") int limit, @Query("order") SortOrder order);

    @GET("/users/{id}/photosCount")
    Result<Integer> getUserPhotosCount(@Path("id") String userId);

    @GET("/users/self/albums/{albumId}/photos")
    Result<Photo.List> getSelfAlbumPhotos(
            @Path("albumId") long albumId,
            @Query("from") Long from,
            @Query("limit") int limit,
            @Query("order") SortOrder order
    );

    @GET("/users/self/albums/{albumId}/photosCount")
    Result<Integer> getSelfAlbumPhotosCount(@Path("albumId") long albumId);

    @GET("/users/{userId}/albums/{albumId}/photos")
    Result<Photo.List> getUserAlbumPhotos(
            @Path("userId") String userId,
            @Path("albumId") long albumId,
            @Query("from") Long from,
            @Query("limit") int limit,
            @Query("order") SortOrder order
    );

    @GET("/users/{userId}/albums/{albumId}/photosCount")
    Result<Integer> getUserAlbumPhotosCount(@Path("userId") String userId, @Path("albumId") long albumId);

    /**
     * Removal is keyed by photo id alone; getAlbums lists the albums for a given photo id.
     */
    @DELETE("/photos/{photoId}")
    Result<Boolean> removePhoto(@Path("photoId") long photoId);

    @GET("/photos/{photoId}/albums")
    Result<Album.List> getAlbums(@Path("photoId") long photoId);

    /**
     * Adding uses PUT on /add and removing uses PUT on /delete with the same body type; the add
     * comes in this callback form and in a blocking form at the end of the interface.
     */
    @PUT("/albums/{albumId}/add")
    void photoAlbumAdd(@Path("albumId") long albumId, @Body PhotoChangeAlbumBody.Values body, Callback<Result<Boolean>> cb);

    @PUT("/albums/{albumId}/delete")
    Result<Boolean> photoAlbumRemove(@Path("albumId") long albumId, @Body PhotoChangeAlbumBody.Values body);

    @POST("/photos/{id}/avatar")
    Result<Boolean> setAvatar(@Path("id") long photoId);


    /**
     * Blocking twin of the callback photoAlbumAdd above, sending the same path and body.
     */
    @PUT("/albums/{albumId}/add")
    Result<Boolean> photoAlbumAdd(@Path("albumId") long albumId, @Body PhotoChangeAlbumBody.Values body);

}
