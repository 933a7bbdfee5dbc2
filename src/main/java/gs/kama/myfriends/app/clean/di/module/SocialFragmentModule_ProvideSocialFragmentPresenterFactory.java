/*
 * Produces ISocialPresenter objects by calling SocialFragmentModule.provideSocialFragmentPresenter
 * each time get() runs. Both providers are asked for their objects on that call, so every
 * presenter is built over whatever interactors those providers return then. No result is cached
 * here.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.domain.auth.social.ISocialAuthInteractor;
import gs.kama.myfriends.app.clean.domain.metadata.IMetadataInteractor;
import gs.kama.myfriends.app.clean.presentation.auth.social.presenter.ISocialPresenter;

import javax.inject.Provider;

public final class SocialFragmentModule_ProvideSocialFragmentPresenterFactory implements Factory<ISocialPresenter> {
  private final SocialFragmentModule module;
  private final Provider<ISocialAuthInteractor> interactorProvider;
  /**
   * Bound outside SocialFragmentModule, which provides only the auth interactor and the presenter.
   */
  private final Provider<IMetadataInteractor> metadataInteractorProvider;

  public SocialFragmentModule_ProvideSocialFragmentPresenterFactory(
      SocialFragmentModule module,
      Provider<ISocialAuthInteractor> interactorProvider,
      Provider<IMetadataInteractor> metadataInteractorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
    this.metadataInteractorProvider = metadataInteractorProvider;
  }

  @Override
  public ISocialPresenter get() {
    // Java evaluates arguments left to right, so the auth interactor is resolved before the
    // metadata interactor. If the first provider throws, the second is never called. A null
    // presenter from the module throws NullPointerException.
    return Preconditions.checkNotNull(
      module.provideSocialFragmentPresenter(interactorProvider.get(), metadataInteractorProvider.get()),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ISocialPresenter> create(
      SocialFragmentModule module,
      Provider<ISocialAuthInteractor> interactorProvider,
      Provider<IMetadataInteractor> metadataInteractorProvider) {
    return new SocialFragmentModule_ProvideSocialFragmentPresenterFactory(module, interactorProvider, metadataInteractorProvider);
  }
}
