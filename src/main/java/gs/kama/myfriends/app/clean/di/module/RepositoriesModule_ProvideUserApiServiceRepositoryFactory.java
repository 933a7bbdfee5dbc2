/*
 * Supplies IUserApiServiceRepository objects by delegating each get() to
 * RepositoriesModule.provideUserApiServiceRepository. It takes no other dependencies and caches
 * nothing, so any reuse of one instance depends on what the module method returns.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.user.repository.IUserApiServiceRepository;

public final class RepositoriesModule_ProvideUserApiServiceRepositoryFactory implements Factory<IUserApiServiceRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideUserApiServiceRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  @Override
  public IUserApiServiceRepository get() {
    // The module's result is null-checked here, so a null return fails fast with this message.
    return Preconditions.checkNotNull(
      module.provideUserApiServiceRepository(),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IUserApiServiceRepository> create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideUserApiServiceRepositoryFactory(module);
  }

  /** Proxies {@link RepositoriesModule#provideUserApiServiceRepository()}. */
  public static IUserApiServiceRepository proxyProvideUserApiServiceRepository(RepositoriesModule instance) {
    // Calls the module method directly, with no null check.
    return instance.provideUserApiServiceRepository();
  }
}
