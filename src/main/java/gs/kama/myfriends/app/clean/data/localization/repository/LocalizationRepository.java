/*
 * Forwards localization loading and saving to a data source. Each loadLocalization call creates a
 * new Robospice-backed source from the factory, keeps it in a field, and relays its result to the
 * caller's listener, skipping a null listener. saveLocalization goes to the most recently created
 * source, so it does nothing until loadLocalization has run at least once.
 */
package gs.kama.myfriends.app.clean.data.localization.repository;

import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.clean.data.localization.repository.datasource.ILocalizationDataSource;
import gs.kama.myfriends.app.clean.data.localization.repository.datasource.LocalizationDataSourceFactory;
import gs.kama.myfriends.app.locale.Localization;

public class LocalizationRepository implements ILocalizationRepository {

    private LocalizationDataSourceFactory mFactory = new LocalizationDataSourceFactory();
    private ILocalizationDataSource mDataSource;

    @Override
    public void loadLocalization(Metadata metadata, final LocalizationFromSourceLoadingListener listener) {
        mDataSource = mFactory.createRobospiceDataSource();
        mDataSource.loadLocalization(metadata, new LocalizationFromSourceLoadingListener() {
            @Override
            public void onLoadingComplete(Localization localization) {
                if (listener != null) {
                    listener.onLoadingComplete(localization);
                }
            }
        });
    }

    @Override
    public void saveLocalization(Localization localization) {
        if (mDataSource != null) {
            mDataSource.saveLocalization(localization);
        }
    }
}
