package gs.kama.myfriends.app.clean.presentation.chat.chatscontainer.view;

import gs.kama.myfriends.app.api.model.chats.ChatsFolder;

/**
 * The presenter calls both methods only while the view is bound.
 */
public interface IChatsView {
    /**
     * Отображает список папок пользователя.
     * @param arg список папок. Может быть пустым, но не может быть {@code null}.
     */
    void showUserFolders(ChatsFolder.List arg);

    /**
     * Обновляет количество открытых чатов в папке select.
     * Папка "Все".
     */
    void updateTotalFoldersCount(int arg);
}
