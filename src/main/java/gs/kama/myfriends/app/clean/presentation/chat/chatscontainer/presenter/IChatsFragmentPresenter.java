/*
 * Presenter contract for the chats container: besides BasePresenter's binding and release, it
 * receives the view-created event and requests to refresh the per-folder chat counters.
 */
package gs.kama.myfriends.app.clean.presentation.chat.chatscontainer.presenter;

import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.chat.chatscontainer.view.IChatsView;

public interface IChatsFragmentPresenter extends BasePresenter<IChatsView> {
    /**
     * передача события создания представления.
     */
    void controlViewCreated();

    /**
     * Обновить счетчики сообщений в папках.
     */
    void controlUpdateChatsCounters();
}
