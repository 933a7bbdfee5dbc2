/*
 * Dagger module that supplies the notifications presenter, which needs no dependencies.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.presentation.notifications.presenter.INotificationsPresenter;
import gs.kama.myfriends.app.clean.presentation.notifications.presenter.NotificationsPresenter;

@dagger.Module
public class NotificationsModule {
    /**
     * Creates a new NotificationsPresenter on every call.
     */
    @Provides
    public INotificationsPresenter provideNotificationsPresenter() {
        return new NotificationsPresenter();
    }
}
