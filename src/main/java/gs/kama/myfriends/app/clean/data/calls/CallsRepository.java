/*
 * Routes call-related requests to one of three data sources. The network source handles permission
 * changes, status requests and login. An in-memory cache handles local permission reads and
 * writes, and a local database records ended calls. Most methods return the chosen source's
 * Observable unchanged. requestCallPermissionsStatus chains two steps: it fetches the status from
 * the network, saves it to the memory cache, and reports the cache's Boolean through a new
 * observable.
 */
package gs.kama.myfriends.app.clean.data.calls;

import gs.kama.myfriends.app.api.model.calls.CallStateResult;
import gs.kama.myfriends.app.calls.CallData;
import gs.kama.myfriends.app.clean.data.calls.datasource.CallsDataSourceFactory;
import gs.kama.myfriends.app.clean.data.calls.datasource.ICallsDataSource;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;

import java.util.ArrayList;
import java.util.Observable;

public class CallsRepository implements ICallsRepository {

    private CallsDataSourceFactory mFactory;

    private ICallsDataSource mNetworkDataSource;
    private ICallsDataSource mLocalDBDataSource;
    private ICallsDataSource mLocalMemoryCacheDataSource;

    /**
     * All three sources come from the factory. The cloud and database sources throw
     * UnsupportedOperationException for operations they don't serve, so each method must stay
     * routed to its current source.
     */
    public CallsRepository() {

        mFactory = new CallsDataSourceFactory();

        mNetworkDataSource       = mFactory.createNetworkDataSource();
        mLocalDBDataSource       = mFactory.createLocalDBDataSource();
        mLocalMemoryCacheDataSource = mFactory.createLocalMemoryCacheDataSource();
    }

    @Override
    public Observable setCallPermission(long ourUserId, long opponentUserId, String state) {
        return mNetworkDataSource.setCallPermissions(ourUserId, opponentUserId, state);
    }

    @Override
    public Observable requestCallPermissionsStatus(String deviceToken, String platform, String appVersion,
                                                   long userId, long opponentUserId) {
        MfObservable resultObservable = new MfObservable();

        mNetworkDataSource.requestCallPermissionsStatus(deviceToken, platform, appVersion, userId, opponentUserId)
                .addObserver(new SingleUpdateObserver<CallStateResult>() {
                    @Override
                    public void mfUpdate(Observable observable, CallStateResult data) {

                        // Whatever the network observable hands to mfUpdate is saved without a
                        // null check; the cloud source notifies null when its request fails.
                        mLocalMemoryCacheDataSource.saveCallStateResult(data).addObserver(new SingleUpdateObserver<Boolean>() {
                            @Override
                            public void mfUpdate(Observable observable, Boolean isCallingAllowed) {
                                // Callers see the cache's Boolean rather than the raw
                                // CallStateResult.
                                resultObservable.setChanged();
                                resultObservable.notifyObservers(isCallingAllowed);
                            }
                        });
                    }
                });

        return resultObservable;
    }

    @Override
    public Observable onLogin(String login) {
        return mNetworkDataSource.onLogin(login);
    }

    @Override
    public Observable updateLocalPermissionForUser(long userId, ArrayList<String> permissions) {
        return mLocalMemoryCacheDataSource.updatePermissionForUser(userId, permissions);
    }

    @Override
    public Observable getLocalCallPermissionStatusForUser(long userId) {
        return mLocalMemoryCacheDataSource.getCallPermissionStatusForUser(userId);
    }

    @Override
    public void callDidEnded(CallData callData) {
        mLocalDBDataSource.callDidEnded(callData);
    }
}
