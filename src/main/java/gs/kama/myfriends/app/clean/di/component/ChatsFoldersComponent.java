/*
 * Dagger subcomponent that hands out the chat folders interactor built from ChatsFoldersModule,
 * without any member injection.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.clean.di.module.ChatsFoldersModule;
import gs.kama.myfriends.app.clean.domain.chat.folders.IChatFoldersInteractor;

@Subcomponent(modules = ChatsFoldersModule.class)
public interface ChatsFoldersComponent
{
    IChatFoldersInteractor getChatFoldersInteractor();
}
