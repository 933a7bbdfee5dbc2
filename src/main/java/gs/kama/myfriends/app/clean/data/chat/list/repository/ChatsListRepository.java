/*
 * Serves chat data by combining a local database source with a network source. Each method returns
 * an Observable at once and notifies it later with the result. Lookups try the local source first
 * and fall back to the cloud only when the local result is null, or empty for the list.
 * getChatsNewerThen works the other way: it pulls newer chats from the cloud, writes them locally,
 * and then reports. The changed flag is set before every relayed notification, because
 * java.util.Observable delivers nothing without it.
 */
package gs.kama.myfriends.app.clean.data.chat.list.repository;

import gs.kama.myfriends.app.api.model.chats.Chat;
import gs.kama.myfriends.app.clean.data.chat.list.repository.datasource.ChatsListDataSourceFactory;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;

import java.util.List;
import java.util.Observable;

public class ChatsListRepository implements IChatsListRepository  {

    /**
     * Passed negated, so the incremental save in getChatsNewerThen always sends false for
     * deleteLegacy.
     */
    private final boolean DELETE_LEGACY = true;

    /**
     * The factory builds a new data source on each createLocal or createCloud call, so every
     * request gets fresh instances.
     */
    private ChatsListDataSourceFactory mFactory;

    public ChatsListRepository() {
        mFactory = new ChatsListDataSourceFactory();
    }

    @Override
    public Observable getChatWithOpponent(String opponentId) {

        final MfObservable resultObservable = new MfObservable();

        mFactory.createLocal().getChatWithOpponent(opponentId).addObserver(new SingleUpdateObserver<Chat>() {
            @Override
            public void mfUpdate(Observable observable, Chat data) {
                // A null local result means no stored chat with this opponent, so the cloud source
                // downloads the full list and searches it; its answer, including null, is
                // forwarded unchanged.
                if (data == null) {
                    mFactory.createCloud().getChatWithOpponent(opponentId).addObserver(new SingleUpdateObserver<Chat>() {
                        @Override
                        public void mfUpdate(Observable observable, Chat data) {
                            resultObservable.setChanged();
                            resultObservable.notifyObservers(data);
                        }
                    });
                } else {
                    resultObservable.setChanged();
                    resultObservable.notifyObservers(data);
                }
            }
        });
        return resultObservable;
    }

    @Override
    public Observable getChatsList() {

        final MfObservable resultObservable = new MfObservable();

        mFactory.createLocal().getChatsListFromLocal().addObserver(new SingleUpdateObserver<List>() {
            @Override
            public void mfUpdate(Observable observable, List data) {
                // An empty local table counts as a miss too, so the first call on an empty
                // database goes to the network; a failed download reaches the caller as null.
                if (data == null || data.isEmpty()) {
                    mFactory.createCloud().getChatsListFromCloud().addObserver(new SingleUpdateObserver<Chat.List>() {
                        @Override
                        public void mfUpdate(Observable observable, Chat.List data) {
                            resultObservable.setChanged();
                            resultObservable.notifyObservers(data);
                        }
                    });
                } else {
                    resultObservable.setChanged();
                    resultObservable.notifyObservers(data);
                }
            }
        });

        return resultObservable;
    }

    @Override
    public Observable getChatsNewerThen(long updatedAt) {

        final MfObservable resultObservable = new MfObservable();

        mFactory.createCloud().getChatsNewerThen(updatedAt).addObserver(new SingleUpdateObserver<Chat.List>() {
            @Override
            public void mfUpdate(Observable observable, Chat.List data) {
                // When there is nothing newer or the request failed, null is reported and nothing
                // is written locally.
                if (data == null || data.isEmpty()) {
                    resultObservable.setChanged();
                    resultObservable.notifyObservers(null);
                } else {
                    // The caller receives what the save step delivers, which is null when the
                    // database write threw, not the downloaded list itself.
                    mFactory.createLocal().saveChatList(data, !DELETE_LEGACY).addObserver(new SingleUpdateObserver<Chat.List>() {
                        @Override
                        public void mfUpdate(Observable observable, Chat.List data) {
                            resultObservable.setChanged();
                            resultObservable.notifyObservers(data);
                        }
                    });
                }
            }
        });

        return resultObservable;

    }

    /**
     * Relays the largest stored updated_at, or null when the table is empty or the query failed.
     */
    public Observable getNewestUpdatedAt() {

        final MfObservable resultObservable = new MfObservable();

        mFactory.createLocal().getNewestUpdatedAt().addObserver(new SingleUpdateObserver<Long>() {
            @Override
            public void mfUpdate(Observable observable, Long data) {
                resultObservable.setChanged();
                resultObservable.notifyObservers(data);
            }
        });

        return resultObservable;
    }


}
