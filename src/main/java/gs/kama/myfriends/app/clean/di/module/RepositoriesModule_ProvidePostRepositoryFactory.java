/*
 * Produces IPostRepository values from RepositoriesModule.providePostRepository, through a checked
 * get() or an unchecked static proxy.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.post.repository.IPostRepository;

public final class RepositoriesModule_ProvidePostRepositoryFactory
    implements Factory<IPostRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvidePostRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  @Override
  public IPostRepository get() {
    return Preconditions.checkNotNull(
        module.providePostRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IPostRepository> create(RepositoriesModule module) {
    return new RepositoriesModule_ProvidePostRepositoryFactory(module);
  }

  /** Proxies {@link RepositoriesModule#providePostRepository()}. */
  public static IPostRepository proxyProvidePostRepository(RepositoriesModule instance) {
    // Calls the package-private module method directly, with no null check.
    return instance.providePostRepository();
  }
}
