/*
 * Supplies IVenuesRepository objects by calling RepositoriesModule.provideVenuesRepository on each
 * get(). It holds only the module and caches nothing.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.venue.repository.IVenuesRepository;

public final class RepositoriesModule_ProvideVenuesRepositoryFactory implements Factory<IVenuesRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideVenuesRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  @Override
  public IVenuesRepository get() {
    // A null from the module raises NullPointerException here, carrying this message.
    return Preconditions.checkNotNull(
      module.provideVenuesRepository(),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IVenuesRepository> create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideVenuesRepositoryFactory(module);
  }
}
