/*
 * Declares Retrofit 1 calls for gold packs, coin balance and VIP subscriptions. A gold pack
 * purchase takes two calls: initBuyGoldPack returns a GoldPackInitBuy, and completeBuyGoldPack
 * then posts purchase values against a numeric transactionId in the path.
 */
package gs.kama.myfriends.app.api.network.service;

import gs.kama.myfriends.app.api.model.purchase.GoldPack;
import gs.kama.myfriends.app.api.model.purchase.GoldPackInitBuy;
import gs.kama.myfriends.app.api.model.purchase.SubscriptionPurchase;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.service.body.GoldPackBuyBody;
import gs.kama.myfriends.app.api.network.service.body.PurchaseBody;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface PaymentApiService {
    @GET("/gold/packs")
    Result<GoldPack.List> getGoldPacks();

    /**
     * balanceCoins exists in a callback form and a blocking form on the same path.
     */
    @GET("/users/self/balance")
    void balanceCoins(Callback<Result<Integer>> cb);

    @GET("/users/self/balance")
    Result<Integer> balanceCoins();

    @POST("/android/users/self/balance")
    Result<GoldPackInitBuy> initBuyGoldPack(@Body GoldPackBuyBody.Values body);

    @POST("/payments/transactions/{transactionId}/complete")
    Result<Boolean> completeBuyGoldPack(@Path("transactionId") long transactionId, @Body PurchaseBody.Values body);

    @GET("/android/vip/subscriptionTypes")
    Result<SubscriptionPurchase.List> getSubscriptionTypes();

    /**
     * A subscription is completed by posting receipt data alone, with no transaction id in the
     * path, unlike a gold pack.
     */
    @POST("/android/users/self/vip/subscriptions/recharge")
    Result<Boolean> completeBuySubscription(@Body PurchaseBody.ReceiptData body);

}
