/*
 * Dagger subcomponent that hands out the chat opponent interactor built from ChatOpponentModule,
 * without any member injection.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.clean.di.module.ChatOpponentModule;
import gs.kama.myfriends.app.clean.domain.chat.opponent.IChatOpponentInteractor;

@Subcomponent(modules = ChatOpponentModule.class)
public interface ChatOpponentComponent
{
    IChatOpponentInteractor getChatOpponentInteractor();
}
