/*
 * Dagger subcomponent that injects ChatBaseFragment with bindings from the chat, chat opponent,
 * chat folders and chat message modules.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.clean.di.module.ChatMessageModule;
import gs.kama.myfriends.app.clean.di.module.ChatModule;
import gs.kama.myfriends.app.clean.di.module.ChatOpponentModule;
import gs.kama.myfriends.app.clean.di.module.ChatsFoldersModule;
import gs.kama.myfriends.app.clean.di.scope.ChatBaseFragmentUIScope;
import gs.kama.myfriends.app.clean.presentation.chat.directchat.view.ChatBaseFragment;

/**
 * Bindings scoped with ChatBaseFragmentUIScope are made once per component instance, so each new
 * component gives fresh ones.
 */
@ChatBaseFragmentUIScope
@Subcomponent(modules = {ChatModule.class, ChatOpponentModule.class, ChatsFoldersModule.class, ChatMessageModule.class})
public interface ChatBaseFragmentComponent
{
    void inject(ChatBaseFragment chatBaseFragment);
}
