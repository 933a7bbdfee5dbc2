/*
 * Dagger subcomponent that hands out the chat message interactor built from ChatMessageModule,
 * without any member injection.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.clean.di.module.ChatMessageModule;
import gs.kama.myfriends.app.clean.domain.chat.message.IChatMessageInteractor;

@Subcomponent(modules = ChatMessageModule.class)
public interface ChatMessageComponent
{
    IChatMessageInteractor getChatMessageInteractor();
}
