/*
 * Dagger factory that builds a MetadataInteractor from three providers and then runs the members
 * injector on it, so the field-injected synchronize interactor is set after construction. Each get
 * call creates a new instance and pulls fresh values from all three providers.
 */
package gs.kama.myfriends.app.clean.domain.metadata;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import gs.kama.myfriends.app.clean.data.metadata.repository.IMetadataRepository;
import gs.kama.myfriends.app.clean.domain.localization.ILocalizationInteractor;
import gs.kama.myfriends.app.clean.domain.wishes.selection.IWishTypesInteractor;

import javax.inject.Provider;

public final class MetadataInteractor_Factory implements Factory<MetadataInteractor> {
  /**
   * Applies field injection to each instance this factory creates.
   */
  private final MembersInjector<MetadataInteractor> metadataInteractorMembersInjector;
  private final Provider<IMetadataRepository> repositoryProvider;
  private final Provider<IWishTypesInteractor> interactorProvider;
  private final Provider<ILocalizationInteractor> localizationInteractorProvider;

  public MetadataInteractor_Factory(
      MembersInjector<MetadataInteractor> metadataInteractorMembersInjector,
      Provider<IMetadataRepository> repositoryProvider,
      Provider<IWishTypesInteractor> interactorProvider,
      Provider<ILocalizationInteractor> localizationInteractorProvider) {
    this.metadataInteractorMembersInjector = metadataInteractorMembersInjector;
    this.repositoryProvider = repositoryProvider;
    this.interactorProvider = interactorProvider;
    this.localizationInteractorProvider = localizationInteractorProvider;
  }

  @Override
  public MetadataInteractor get() {
    // Construction comes first, since members can only be injected into an existing instance;
    // injectMembers returns that same instance.
    return MembersInjectors.injectMembers(
        metadataInteractorMembersInjector,
        new MetadataInteractor(
            repositoryProvider.get(), interactorProvider.get(), localizationInteractorProvider.get()));
  }

  /**
   * Static entry point that stores the four arguments without calling any provider.
   */
  public static Factory<MetadataInteractor> create(
      MembersInjector<MetadataInteractor> metadataInteractorMembersInjector,
      Provider<IMetadataRepository> repositoryProvider,
      Provider<IWishTypesInteractor> interactorProvider,
      Provider<ILocalizationInteractor> localizationInteractorProvider) {
    return new MetadataInteractor_Factory(
        metadataInteractorMembersInjector, repositoryProvider, interactorProvider, localizationInteractorProvider);
  }
}
