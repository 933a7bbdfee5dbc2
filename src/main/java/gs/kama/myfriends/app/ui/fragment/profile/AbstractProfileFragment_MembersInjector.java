/*
 * Dagger members injector for AbstractProfileFragment: it sets the fragment's mPresenter field
 * from a presenter provider. injectMembers rejects a null fragment with a NullPointerException,
 * while the static injectMPresenter assigns the field without that check. Each injection calls the
 * provider's get once; whether that gives a new or a shared presenter depends on how the provider
 * is bound.
 */
package gs.kama.myfriends.app.ui.fragment.profile;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.presentation.profile.presenter.IAbstractProfilePresenter;

import javax.inject.Provider;

public final class AbstractProfileFragment_MembersInjector implements MembersInjector<AbstractProfileFragment> {
  private final Provider<IAbstractProfilePresenter> mPresenterProvider;

  public AbstractProfileFragment_MembersInjector(Provider<IAbstractProfilePresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AbstractProfileFragment> create(Provider<IAbstractProfilePresenter> mPresenterProvider) {
    return new AbstractProfileFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(AbstractProfileFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(AbstractProfileFragment instance,
      Provider<IAbstractProfilePresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
