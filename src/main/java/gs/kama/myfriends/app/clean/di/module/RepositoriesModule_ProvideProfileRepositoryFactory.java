/*
 * Delivers IProfileRepository objects by delegating to
 * RepositoriesModule.provideProfileRepository, offering both a null-checked Factory.get() and a
 * static proxy.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.profile.repository.IProfileRepository;

public final class RepositoriesModule_ProvideProfileRepositoryFactory
    implements Factory<IProfileRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideProfileRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  /**
   * Asks the module for a repository on every call and throws NullPointerException if it gets
   * null.
   */
  @Override
  public IProfileRepository get() {
    return Preconditions.checkNotNull(
        module.provideProfileRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Holds the module only; the repository is made on demand in get().
   */
  public static Factory<IProfileRepository> create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideProfileRepositoryFactory(module);
  }

  /** Proxies {@link RepositoriesModule#provideProfileRepository()}. */
  public static IProfileRepository proxyProvideProfileRepository(RepositoriesModule instance) {
    return instance.provideProfileRepository();
  }
}
