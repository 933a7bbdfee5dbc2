/*
 * Produces ISynchronizeInteractor objects by calling
 * SynchronizeModule.provideSynchronizeInteractor on each get(). It passes in a repository fetched
 * from the held provider at that moment and caches nothing. The static create builds an instance;
 * the static proxy lets code call the package-private module method with a repository it already
 * has.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.synchronize.repository.ISynchronizeRepository;
import gs.kama.myfriends.app.clean.domain.synchronize.ISynchronizeInteractor;

import javax.inject.Provider;

public final class SynchronizeModule_ProvideSynchronizeInteractorFactory implements Factory<ISynchronizeInteractor> {
  private final SynchronizeModule module;
  /**
   * Read on every get(), not at construction, so the repository is resolved only when an
   * interactor is requested.
   */
  private final Provider<ISynchronizeRepository> repositoryProvider;

  public SynchronizeModule_ProvideSynchronizeInteractorFactory(SynchronizeModule module, Provider<ISynchronizeRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ISynchronizeInteractor get() {
    // A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
      module.provideSynchronizeInteractor(repositoryProvider.get()),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ISynchronizeInteractor> create(SynchronizeModule module, Provider<ISynchronizeRepository> repositoryProvider) {
    return new SynchronizeModule_ProvideSynchronizeInteractorFactory(module, repositoryProvider);
  }

  /** Proxies {@link SynchronizeModule#provideSynchronizeInteractor(ISynchronizeRepository)}. */
  public static ISynchronizeInteractor proxyProvideSynchronizeInteractor(SynchronizeModule instance, ISynchronizeRepository repository) {
    // Calls the module directly, with no provider lookup and no null check.
    return instance.provideSynchronizeInteractor(repository);
  }
}
