/*
 * Produces ISocialAuthInteractor objects by calling
 * SocialFragmentModule.provideSocialAuthInteractor on each get(). It passes a repository freshly
 * fetched from the held provider, and caches no result. Unlike some sibling factories, it offers
 * no static proxy, so callers go through create and get().
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.data.social.repository.ISocialRepository;
import gs.kama.myfriends.app.clean.domain.auth.social.ISocialAuthInteractor;

import javax.inject.Provider;

public final class SocialFragmentModule_ProvideSocialAuthInteractorFactory implements Factory<ISocialAuthInteractor> {
  private final SocialFragmentModule module;
  /**
   * Queried on every get(), so the repository is resolved lazily each time an interactor is built.
   */
  private final Provider<ISocialRepository> repositoryProvider;

  public SocialFragmentModule_ProvideSocialAuthInteractorFactory(SocialFragmentModule module, Provider<ISocialRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ISocialAuthInteractor get() {
    // A null interactor from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
      module.provideSocialAuthInteractor(repositoryProvider.get()),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ISocialAuthInteractor> create(SocialFragmentModule module, Provider<ISocialRepository> repositoryProvider) {
    return new SocialFragmentModule_ProvideSocialAuthInteractorFactory(module, repositoryProvider);
  }
}
