/*
 * Contract for loading chat folders and moving chats between folders; both methods return an
 * observable that delivers the result.
 */
package gs.kama.myfriends.app.clean.data.chat.folders.repository;

import java.util.List;
import java.util.Observable;

public interface IChatFoldersRepository {

    Observable loadFolders(boolean canLoadFromCache);


    Observable moveChatsToFolder(final List<String> opponentsIds, final long folderId);
}
