/*
 * Holds the last folder list in memory for the repository. Loading notifies with
 * MfObservable.DELAY_100 and whatever list is stored, or null if none.
 */
package gs.kama.myfriends.app.clean.data.chat.folders.repository.datasource;

import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

import java.util.List;
import java.util.Observable;

class ChatFoldersMemoryCacheDataSource implements IChatFoldersDataSource {

    private ChatsFolder.List mData;

    public ChatFoldersMemoryCacheDataSource() {
    }

    @Override
    public Observable loadFolders() {
        MfObservable observable = new MfObservable();
        observable.setChanged();
        observable.notifyObservers(MfObservable.DELAY_100, mData);

        return observable;
    }

    @Override
    public Observable saveFolders(ChatsFolder.List data) {
        // Storing null is how the repository clears the cache on logout. The null return means
        // callers must not observe the result of a save.
        mData = data;

        return null;
    }

    @Override
    public Observable moveChatsToFolder(List<String> opponentsIds, long folderId) {
        throw new UnsupportedOperationException("this method is illegal for memory cache");
    }
}
