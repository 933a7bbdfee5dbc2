/*
 * Dagger subcomponent that injects ChatsListFragment with bindings from the chat list fragment,
 * chat opponent, chat folders and chat list modules.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.clean.di.module.ChatListModule;
import gs.kama.myfriends.app.clean.di.module.ChatOpponentModule;
import gs.kama.myfriends.app.clean.di.module.ChatsFoldersModule;
import gs.kama.myfriends.app.clean.di.module.ChatsListFragmentModule;
import gs.kama.myfriends.app.clean.di.scope.ChatsListFragmentUIScope;
import gs.kama.myfriends.app.ui.fragment.chats.ChatsListFragment;

/**
 * Bindings scoped with ChatsListFragmentUIScope are created once per component instance.
 */
@ChatsListFragmentUIScope
@Subcomponent(modules = {
        ChatsListFragmentModule.class, ChatOpponentModule.class,
        ChatsFoldersModule.class, ChatListModule.class})
public interface ChatsListFragmentComponent
{

    // Call before the fragment reads any injected field.
    void inject(ChatsListFragment chatsFragment);
}
