/*
 * Contract for chat folder operations: loading folders with or without cache, toggling favorites,
 * moving chats by id into a folder, and releasing the repository.
 */
package gs.kama.myfriends.app.clean.domain.chat.folders;

import gs.kama.myfriends.app.api.model.chats.Chat;

import java.util.List;
import java.util.Observable;

public interface IChatFoldersInteractor {

    Observable loadFolders();

    Observable loadFoldersUsingCachePolicy(boolean useCache);

    Observable moveOrRemoveFromFavorites(Chat chatToMove);

    Observable moveChatsToFolder(List<String> chatsIds, long folderToMoveId);

    void release();
}
