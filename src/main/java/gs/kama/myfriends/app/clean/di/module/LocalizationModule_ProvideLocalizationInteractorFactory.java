/*
 * Feeds Dagger an ILocalizationInteractor by taking a repository from repositoryProvider and
 * passing it to LocalizationModule.provideLocalizationInteractor. The repository is looked up
 * again on each get(). Since the module creates a new LocalizationInteractor per call, every get()
 * yields a separate interactor.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.localization.repository.ILocalizationRepository;
import gs.kama.myfriends.app.clean.domain.localization.ILocalizationInteractor;

import javax.inject.Provider;

public final class LocalizationModule_ProvideLocalizationInteractorFactory implements Factory<ILocalizationInteractor> {
    private final LocalizationModule module;
    private final Provider<ILocalizationRepository> repositoryProvider;

    public LocalizationModule_ProvideLocalizationInteractorFactory(LocalizationModule module, Provider<ILocalizationRepository> repositoryProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * checkNotNull throws a NullPointerException with the message below if the module method
     * returns null.
     */
    @Override
    public ILocalizationInteractor get() {
        return Preconditions.checkNotNull(module.provideLocalizationInteractor(repositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * No argument checks happen here, so a null module or provider surfaces as an exception from
     * get().
     */
    public static Factory<ILocalizationInteractor> create(LocalizationModule module, Provider<ILocalizationRepository> repositoryProvider) {
        return new LocalizationModule_ProvideLocalizationInteractorFactory(module, repositoryProvider);
    }
}
