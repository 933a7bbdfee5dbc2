/*
 * Adapts AuthModule.provideInitPresenter to the Factory interface. It holds the module together
 * with a metadata-interactor Provider, and each get() passes a freshly pulled interactor to the
 * module method.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.domain.metadata.IMetadataInteractor;
import gs.kama.myfriends.app.clean.presentation.auth.init.presenter.IInitPresenter;

import javax.inject.Provider;

public final class AuthModule_ProvideInitPresenterFactory implements Factory<IInitPresenter> {
  private final AuthModule module;

  /**
   * Asked for an interactor once per get() call, before the presenter is built.
   */
  private final Provider<IMetadataInteractor> interactorProvider;

  public AuthModule_ProvideInitPresenterFactory(
      AuthModule module, Provider<IMetadataInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public IInitPresenter get() {
    // The interactor is fetched first, then the module creates a new InitPresenter; a null result
    // throws NullPointerException with this message rather than being returned.
    return Preconditions.checkNotNull(
        module.provideInitPresenter(interactorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to calling the constructor, but typed as Factory<IInitPresenter>.
   */
  public static Factory<IInitPresenter> create(
      AuthModule module, Provider<IMetadataInteractor> interactorProvider) {
    return new AuthModule_ProvideInitPresenterFactory(module, interactorProvider);
  }
}
