/*
 * Dagger subcomponent that injects both the notifications presenter and its fragment from
 * NotificationsModule.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.clean.di.module.NotificationsModule;
import gs.kama.myfriends.app.clean.presentation.notifications.presenter.NotificationsPresenter;
import gs.kama.myfriends.app.clean.presentation.notifications.view.NotificationsFragment;

@Subcomponent(modules = {NotificationsModule.class})
public interface NotificationsComponent
{
    // The presenter is filled by this call rather than built by Dagger, so it must be called on an
    // existing instance.
    void inject(NotificationsPresenter notificationsPresenter);
    void inject(NotificationsFragment notificationsFragment);
}
