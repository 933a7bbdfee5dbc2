/*
 * Dagger MembersInjector that fills InitFragment's mPresenter from a provider, asking the provider
 * again on every injection call.
 */
package gs.kama.myfriends.app.clean.presentation.auth.init.view;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.presentation.auth.init.presenter.IInitPresenter;

import javax.inject.Provider;

public final class InitFragment_MembersInjector implements MembersInjector<InitFragment> {
  private final Provider<IInitPresenter> mPresenterProvider;

  public InitFragment_MembersInjector(Provider<IInitPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<InitFragment> create(Provider<IInitPresenter> mPresenterProvider) {
    return new InitFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(InitFragment instance) {
    // A null target gets a NullPointerException with a message before the provider is asked for a
    // presenter.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static variant with no null check; it writes the field directly from the provider.
   */
  public static void injectMPresenter(InitFragment instance, Provider<IInitPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
