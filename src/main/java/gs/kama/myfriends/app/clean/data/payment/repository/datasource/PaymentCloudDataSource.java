/*
 * Requests the coin balance from the payment REST service through Retrofit and returns an
 * MfObservable that the callback notifies later. On success it publishes the unwrapped Integer,
 * and on failure it publishes null. Both notifications pass MfObservable.DELAY_100.
 */
package gs.kama.myfriends.app.clean.data.payment.repository.datasource;

import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.PaymentApiService;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

import java.util.Observable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class PaymentCloudDataSource implements IPaymentDataSource {

    /**
     * One REST proxy is built per instance and reused for every balance call.
     */
    private PaymentApiService mRestService;

    public PaymentCloudDataSource() {
        mRestService = NetworkService.createDefaultRestAdapter().create(PaymentApiService.class);
    }
    @Override
    public Observable getBalance() {

        final MfObservable observable = new MfObservable();
        mRestService.balanceCoins(new Callback<Result<Integer>>() {
            @Override
            public void success(Result<Integer> integerResult, Response response) {
                observable.setChanged();
                observable.notifyObservers(MfObservable.DELAY_100, integerResult.get());
            }

            @Override
            public void failure(RetrofitError error) {
                observable.setChanged();
                // The failure carries no error detail; null is the only failure signal observers
                // see.
                observable.notifyObservers(MfObservable.DELAY_100, null);
            }
        });
        return observable;
    }
}
