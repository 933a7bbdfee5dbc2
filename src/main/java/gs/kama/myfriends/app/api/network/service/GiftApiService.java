/*
 * Retrofit interface for gifts: listing categories, paging the gifts of a category or of a user,
 * presenting a gift with a JSON body and making a gift anonymous. Each call returns its data
 * inside Result.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.gift.Gift;
import gs.kama.myfriends.app.api.model.gift.GiftCategory;
import gs.kama.myfriends.app.api.model.gift.GiftUser;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.service.body.GiftBody;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface GiftApiService {

    @GET(UrlRequestHolder.Gift.CATEGORIES)
    Result<GiftCategory.List> getCategories();

    /**
     * A null from leaves it out of the query.
     */
    @GET(UrlRequestHolder.Gift.GIFTS_BY_CATEGORY)
    Result<Gift.List> getGiftsByCategory(@Path("categoryId") int categoryId, @Query("limit") int limit, @Query("from") Long from);

    /**
     * Pages like getGiftsByCategory: userId fills the path, limit bounds the page and a null from
     * is left out of the query.
     */
    @GET(UrlRequestHolder.Gift.GIFT_USER)
    Result<GiftUser.List> getGiftUser(@Path("userId") String userId, @Query("limit") int limit, @Query("from") Long from);

    /**
     * recipientId fills the path, and the gift's values travel as the JSON request body.
     */
    @POST(UrlRequestHolder.Gift.PRESENT_GIFT)
    Result<Boolean> presentGift(@Path("recipientId") String recipientId, @Body GiftBody.Values body);

    /**
     * Makes a received gift anonymous.
     */
    @PUT(UrlRequestHolder.Gift.ANONYMOUS)
    Result<Boolean> giftAnonymous(@Path("giftId") long giftId);
}
