/*
 * Dagger module for the main screen that wires a two-step chain: the chat list and chat message
 * repositories go into a MainInteractor, and an IMainInteractor goes into a MainPresenter.
 */
package gs.kama.myfriends.app.clean.di.module;

import dagger.Provides;

import gs.kama.myfriends.app.clean.data.chat.list.repository.IChatsListRepository;
import gs.kama.myfriends.app.clean.data.chat.message.repository.IChatMessageRepository;
import gs.kama.myfriends.app.clean.domain.activity.main.IMainInteractor;
import gs.kama.myfriends.app.clean.domain.activity.main.MainInteractor;
import gs.kama.myfriends.app.clean.presentation.activity.main.presenter.IMainPresenter;
import gs.kama.myfriends.app.clean.presentation.activity.main.presenter.MainPresenter;

@dagger.Module
public class MainModule {
    /**
     * Wraps the supplied IMainInteractor in a new MainPresenter on each call.
     */
    @Provides
    public IMainPresenter provideMainPresenter(IMainInteractor interactor) {
        return new MainPresenter(interactor);
    }

    /**
     * Passes the chat list repository first and the chat message repository second, and returns a
     * new MainInteractor on every call.
     */
    @Provides
    public IMainInteractor provideMainInteractor(IChatsListRepository chatsListRepository, IChatMessageRepository chatMessageRepository) {
        return new MainInteractor(chatsListRepository, chatMessageRepository);
    }
}
