/*
 * Dagger Factory for AbstractProfileFragmentPresenter: get builds a fresh presenter each time with
 * the interactor the provider returns, and create wraps a provider in a new factory.
 */
package gs.kama.myfriends.app.clean.presentation.profile.presenter;

import dagger.internal.Factory;

import gs.kama.myfriends.app.clean.domain.profile.IProfileInteractor;

import javax.inject.Provider;

public final class AbstractProfileFragmentPresenter_Factory implements Factory<AbstractProfileFragmentPresenter> {
  private final Provider<IProfileInteractor> interactorProvider;

  public AbstractProfileFragmentPresenter_Factory(Provider<IProfileInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public AbstractProfileFragmentPresenter get() {
    // Nothing is cached, so each get call yields its own presenter with its own stored profile id.
    return new AbstractProfileFragmentPresenter(interactorProvider.get());
  }

  public static Factory<AbstractProfileFragmentPresenter> create(Provider<IProfileInteractor> interactorProvider) {
    return new AbstractProfileFragmentPresenter_Factory(interactorProvider);
  }
}
