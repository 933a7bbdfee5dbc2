/*
 * Common contract for the memory, cloud and local folder sources; each source may throw for
 * operations it does not support.
 */
package gs.kama.myfriends.app.clean.data.chat.folders.repository.datasource;

import gs.kama.myfriends.app.api.model.chats.ChatsFolder;

import java.util.List;
import java.util.Observable;

public interface IChatFoldersDataSource {

    Observable loadFolders();

    Observable saveFolders(final ChatsFolder.List data);

    Observable moveChatsToFolder(final List<String> opponentsIds, final long folderId);
}
