/*
 * Serves ISynchronizeRepository from RepositoriesModule.provideSynchronizeRepository, via a
 * null-checked get() or a static proxy that calls the package-private, final module method
 * directly.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.synchronize.repository.ISynchronizeRepository;

public final class RepositoriesModule_ProvideSynchronizeRepositoryFactory
    implements Factory<ISynchronizeRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideSynchronizeRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  /**
   * Runs the module method on each call and throws NullPointerException with the message below
   * when it returns null.
   */
  @Override
  public ISynchronizeRepository get() {
    return Preconditions.checkNotNull(
        module.provideSynchronizeRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ISynchronizeRepository> create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideSynchronizeRepositoryFactory(module);
  }

  /** Proxies {@link RepositoriesModule#provideSynchronizeRepository()}. */
  public static ISynchronizeRepository proxyProvideSynchronizeRepository(
      RepositoriesModule instance) {
    // No null check on this path; the value comes straight from the module instance passed in.
    return instance.provideSynchronizeRepository();
  }
}
