/*
 * Dagger MembersInjector that sets MFMainActivity's mPresenter from a provider; each injection
 * asks the provider again, so whether the activity gets a shared or a new presenter depends on the
 * provider.
 */
package gs.kama.myfriends.app.clean.presentation.activity.main.view;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.presentation.activity.main.presenter.IMainPresenter;

import javax.inject.Provider;

public final class MFMainActivity_MembersInjector implements MembersInjector<MFMainActivity> {
  private final Provider<IMainPresenter> mPresenterProvider;

  public MFMainActivity_MembersInjector(Provider<IMainPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<MFMainActivity> create(Provider<IMainPresenter> mPresenterProvider) {
    return new MFMainActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(MFMainActivity instance) {
    // A null target is rejected with a NullPointerException before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  /**
   * Static form with no null check: a null instance fails on the field write, after the provider
   * has already been called.
   */
  public static void injectMPresenter(MFMainActivity instance, Provider<IMainPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
