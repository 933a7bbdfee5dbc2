/*
 * Declares Retrofit 1 calls for managing wishes and for the venues and types a new wish can use.
 * Every call except getWishTypes blocks the caller and returns the parsed Result. getWishTypes
 * returns at once and hands its Result to the Callback.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.wish.Wish;
import gs.kama.myfriends.app.api.model.wish.WishWrapper;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.service.body.WishBody;
import gs.kama.myfriends.app.clean.data.venue.repository.entity.VenueList;
import gs.kama.myfriends.app.clean.data.wishes.selection.repository.entity.WishTypesList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface WishApiService {

    @GET(UrlRequestHolder.Wish.WISH_TYPES)
    void getWishTypes(
            Callback<Result<WishTypesList>> typesCallback
    );

    @POST(UrlRequestHolder.Wish.WISH_ADD)
    Result<Wish> createWish(
            @Body final WishBody.Values wishBody
    );

    /**
     * Each argument is boxed, so null leaves that query parameter out. The page size is sent under
     * the name itemCount, not limit.
     */
    @GET(UrlRequestHolder.Wish.WISHES)
    Result<WishWrapper.List> getWishes(
            @Query("from") Long from,
            @Query("itemCount") Integer count,
            @Query("expirationType") Integer expirationType
    );

    /**
     * Retrofit 1 rejects a null path value with an IllegalArgumentException, so wishId must be
     * non-null even though it is boxed.
     */
    @DELETE(UrlRequestHolder.Wish.WISH_DELETE)
    Result<Boolean> deleteWish(
            @Path("wishId") final Long wishId
    );

    @POST(UrlRequestHolder.Wish.WISH_JOIN)
    Result<Boolean> setWishJoin(
            @Path("wishId") final long wishId
    );

    @GET(UrlRequestHolder.Wish.WISH_FOURSQUARE_VENUES)
    Result<VenueList> getVenues(
            @Query("lat") final Double lat,
            @Query("lon") final Double lon,
            @Query("wishType") final Integer wishType,
            @Query("query") final String query,
            @Query("cityId") Integer cityId,
            @Query("limit") Integer limit
    );

    @GET(UrlRequestHolder.Wish.WISH_ADD_AVAILABLE)
    Result<Boolean> creationAvailable();
}
