/*
 * Produces ITelesingInteractor objects by calling PrirovelModule.providePrirovelInteractor each
 * time get() runs. It passes in a repository fetched from the held provider at that moment.
 * Nothing is cached here, so every get() asks the repository provider again and returns whatever
 * new object the module builds.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.prirovel.IPrirovelRepository;
import gs.kama.myfriends.app.clean.domain.prirovel.ITelesingInteractor;

import javax.inject.Provider;

public final class PrirovelModule_ProvidePrirovelInteractorFactory implements Factory<ITelesingInteractor> {
  private final PrirovelModule module;
  /**
   * Read inside each get() rather than in the constructor, so the repository is only resolved when
   * an interactor is actually requested.
   */
  private final Provider<IPrirovelRepository> repositoryProvider;

  public PrirovelModule_ProvidePrirovelInteractorFactory(PrirovelModule module, Provider<IPrirovelRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ITelesingInteractor get() {
    // A null from providePrirovelInteractor ends in NullPointerException here rather than at the
    // injection site.
    return Preconditions.checkNotNull(
      module.providePrirovelInteractor(repositoryProvider.get()),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ITelesingInteractor> create(PrirovelModule module, Provider<IPrirovelRepository> repositoryProvider) {
    return new PrirovelModule_ProvidePrirovelInteractorFactory(module, repositoryProvider);
  }

  /** Proxies {@link PrirovelModule#providePrirovelInteractor(IPrirovelRepository)}. */
  public static ITelesingInteractor proxyProvidePrirovelInteractor(PrirovelModule instance, IPrirovelRepository repository) {
    // Skips both the provider and the null check, handing the caller's repository straight to the
    // module method.
    return instance.providePrirovelInteractor(repository);
  }
}
