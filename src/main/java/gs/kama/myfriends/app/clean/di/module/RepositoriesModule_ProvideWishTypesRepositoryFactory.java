/*
 * Supplies IWishTypesRepository objects by calling RepositoriesModule.provideWishTypesRepository
 * on each get(). It holds only the module and caches nothing; WishesModule's interactor method
 * consumes this type.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.wishes.selection.repository.IWishTypesRepository;

public final class RepositoriesModule_ProvideWishTypesRepositoryFactory implements Factory<IWishTypesRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideWishTypesRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  @Override
  public IWishTypesRepository get() {
    // A null from the module raises NullPointerException with this message.
    return Preconditions.checkNotNull(
      module.provideWishTypesRepository(),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IWishTypesRepository> create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideWishTypesRepositoryFactory(module);
  }
}
