/*
 * Fetches the coin balance from the cloud data source and republishes it through a new
 * MfObservable, keeping the last known value in memory. When the cloud returns null, the balance
 * from the current ProfileWrapper is stored instead if one exists. Observers still receive the
 * null.
 */
package gs.kama.myfriends.app.clean.data.payment.repository;

import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.clean.data.payment.repository.datasource.IPaymentDataSource;
import gs.kama.myfriends.app.clean.data.payment.repository.datasource.PaymentDataSourceFactory;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;

import java.util.Observable;

public class PaymentRepository implements IPaymentRepository {

    private IPaymentDataSource mCloudDataSource;
    /**
     * Sentinel that getMemoryCacheBalance returns until the first balance is stored.
     */
    private static final int COINS_UNSET = -1;

    private int mMemoryCacheDataSource = COINS_UNSET;

    public PaymentRepository() {
        mCloudDataSource = PaymentDataSourceFactory.createCloudDataSource();
    }

    @Override
    public Observable getBalance() {
        final MfObservable subscribeQuestObserbavle = new MfObservable();
        mCloudDataSource.getBalance().addObserver(new SingleUpdateObserver<Integer>() {
            @Override
            public void mfUpdate(Observable observable, Integer value) {
                if (value != null) {
                    setMemoryCacheBalance(value);
                } else {
                    ProfileWrapper profileWrapper = ProfileWrapper.current();
                    if (profileWrapper != null && profileWrapper.getBalance() != null) {
                        setMemoryCacheBalance(profileWrapper.getBalance().intValue());
                    }
                }
                // Observable notifies only after setChanged, and observers get the raw cloud
                // value, including null.
                subscribeQuestObserbavle.setChanged();
                subscribeQuestObserbavle.notifyObservers(value);
            }
        });

        return subscribeQuestObserbavle;
    }

    private void setMemoryCacheBalance(int value) {
        // Writes and reads lock the same monitor, so a reader sees the latest stored balance.
        synchronized (this) {
            mMemoryCacheDataSource = value;
        }
    }

    @Override
    public int getMemoryCacheBalance() {
        synchronized (this) {
            return mMemoryCacheDataSource;
        }
    }


}
