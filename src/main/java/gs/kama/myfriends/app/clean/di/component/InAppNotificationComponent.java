/*
 * Dagger subcomponent that injects InAppNotificationView using the in-app notification, profile
 * and chat folders modules.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.clean.di.module.ChatsFoldersModule;
import gs.kama.myfriends.app.clean.di.module.InAppNotificationModule;
import gs.kama.myfriends.app.clean.di.module.ProfileModule;
import gs.kama.myfriends.app.clean.presentation.inappnotification.view.InAppNotificationView;

@Subcomponent(modules = {InAppNotificationModule.class, ProfileModule.class,
        ChatsFoldersModule.class})
public interface InAppNotificationComponent
{
    // The view's injected fields are unset until this call runs.
    void inject(InAppNotificationView inAppNotificationView);
}
