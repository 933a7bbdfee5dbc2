/*
 * Answers profile reads from a local store backed by a cloud source. Saves go only to the local
 * store. A read asks the local source first and goes to the cloud only when the local result is
 * null. A profile fetched from the cloud is written locally before callers are told. Every result
 * reaches callers through a new observable returned at once, so they must add an observer to
 * receive it.
 */
package gs.kama.myfriends.app.clean.data.profile.repository;

import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.clean.data.profile.repository.datasource.IProfileDataSource;
import gs.kama.myfriends.app.clean.data.profile.repository.datasource.ProfileDataSourceFactory;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;

import java.util.Observable;

public class ProfileRepository implements IProfileRepository {
    /**
     * Kept so saveProfile can build a local source per call; reads use the two sources below, made
     * once in the constructor.
     */
    private final ProfileDataSourceFactory mDataSourceFactory;
    final IProfileDataSource mLocalProfileDataSource;
    final IProfileDataSource mCloudProfileDataSource;


    public ProfileRepository() {
        mDataSourceFactory = new ProfileDataSourceFactory();
        mLocalProfileDataSource = mDataSourceFactory.createLocalDataSource();
        mCloudProfileDataSource = mDataSourceFactory.createCloudDataSource();
    }

    @Override
    public Observable saveProfile(Profile profile) {
        // Uses a new local data source for each save, not mLocalProfileDataSource.
        return mDataSourceFactory.createLocalDataSource().saveProfile(profile);
    }

    // Looks up the local store first; on a miss loads from the cloud and stores the result locally.
    @Override
    public Observable getProfileById(final String profileId) {
        // Created before any lookup so it can be returned at once; the nested callbacks notify it
        // later.
        final MfObservable resultObservable = new MfObservable();
        mLocalProfileDataSource.getProfileById(profileId).addObserver(new SingleUpdateObserver<Profile>() {
            @Override
            public void mfUpdate(Observable observable, Profile profile) {
                // A non-null local hit ends the chain without contacting the cloud.
                if (profile != null) {
                    // setChanged is needed before each notify, or java.util.Observable sends
                    // nothing.
                    resultObservable.setChanged();
                    resultObservable.notifyObservers(profile);
                } else {
                    mCloudProfileDataSource.getProfileById(profileId).addObserver(new SingleUpdateObserver<Profile>() {
                        @Override
                        public void mfUpdate(Observable observable, Profile profile) {
                            // The cloud result is passed to the local save even when it is null,
                            // for example after a network failure.
                            mLocalProfileDataSource.saveProfile(profile).addObserver(new SingleUpdateObserver<Profile>() {
                                @Override
                                public void mfUpdate(Observable observable, Profile profile) {
                                    // Publishes the value the local save reports, not the cloud
                                    // value directly.
                                    resultObservable.setChanged();
                                    resultObservable.notifyObservers(profile);
                                }
                            });
                        }
                    });
                }
            }
        });
        return resultObservable;
    }
}
