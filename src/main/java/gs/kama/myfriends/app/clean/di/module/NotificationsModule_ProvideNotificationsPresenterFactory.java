/*
 * Wraps NotificationsModule.provideNotificationsPresenter as a Dagger Factory. With no
 * dependencies it holds only the module, and each get() returns a new NotificationsPresenter.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gs.kama.myfriends.app.clean.presentation.notifications.presenter.INotificationsPresenter;

public final class NotificationsModule_ProvideNotificationsPresenterFactory implements Factory<INotificationsPresenter> {
    private final NotificationsModule module;

    public NotificationsModule_ProvideNotificationsPresenterFactory(NotificationsModule module) {
        this.module = module;
    }

    /**
     * checkNotNull turns a null presenter from the module into a NullPointerException with the
     * message below.
     */
    @Override
    public INotificationsPresenter get() {
        return Preconditions.checkNotNull(module.provideNotificationsPresenter(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<INotificationsPresenter> create(NotificationsModule module) {
        return new NotificationsModule_ProvideNotificationsPresenterFactory(module);
    }
}
