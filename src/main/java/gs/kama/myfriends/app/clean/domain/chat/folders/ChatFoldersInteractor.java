/*
 * Manages chat folders over an IChatFoldersRepository: loading the folder list, toggling a chat in
 * or out of favorites, and moving chats between folders. Each move returns a new MfObservable that
 * relays the repository's Long result, or null after MfObservable.DELAY_100 when there is no
 * repository or no chat. Dagger builds it through the @Inject constructor.
 */
package gs.kama.myfriends.app.clean.domain.chat.folders;

import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.clean.data.chat.folders.repository.IChatFoldersRepository;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.inject.Inject;

public class ChatFoldersInteractor implements IChatFoldersInteractor {

    private IChatFoldersRepository mRepository;

    /**
     * Leaves mRepository null, so moveChatsToFolder reports null after DELAY_100 ms.
     */
    public ChatFoldersInteractor() {
    }

    @Inject
    public ChatFoldersInteractor(IChatFoldersRepository repository) {
        mRepository = repository;
    }

    @Override
    public Observable loadFolders() {
        // Always lets the repository use its cache; loadFoldersUsingCachePolicy lets callers
        // choose.
        return mRepository.loadFolders(true);
    }

    @Override
    public Observable loadFoldersUsingCachePolicy(boolean useCache) {
        return mRepository.loadFolders(useCache);
    }

    @Override
    public Observable moveOrRemoveFromFavorites(Chat chatToManageFavorites) {
        MfObservable observable = new MfObservable();
        // A null chat is reported as failure with the same delayed null as a missing repository.
        if (chatToManageFavorites == null){
            observable.setChanged();
            // null - failure state
            observable.notifyObservers(MfObservable.DELAY_100, null);
            return observable;
        }

        ArrayList<String> chatsIds = new ArrayList<>();
        // The chat is identified to the repository by its opponent's id.
        chatsIds.add(chatToManageFavorites.getOpponent().getId());

        // Toggle: a chat already in FAVORITES goes back to ALL, and a chat in any other folder
        // moves to FAVORITES.
        if (chatToManageFavorites.getFolderId() ==
                ChatsFolder.ChatFolderType.FAVORITES.getId()){
            return moveChatsToFolder(chatsIds, ChatsFolder.ChatFolderType.ALL.getId());
        } else {
            return moveChatsToFolder(chatsIds, ChatsFolder.ChatFolderType.FAVORITES.getId());
        }

    }

    @Override
    public Observable moveChatsToFolder(final List<String> chatsIds, final long folderToMoveId) {
        final MfObservable resultObservable = new MfObservable();
        if (mRepository != null){
            mRepository.moveChatsToFolder(chatsIds, folderToMoveId)
                    .addObserver(new SingleUpdateObserver<Long>() {
                        @Override
                        public void mfUpdate(Observable observable, Long result) {
                            //FIXME: add states for UI and adjust state handling logic!!!
                            resultObservable.setChanged();
                            // The repository's Long result is relayed as is, including null.
                            resultObservable.notifyObservers(result);
                        }
                    });
        } else {
            //FIXME: logic of UI states should be changed!!!
            resultObservable.setChanged();
            resultObservable.notifyObservers(MfObservable.DELAY_100, null);
        }
        return resultObservable;
    }

    @Override
    public void release() {
        // Later moves report null instead of reaching the repository.
        mRepository = null;
    }
}
