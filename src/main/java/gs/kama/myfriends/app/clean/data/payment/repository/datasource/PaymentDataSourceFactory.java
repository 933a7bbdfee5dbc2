/*
 * Static factory that exposes the package-private Retrofit payment source as IPaymentDataSource.
 */
package gs.kama.myfriends.app.clean.data.payment.repository.datasource;

public class PaymentDataSourceFactory {

    public static IPaymentDataSource createCloudDataSource() {
        return new PaymentCloudDataSource();
    }
}
