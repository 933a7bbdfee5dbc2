/*
 * Contract for an observable coin balance plus its last value held in memory.
 */
package gs.kama.myfriends.app.clean.data.payment.repository;

import java.util.Observable;

public interface IPaymentRepository {

    public Observable getBalance();

    public int getMemoryCacheBalance();
}
