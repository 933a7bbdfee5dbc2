/*
 * Dagger members injector that writes NotificationsFragment's presenter field from a provider.
 * injectMembers asks the provider again on each call, so whether fragments share a presenter
 * depends on the provider's scope. A null fragment is rejected with a NullPointerException before
 * anything is written.
 */
package gs.kama.myfriends.app.clean.presentation.notifications.view;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.presentation.notifications.presenter.INotificationsPresenter;

import javax.inject.Provider;

public final class NotificationsFragment_MembersInjector implements MembersInjector<NotificationsFragment> {
  private final Provider<INotificationsPresenter> mPresenterProvider;

  public NotificationsFragment_MembersInjector(Provider<INotificationsPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<NotificationsFragment> create(
      Provider<INotificationsPresenter> mPresenterProvider) {
    return new NotificationsFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(NotificationsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }
}
