/*
 * Builds a new InitPresenter on each get call, taking the metadata interactor from the provider at
 * that moment. create is a static shortcut for the constructor.
 */
package gs.kama.myfriends.app.clean.presentation.auth.init.presenter;

import dagger.internal.Factory;

import gs.kama.myfriends.app.clean.domain.metadata.IMetadataInteractor;

import javax.inject.Provider;

public final class InitPresenter_Factory implements Factory<InitPresenter> {
  private final Provider<IMetadataInteractor> interactorProvider;

  public InitPresenter_Factory(Provider<IMetadataInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public InitPresenter get() {
    return new InitPresenter(interactorProvider.get());
  }

  public static Factory<InitPresenter> create(Provider<IMetadataInteractor> interactorProvider) {
    return new InitPresenter_Factory(interactorProvider);
  }
}
