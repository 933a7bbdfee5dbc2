/*
 * Dagger subcomponent that injects ChatsFragment using the chats fragment, chat folders and chat
 * list modules.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.clean.di.module.ChatListModule;
import gs.kama.myfriends.app.clean.di.module.ChatsFoldersModule;
import gs.kama.myfriends.app.clean.di.module.ChatsFragmentModule;
import gs.kama.myfriends.app.clean.di.scope.ChatsFragmentUIScope;
import gs.kama.myfriends.app.ui.fragment.chats.ChatsFragment;

/**
 * Bindings scoped with ChatsFragmentUIScope are shared only within one instance of this component.
 */
@ChatsFragmentUIScope
@Subcomponent(modules = {ChatsFragmentModule.class, ChatsFoldersModule.class, ChatListModule.class})
public interface ChatsFragmentComponent
{
    void inject(ChatsFragment chatsFragment);
}
