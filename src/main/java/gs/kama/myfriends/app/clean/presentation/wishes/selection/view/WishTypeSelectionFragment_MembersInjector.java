/*
 * Dagger member injector for the picker fragment. It assigns mPresenter directly from a provider,
 * so that field must be visible in this package.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.selection.view;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.presentation.wishes.selection.presenter.IWishesTypesPresenter;

import javax.inject.Provider;

public final class WishTypeSelectionFragment_MembersInjector implements MembersInjector<WishTypeSelectionFragment> {
  private final Provider<IWishesTypesPresenter> mPresenterProvider;

  public WishTypeSelectionFragment_MembersInjector(Provider<IWishesTypesPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<WishTypeSelectionFragment> create(Provider<IWishesTypesPresenter> mPresenterProvider) {
    return new WishTypeSelectionFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(WishTypeSelectionFragment instance) {
    // A null instance fails at once with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * This static variant takes the provider as an argument. Unlike injectMembers, it does not check
   * the instance, so null fails on the assignment.
   */
  public static void injectMPresenter(WishTypeSelectionFragment instance, Provider<IWishesTypesPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
