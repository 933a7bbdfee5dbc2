/*
 * Dagger Factory that builds a WishesPresenter on each get, taking an interactor from its provider
 * at that moment.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.selection.presenter;

import dagger.internal.Factory;

import gs.kama.myfriends.app.clean.domain.wishes.selection.IWishTypesInteractor;

import javax.inject.Provider;

public final class WishesPresenter_Factory implements Factory<WishesPresenter> {
  private final Provider<IWishTypesInteractor> interactorProvider;

  public WishesPresenter_Factory(Provider<IWishTypesInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public WishesPresenter get() {
    // Nothing is cached here: every call makes a separate presenter and asks the provider again.
    return new WishesPresenter(interactorProvider.get());
  }

  public static Factory<WishesPresenter> create(Provider<IWishTypesInteractor> interactorProvider) {
    return new WishesPresenter_Factory(interactorProvider);
  }
}
