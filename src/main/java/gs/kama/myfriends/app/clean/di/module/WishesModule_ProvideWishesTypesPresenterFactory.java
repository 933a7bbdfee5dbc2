/*
 * Produces IWishesTypesPresenter objects by calling WishesModule.provideWishesTypesPresenter on
 * each get(). It feeds the module an interactor fetched from the held provider on that same call
 * and caches nothing.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.domain.wishes.selection.IWishTypesInteractor;
import gs.kama.myfriends.app.clean.presentation.wishes.selection.presenter.IWishesTypesPresenter;

import javax.inject.Provider;

public final class WishesModule_ProvideWishesTypesPresenterFactory implements Factory<IWishesTypesPresenter> {
  private final WishesModule module;
  /**
   * Resolved per get(), so each presenter gets whatever interactor the provider returns then.
   */
  private final Provider<IWishTypesInteractor> interactorProvider;

  public WishesModule_ProvideWishesTypesPresenterFactory(WishesModule module, Provider<IWishTypesInteractor> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public IWishesTypesPresenter get() {
    // If the interactor provider throws, the module method is never reached; a null presenter
    // throws NullPointerException.
    return Preconditions.checkNotNull(
      module.provideWishesTypesPresenter(interactorProvider.get()),
      "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IWishesTypesPresenter> create(WishesModule module, Provider<IWishTypesInteractor> interactorProvider) {
    return new WishesModule_ProvideWishesTypesPresenterFactory(module, interactorProvider);
  }
}
