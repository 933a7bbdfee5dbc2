/*
 * Coordinates chat message requests between the cloud and the local database. Calls that fetch
 * messages or statuses go to the cloud source first, then pass a non-empty result to the local
 * source for saving; the caller's observable emits whatever the local save returns. Lookups that
 * only one side supports go straight to that source. Every method returns a java.util.Observable
 * at once, and results arrive later through observer callbacks.
 */
package gs.kama.myfriends.app.clean.data.chat.message.repository;

import android.text.TextUtils;

import gs.kama.myfriends.app.api.model.MessageState;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.clean.data.chat.message.repository.datasource.ChatMessageDataSourceFactory;
import gs.kama.myfriends.app.clean.data.chat.message.repository.datasource.IChatMessageDataSource;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

/**
 * Implementation of chat message repository
 */
public class ChatMessageRepository implements IChatMessageRepository {

    private static final int ZERO = 0;
    /**
     * Passed as the deleteLegacy argument of saveChatMessages: requestChatRecent passes it as
     * true, and requestNewMessagesFrom passes its negation.
     */
    private static final boolean DELETE_LEGACY = true;

    private final ChatMessageDataSourceFactory mFactory = new ChatMessageDataSourceFactory();
    /**
     * Both sources are created once per repository instance and reused by every call.
     */
    private final IChatMessageDataSource mCloudDataSource = mFactory.createCloudDataSource();
    private final IChatMessageDataSource mLocalDataSource = mFactory.createLocalDataSource();

    @Override
    public Observable requestNewMessagesFrom(long chatId, String opponentId, long fromId) {
        MfObservable resultObservable = new MfObservable();

        // A chat id of 0 or less, or an empty opponent id, skips the network and emits null right
        // away.
        if ((chatId > ZERO) && (!TextUtils.isEmpty(opponentId))) {
            mCloudDataSource.getNewMessagesFrom(chatId, opponentId, fromId).addObserver(new SingleUpdateObserver<ChatMessage.List>() {
                @Override
                public void mfUpdate(Observable observable, final ChatMessage.List cloudMessages) {
                    // Only a non-null, non-empty cloud list is saved and forwarded; any other
                    // cloud result emits nothing on the returned observable.
                    if ((cloudMessages != null) && (!cloudMessages.isEmpty())) {
                        SingleUpdateObserver<ChatMessage.List> observerCallback = new SingleUpdateObserver<ChatMessage.List>() {
                            @Override
                            public void mfUpdate(Observable observable, ChatMessage.List localMessages) {
                                // setChanged must come before notifyObservers, because
                                // java.util.Observable only notifies observers while its changed
                                // flag is set.
                                resultObservable.setChanged();
                                resultObservable.notifyObservers(localMessages);
                            }
                        };
                        // New messages are added without removing legacy ones. The observer then
                        // receives the list returned by the local save, which is null if saving
                        // threw.
                        mLocalDataSource.saveChatMessages(chatId, opponentId, cloudMessages, !DELETE_LEGACY).addObserver(observerCallback);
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
    public Observable requestMessagesStatus(ArrayList<Long> ids) {
        final MfObservable resultObservable = new MfObservable();
        SingleUpdateObserver<HashMap<String, MessageState>> callback = new SingleUpdateObserver<HashMap<String, MessageState>>() {
            @Override
            public void mfUpdate(Observable observable, final HashMap<String, MessageState> cloudResult) {
                // A null or empty status map from the cloud is not saved and nothing is emitted;
                // otherwise the emitted map is the one returned by the local status save.
                if ((cloudResult != null) && (!cloudResult.isEmpty())) {
                    SingleUpdateObserver<HashMap<String, MessageState>> localCallback = new SingleUpdateObserver<HashMap<String, MessageState>>() {
                        @Override
                        public void mfUpdate(Observable observable, HashMap<String, MessageState> localResult) {
                            resultObservable.setChanged();
                            resultObservable.notifyObservers(localResult);
                        }
                    };
                    mLocalDataSource.saveMessagesStatus(cloudResult).addObserver(localCallback);
                }
            }
        };
        mCloudDataSource.getMessagesStatus(ids).addObserver(callback);

        return resultObservable;
    }

    @Override
    public Observable getNewestMessageCreationDateMs() {
        return mLocalDataSource.getNewestMessageCreationDateMs();
    }

    @Override
    public Observable requestNewestMessageThenTimeMs(long timeMsDescending) {
        return mCloudDataSource.getNewestMessageThenTimeMs(timeMsDescending);
    }

    @Override
    public Observable requestMarkMessagesAsDelivered(List<ChatMessage> messages) {
        return mCloudDataSource.setMarkMessagesAsDelivered(messages);
    }

    @Override
    public Observable getMessagesWithStates(long chatId, ArrayList<MessageState> states, int limit) {
        return mLocalDataSource.getMessagesWithStates(chatId, states, limit);
    }

    @Override
    public Observable requestChatRecent(final long chatId, final String opponentId, String fromMessageId, Long fromTimeMs, int limit) {
        final MfObservable resultObservable = new MfObservable();

        mCloudDataSource.requestChatRecent(opponentId, fromMessageId, fromTimeMs, limit).addObserver(new SingleUpdateObserver<ChatMessage.List>() {
            @Override
            public void mfUpdate(Observable observable, final ChatMessage.List messages) {
                // Unlike requestNewMessagesFrom, a null or empty cloud result here emits null, so
                // the caller still gets an answer.
                if ((messages != null) && (!messages.isEmpty())) {
                    SingleUpdateObserver<ChatMessage.List> observerCallback = new SingleUpdateObserver<ChatMessage.List>() {
                        @Override
                        public void mfUpdate(Observable observable, ChatMessage.List localMessages) {
                            resultObservable.setChanged();
                            resultObservable.notifyObservers(localMessages);
                        }
                    };
                    // Recent messages are saved with legacy deletion enabled, which
                    // ChatMessagesDBHelper receives as its deleteLegacy flag.
                    mLocalDataSource.saveChatMessages(chatId, opponentId, messages, DELETE_LEGACY).addObserver(observerCallback);
                } else {
                    resultObservable.setChanged();
                    resultObservable.notifyObservers(null);
                }
            }

            @Override
            public void mfError(Observable observable, final Throwable error) {
                resultObservable.setChanged();
                resultObservable.notifyObservers(error);
            }
        });

        return resultObservable;
    }

    @Override
    public Observable requestChatWriting(String opponentId) {
        return mCloudDataSource.requestChatWriting(opponentId);
    }
}
