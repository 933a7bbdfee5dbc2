/*
 * Dagger subcomponent that builds MFMainActivity's dependencies from the main module together with
 * the chat folders, chat list and chat message modules.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.clean.di.module.ChatListModule;
import gs.kama.myfriends.app.clean.di.module.ChatMessageModule;
import gs.kama.myfriends.app.clean.di.module.ChatsFoldersModule;
import gs.kama.myfriends.app.clean.di.module.MainModule;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;

/**
 * Interface for dagger2 subcomponent of MFMainActivity
 */
@Subcomponent(modules = {MainModule.class,
        ChatsFoldersModule.class,
        ChatListModule.class,
        ChatMessageModule.class
})
public interface MainComponent
{

    // Must run before the activity touches any injected field.
    void inject(MFMainActivity view);
}
