/*
 * Creates localization data sources; every call returns a new LocalizationRobospiceDataSource.
 */
package gs.kama.myfriends.app.clean.data.localization.repository.datasource;

public class LocalizationDataSourceFactory {

    public final ILocalizationDataSource createRobospiceDataSource() {
        return new LocalizationRobospiceDataSource();
    }
}
