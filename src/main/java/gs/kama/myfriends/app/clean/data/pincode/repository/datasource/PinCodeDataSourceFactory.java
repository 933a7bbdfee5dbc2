/*
 * Builds the two pin-code sources and hides their package-private classes from callers.
 */
package gs.kama.myfriends.app.clean.data.pincode.repository.datasource;

public abstract class PinCodeDataSourceFactory {

    public static IPinCodeDataSource createLocalizationDataSource() {
        return new PinCodeLocalizationDataSource();
    }

    public static IPinCodeDataSource createResourcesDataSource() {
        return new PinCodeResourcesDataSource();
    }
}
