/*
 * Produces IWishTypesInteractor objects by calling WishesModule.provideWishTypesInteractor on each
 * get(). It passes in a repository freshly fetched from the held provider and does not cache the
 * result.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.wishes.selection.repository.IWishTypesRepository;
import gs.kama.myfriends.app.clean.domain.wishes.selection.IWishTypesInteractor;

import javax.inject.Provider;

public final class WishesModule_ProvideWishTypesInteractorFactory implements Factory<IWishTypesInteractor> {
  private final WishesModule module;
  /**
   * Queried inside each get(), so every interactor is built over whatever repository the provider
   * returns at that call.
   */
  private final Provider<IWishTypesRepository> repositoryProvider;

  public WishesModule_ProvideWishTypesInteractorFactory(WishesModule module, Provider<IWishTypesRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public IWishTypesInteractor get() {
    // A null interactor from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
      module.provideWishTypesInteractor(repositoryProvider.get()),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IWishTypesInteractor> create(WishesModule module, Provider<IWishTypesRepository> repositoryProvider) {
    return new WishesModule_ProvideWishTypesInteractorFactory(module, repositoryProvider);
  }
}
