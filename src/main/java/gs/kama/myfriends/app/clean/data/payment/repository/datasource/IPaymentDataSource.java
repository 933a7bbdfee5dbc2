/*
 * Source contract whose returned Observable later publishes the balance, or null.
 */
package gs.kama.myfriends.app.clean.data.payment.repository.datasource;

import java.util.Observable;

public interface IPaymentDataSource {

    public Observable getBalance();
}
