/*
 * Hands out IActionRepository by calling RepositoriesModule.provideActionRepository, and offers a
 * static proxy that calls that package-private method directly.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.action.IActionRepository;

public final class RepositoriesModule_ProvideActionRepositoryFactory
    implements Factory<IActionRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvideActionRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  /**
   * Holds no instance itself: each call runs the module method again, and a null result raises
   * NullPointerException.
   */
  @Override
  public IActionRepository get() {
    return Preconditions.checkNotNull(
        module.provideActionRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IActionRepository> create(RepositoriesModule module) {
    return new RepositoriesModule_ProvideActionRepositoryFactory(module);
  }

  /** Proxies {@link RepositoriesModule#provideActionRepository()}. */
  public static IActionRepository proxyProvideActionRepository(RepositoriesModule instance) {
    // Skips the null check that get() applies and returns the module's value as is.
    return instance.provideActionRepository();
  }
}
