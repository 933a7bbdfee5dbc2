/*
 * Dagger module that exposes the localization interactor, built on top of the localization
 * repository.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.data.localization.repository.ILocalizationRepository;
import gs.kama.myfriends.app.clean.domain.localization.ILocalizationInteractor;
import gs.kama.myfriends.app.clean.domain.localization.LocalizationInteractor;

@dagger.Module
public class LocalizationModule {
    /**
     * Returns a fresh LocalizationInteractor on every call, and this method keeps no instance of
     * its own.
     */
    @Provides
    public ILocalizationInteractor provideLocalizationInteractor(ILocalizationRepository localizationRepository) {
        return new LocalizationInteractor(localizationRepository);
    }
}
