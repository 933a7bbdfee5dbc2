package gs.kama.myfriends.app.clean.presentation.chat.chatslist.presenter;

import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.chat.chatslist.view.IChatsListView;

import java.util.List;

/**
 * Every action shows progress and reports the result through the bound view; nothing happens
 * without one.
 */
public interface IChatsListPresenter extends BasePresenter<IChatsListView> {
    /**
     * обрабатывает нажатие кнопки "Заблокировать".
     * @param opponentsIds - идентификаторы собеседников, чаты с которыми
     *                     надо перенести в папку "Чёрный список".
     */
    void controlBlockButtonClick(List<String> opponentsIds);

    /**
     * Обрабатывает выбор кнопки "Избранное" в строке состояния.
     * @param chat - чат, состояние которого пользователь хочет изменить.
     */
    void controlFavoritesRowButtonClick(Chat chat);

    /**
     * Обрабатывает нажатие кнопки "Избранное".
     * @param opponentsIds - идентификаторы {@link gs.kama.myfriends.app.api.model.profile.Profile}
     *                     собеседников, чаты с которыми надо перенести в папку "Избранное".
     */
    void controlFavoritesButtonClick(List<String> opponentsIds);

    /** обрабатывает выбор пункта
     * "перенести в папку" в меню. */
    void controlChatsMoveClick(List<String> pickedOpponentsIds);

    /**
     * Обрабатывает выбор папки.
     *
     * @param folderId - идентификатор выбранной папки.
     * @param pickedOpponentsIds - идентификаторы собеседников, чаты с которыми пользователь хочет перенести.
     */
    void controlFolderSelection(long folderId, List<String> pickedOpponentsIds);
}
