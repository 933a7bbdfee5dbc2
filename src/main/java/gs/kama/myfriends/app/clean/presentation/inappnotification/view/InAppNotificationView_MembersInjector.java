/*
 * Dagger members injector that fills InAppNotificationView's package-visible mPresenter field from
 * a Provider.
 */
package gs.kama.myfriends.app.clean.presentation.inappnotification.view;

import dagger.MembersInjector;

import gs.kama.myfriends.app.clean.presentation.inappnotification.presenter.IInAppNotificationPresenter;

import javax.inject.Provider;

public final class InAppNotificationView_MembersInjector implements MembersInjector<InAppNotificationView> {
    private final Provider<IInAppNotificationPresenter> mPresenterProvider;

    public InAppNotificationView_MembersInjector(Provider<IInAppNotificationPresenter> mPresenterProvider) {

        this.mPresenterProvider = mPresenterProvider;

    }

    @Override
    public void injectMembers(InAppNotificationView instance) {

        // Rejects a null target with a NullPointerException instead of injecting.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls get on every injection rather than caching one presenter.
        instance.mPresenter = mPresenterProvider.get();
    }

    public static MembersInjector<InAppNotificationView> create(Provider<IInAppNotificationPresenter> mPresenterProvider) {

        return new InAppNotificationView_MembersInjector(mPresenterProvider);
    }

    /**
     * Same assignment as injectMembers, but with no null check and with the provider passed on
     * each call.
     */
    public static void injectMPresenter(InAppNotificationView instance, Provider<IInAppNotificationPresenter> mPresenterProvider) {

        instance.mPresenter = mPresenterProvider.get();
    }
}
