/*
 * Hands out IPrirovelRepository objects by calling RepositoriesModule.providePrirovelRepository on
 * every get(). It needs no providers of its own and holds no cached instance; create wraps a
 * module in a new factory, and the static proxy calls the module directly.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.prirovel.IPrirovelRepository;

public final class RepositoriesModule_ProvidePrirovelRepositoryFactory implements Factory<IPrirovelRepository> {
  private final RepositoriesModule module;

  public RepositoriesModule_ProvidePrirovelRepositoryFactory(RepositoriesModule module) {
    this.module = module;
  }

  @Override
  public IPrirovelRepository get() {
    // A null from the module throws NullPointerException with this message instead of reaching the
    // injection site.
    return Preconditions.checkNotNull(
      module.providePrirovelRepository(),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IPrirovelRepository> create(RepositoriesModule module) {
    return new RepositoriesModule_ProvidePrirovelRepositoryFactory(module);
  }

  /** Proxies {@link RepositoriesModule#providePrirovelRepository()}. */
  public static IPrirovelRepository proxyProvidePrirovelRepository(RepositoriesModule instance) {
    return instance.providePrirovelRepository();
  }
}
