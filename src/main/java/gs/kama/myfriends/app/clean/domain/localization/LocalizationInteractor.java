/*
 * Loads a localization through the repository for the given metadata, stores any non-null result
 * back into the repository, then hands the result, which may be null, to the caller's listener.
 */
package gs.kama.myfriends.app.clean.domain.localization;

import gs.kama.myfriends.app.api.model.metadata.Metadata;
import gs.kama.myfriends.app.clean.data.localization.repository.ILocalizationRepository;
import gs.kama.myfriends.app.clean.data.localization.repository.LocalizationFromSourceLoadingListener;
import gs.kama.myfriends.app.locale.Localization;

import javax.inject.Inject;

public class LocalizationInteractor implements ILocalizationInteractor {

    private ILocalizationRepository mRepository;

    @Inject
    public LocalizationInteractor(ILocalizationRepository repository) {
        mRepository = repository;
    }

    @Override
    public void loadLocalization(final Metadata metadata, final LocalizationLoadingListener localizationLoadingListener) {
        // Saving happens inside the repository callback, so it runs only after loading completes
        // and before the caller is notified.
        mRepository.loadLocalization(metadata, new LocalizationFromSourceLoadingListener() {
            @Override
            public void onLoadingComplete(Localization localization) {
                if (null != localization) {
                    mRepository.saveLocalization(localization);
                }
                // The caller may pass a null listener; loading and saving still happen.
                if (null != localizationLoadingListener) {
                    localizationLoadingListener.onLoadingComplete(localization);
                }
            }
        });
    }
}
