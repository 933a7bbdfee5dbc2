/*
 * Fetches a profile from the server through a Retrofit ProfileApiService built on the default rest
 * adapter. The call is asynchronous: the observable is returned first and notified from the
 * callback. A failure and an empty response both notify null. Saving is not done by this source.
 */
package gs.kama.myfriends.app.clean.data.profile.repository.datasource;

import gs.kama.myfriends.app.api.model.profile.FullProfile;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.ProfileApiService;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

import java.util.Observable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ProfileCloudDataSource implements IProfileDataSource {

    @Override
    public Observable getProfileById(String profileId) {
        final MfObservable observable = new MfObservable();
        // A new rest adapter and service are built for each request.
        NetworkService.createDefaultRestAdapter().create(ProfileApiService.class).getProfile(profileId, new Callback<Result<ProfileWrapper>>() {
            @Override
            public void success(Result<ProfileWrapper> result, Response response) {
                // Covers a null result and a result with no wrapper; both end in the null branch.
                if (result != null && result.get() != null) {
                    // The FullProfile is published as the observable's Profile value.
                    final FullProfile profile = result.get().getProfile();
                    observable.setChanged();
                    observable.notifyObservers(profile);
                } else {
                    observable.setChanged();
                    observable.notifyObservers(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Network and conversion errors look the same to observers as a missing profile.
                observable.setChanged();
                observable.notifyObservers(null);
            }
        });
        return observable;
    }

    @Override
    public Observable saveProfile(Profile profile) {
        return null;
    }
}
