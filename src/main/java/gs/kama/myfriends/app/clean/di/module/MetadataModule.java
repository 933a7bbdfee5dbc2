/*
 * Dagger module that assembles the metadata interactor from the metadata repository plus the
 * wish-types and localization interactors.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.data.metadata.repository.IMetadataRepository;
import gs.kama.myfriends.app.clean.domain.localization.ILocalizationInteractor;
import gs.kama.myfriends.app.clean.domain.metadata.IMetadataInteractor;
import gs.kama.myfriends.app.clean.domain.metadata.MetadataInteractor;
import gs.kama.myfriends.app.clean.domain.wishes.selection.IWishTypesInteractor;

@dagger.Module
public class MetadataModule {
    /**
     * This method is package-private and final, so code outside this package can reach it only
     * through MetadataModule_ProvideMetadataInteractorFactory.proxyProvideMetadataInteractor. Each
     * call builds a new MetadataInteractor.
     */
    @Provides
    final IMetadataInteractor provideMetadataInteractor(IMetadataRepository metadataRepository, IWishTypesInteractor wishTypesInteractor, ILocalizationInteractor localizationInteractor) {
        return new MetadataInteractor(metadataRepository, wishTypesInteractor, localizationInteractor);
    }
}
