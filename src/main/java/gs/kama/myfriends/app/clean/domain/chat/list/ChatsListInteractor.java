/*
 * Wraps the chat-folder interactor and the chat-list repository so that callers receive folder
 * lists, a chat count and newly updated chats through Observables. Each method creates a fresh
 * MfObservable and subscribes a one-shot SingleUpdateObserver to the lower layer, then
 * re-publishes the value it gets. When the dependency is null, it publishes a fallback value at
 * once instead. release() clears both dependencies, after which every call takes that fallback
 * path.
 */
package gs.kama.myfriends.app.clean.domain.chat.list;

import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.api.model.chats.ChatsFolder;
import gs.kama.myfriends.app.clean.data.chat.list.repository.IChatsListRepository;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.clean.domain.chat.folders.IChatFoldersInteractor;

import java.util.List;
import java.util.Observable;

import javax.inject.Inject;

public class ChatsListInteractor implements IChatsListInteractor {

    /**
     * Count published when no repository is set or when the repository delivers a null list.
     */
    private static final int ZERO = 0;

    private IChatFoldersInteractor mChatFoldersInteractor;
    private IChatsListRepository mChatsListRepository;

    /**
     * Newest update timestamp seen so far. It is static, so every instance shares it. It starts at
     * 0, so the first positive timestamp always passes the check in getChatsNewerThenLastLocal.
     */
    private static long sLastChatUpdatedAt;

    @Inject
    public ChatsListInteractor(final IChatFoldersInteractor folderInteractor, final IChatsListRepository chatsListRepository) {
        mChatFoldersInteractor = folderInteractor;
        mChatsListRepository = chatsListRepository;
    }

    @Override
    public Observable loadFoldersUsingCachePolicy(final boolean useCache) {
        final MfObservable resultObservable = new MfObservable();

        if (mChatFoldersInteractor != null) {
            mChatFoldersInteractor.loadFoldersUsingCachePolicy(useCache)
                    .addObserver(new SingleUpdateObserver<ChatsFolder.List>() {
                        @Override
                        public void mfUpdate(final Observable observable, final ChatsFolder.List folders) {
                            resultObservable.setChanged();
                            resultObservable.notifyObservers(folders);
                        }
                    });
        } else {
            resultObservable.setChanged();
            resultObservable.notifyObservers(null);
        }

        return resultObservable;
    }

    @Override
    public Observable loadTotalChatsCount() {
        final MfObservable resultObservable = new MfObservable();

        if (mChatsListRepository != null) {
            mChatsListRepository.getChatsList()
                    .addObserver(new SingleUpdateObserver<List>() {
                        @Override
                        public void mfUpdate(final Observable observable, final List chatsList) {
                            // setChanged runs before either branch, so both the size and the zero
                            // count are delivered; for example, a list of 3 chats publishes 3 and
                            // a null list publishes 0.
                            resultObservable.setChanged();
                            if (chatsList != null) {
                                resultObservable.notifyObservers(chatsList.size());
                            } else {
                                resultObservable.notifyObservers(ZERO);
                            }
                        }
                    });
        } else {
            resultObservable.setChanged();
            resultObservable.notifyObservers(ZERO);
        }

        return resultObservable;
    }

    @Override
    public Observable getChatsNewerThenLastLocal() {
        final MfObservable resultObservable = new MfObservable();

        if (mChatsListRepository != null) {
            mChatsListRepository.getNewestUpdatedAt()
                    .addObserver(new SingleUpdateObserver<Long>() {
                        @Override
                        public void mfUpdate(final Observable observable, final Long newestUpdatedAt) {
                            // Only a strictly newer timestamp triggers the second request; for
                            // example, with 500 stored, a newest value of 500 or null sends
                            // nothing on resultObservable, while 720 is stored and then used for
                            // the query. The repository is checked again because release() may run
                            // between the two asynchronous steps.
                            if (newestUpdatedAt != null && newestUpdatedAt > sLastChatUpdatedAt
                                    && mChatsListRepository != null) {
                                sLastChatUpdatedAt = newestUpdatedAt;

                                mChatsListRepository.getChatsNewerThen(sLastChatUpdatedAt)
                                        .addObserver(new SingleUpdateObserver<Chat.List>() {
                                            @Override
                                            public void mfUpdate(Observable observable, Chat.List newChats) {
                                                resultObservable.setChanged();
                                                resultObservable.notifyObservers(newChats);
                                            }
                                        });
                            }
                        }
                    });
        } else {
            resultObservable.setChanged();
            resultObservable.notifyObservers(null);
        }

        return resultObservable;
    }

    @Override
    public void release() {
        // After this, a callback still pending in getChatsNewerThenLastLocal skips its second
        // request because of its null check.
        mChatFoldersInteractor = null;
        mChatsListRepository = null;
    }
}
