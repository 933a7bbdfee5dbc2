/*
 * Turns MetadataModule.provideMetadataInteractor into a Dagger Factory. get() draws a repository,
 * a wish-types interactor and a localization interactor from the three providers, left to right,
 * and passes them to the module, which constructs a new MetadataInteractor each time. Besides the
 * instance path through create() and get(), the static proxyProvideMetadataInteractor calls the
 * same module method directly with ready-made arguments and skips the providers.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.metadata.repository.IMetadataRepository;
import gs.kama.myfriends.app.clean.domain.localization.ILocalizationInteractor;
import gs.kama.myfriends.app.clean.domain.metadata.IMetadataInteractor;
import gs.kama.myfriends.app.clean.domain.wishes.selection.IWishTypesInteractor;

import javax.inject.Provider;

public final class MetadataModule_ProvideMetadataInteractorFactory implements Factory<IMetadataInteractor> {
    private final MetadataModule module;
    private final Provider<IMetadataRepository> repositoryProvider;
    private final Provider<IWishTypesInteractor> interactorProvider;
    private final Provider<ILocalizationInteractor> localizationInteractorProvider;

    public MetadataModule_ProvideMetadataInteractorFactory(MetadataModule module, Provider<IMetadataRepository> repositoryProvider, Provider<IWishTypesInteractor> interactorProvider, Provider<ILocalizationInteractor> localizationInteractorProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.interactorProvider = interactorProvider;
        this.localizationInteractorProvider = localizationInteractorProvider;
    }

    /**
     * Arguments follow the module signature: repository, then wish types, then localization. A
     * null result throws a NullPointerException with the message below.
     */
    @Override
    public IMetadataInteractor get() {
        return Preconditions.checkNotNull(module.provideMetadataInteractor(repositoryProvider.get(), interactorProvider.get(), localizationInteractorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Arguments are stored unchecked, so any problem with them shows up only when get() runs.
     */
    public static Factory<IMetadataInteractor> create(MetadataModule module, Provider<IMetadataRepository> repositoryProvider, Provider<IWishTypesInteractor> interactorProvider, Provider<ILocalizationInteractor> localizationInteractorProvider) {
        return new MetadataModule_ProvideMetadataInteractorFactory(module, repositoryProvider, interactorProvider, localizationInteractorProvider);
    }

    /**
     * Public static bridge to the package-private module method. Unlike get(), it neither checks
     * the result for null nor goes through any provider.
     */
    public static IMetadataInteractor proxyProvideMetadataInteractor(MetadataModule instance, IMetadataRepository metadataRepository, IWishTypesInteractor wishTypesInteractor, ILocalizationInteractor localizationInteractor) {
        return instance.provideMetadataInteractor(metadataRepository, wishTypesInteractor, localizationInteractor);
    }
}
