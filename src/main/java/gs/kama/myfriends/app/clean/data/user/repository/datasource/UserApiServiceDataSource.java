/*
 * Runs the user API calls asynchronously through a Retrofit REST service and hands each result to
 * the observers of a fresh MfObservable created for that call. Each method starts its request and
 * returns the observable at once; the Retrofit callback later marks it changed and notifies with
 * the unwrapped Result value. A failed request is delivered as null in place of the error, the
 * same value a successful but empty result would give. The verify and seen calls notify after a
 * 100 ms delay, while the online-status call notifies immediately.
 */
package gs.kama.myfriends.app.clean.data.user.repository.datasource;

import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.UserApiService;
import gs.kama.myfriends.app.api.network.service.body.UserIdsBody;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class UserApiServiceDataSource implements IUserApiServiceDataSource {

    private UserApiService mRestService;

    UserApiServiceDataSource() {
        // Builds the REST service from NetworkService's default adapter once per instance, and all
        // four requests share it.
        mRestService = NetworkService.createDefaultRestAdapter().create(UserApiService.class);
    }

    @Override
    public Observable requestVerify(String userId) {
        final MfObservable observable = new MfObservable();

        mRestService.verifyUser(userId, new Callback<Result<Integer>>() {
            @Override
            public void success(Result<Integer> result, Response response) {
                // MfObservable makes setChanged public so this callback can call it; without the
                // flag Observable.notifyObservers would send nothing.
                observable.setChanged();
                observable.notifyObservers(MfObservable.DELAY_100, result.get());
            }

            @Override
            public void failure(RetrofitError error) {
                observable.setChanged();
                // The RetrofitError is dropped here and observers receive null.
                observable.notifyObservers(MfObservable.DELAY_100, null);
            }
        });

        return observable;
    }

    @Override
    public Observable requestVerifySelf() {
        final MfObservable observable = new MfObservable();

        mRestService.verifySelf(new Callback<Result<Boolean>>() {
            @Override
            public void success(Result<Boolean> verified, Response response) {
                observable.setChanged();
                observable.notifyObservers(MfObservable.DELAY_100, verified.get());
            }

            @Override
            public void failure(RetrofitError error) {
                observable.setChanged();
                observable.notifyObservers(MfObservable.DELAY_100, null);
            }
        });

        return observable;
    }

    @Override
    public Observable requestVerificationSeen(String id) {
        final MfObservable observable = new MfObservable();

        mRestService.verificationNotified(id, new Callback<Result<Boolean>>() {
            @Override
            public void success(Result<Boolean> seen, Response response) {
                observable.setChanged();
                observable.notifyObservers(MfObservable.DELAY_100, seen.get());
            }

            @Override
            public void failure(RetrofitError error) {
                observable.setChanged();
                observable.notifyObservers(MfObservable.DELAY_100, null);
            }
        });

        return observable;
    }

    @Override
    public Observable requestOnlineStatus(ArrayList<String> users) {
        final MfObservable observable = new MfObservable();

        UserIdsBody.Values values = new UserIdsBody.Values();
        // Null ids are skipped, so the list ["a", null, "b"] sends only a and b; the list itself
        // must not be null or this loop throws.
        for (String user : users) {
            if (user != null)
                values.add(user);
        }

        mRestService.requestOnlineStatus(values, new Callback<Result<HashMap<String, Profile.OnlineState>>>() {
            @Override
            public void success(Result<HashMap<String, Profile.OnlineState>> status, Response response) {
                observable.setChanged();
                // Unlike the other calls, this notifies without delay, and an observer added after
                // this point misses it because Observable keeps no past notifications.
                observable.notifyObservers(status.get());
            }

            @Override
            public void failure(RetrofitError error) {
                observable.setChanged();
                observable.notifyObservers(null);
            }
        });

        return observable;
    }

}
