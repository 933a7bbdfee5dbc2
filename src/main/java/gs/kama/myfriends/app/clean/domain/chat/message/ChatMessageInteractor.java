/*
 * Routes chat-message requests to a message repository, passing most calls straight through and
 * fixing the page sizes used. requestMessagesStatus chains two repository calls: it first collects
 * message ids in the wanted states, then asks for their statuses and republishes the resulting
 * map. When the repository is null, as after release(), each method returns an Observable that has
 * already been notified with null.
 */
package gs.kama.myfriends.app.clean.domain.chat.message;

import gs.kama.myfriends.app.api.model.MessageState;
import gs.kama.myfriends.app.clean.data.chat.message.repository.IChatMessageRepository;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

public class ChatMessageInteractor implements IChatMessageInteractor {

    /**
     * Page size passed as the limit with every requestChatRecent call.
     */
    private static final int DEFAULT_QUERY_LIMIT = 30;
    /**
     * Limit passed to getMessagesWithStates for each status check.
     */
    private static final int MESSAGES_STATE_LIMIT = 10;

    private IChatMessageRepository mChatMessageRepository;

    public ChatMessageInteractor(final IChatMessageRepository chatMessageRepository) {
        mChatMessageRepository = chatMessageRepository;
    }

    @Override
    public Observable requestNewMessagesFrom(final long chatId, final String userId,
                                             final long messageId) {
        if (mChatMessageRepository != null) {
            return mChatMessageRepository.requestNewMessagesFrom(chatId, userId, messageId);
        } else {
            return defaultObservable();
        }
    }

    @Override
    public Observable requestMessagesStatus(final long chatId, final ArrayList<MessageState> states) {
        final MfObservable resultObservable = new MfObservable();

        if (mChatMessageRepository != null) {
            // Step one: the ArrayList<Long> this call yields is handed unchanged to
            // requestMessagesStatus in step two.
            mChatMessageRepository.getMessagesWithStates(chatId, states, MESSAGES_STATE_LIMIT)
                    .addObserver(new SingleUpdateObserver<ArrayList<Long>>() {
                        @Override
                        public void mfUpdate(final Observable observable, final ArrayList<Long> result) {
                            // Checked again because release() may clear the repository while step
                            // one is in flight; in that case resultObservable is never notified.
                            if (mChatMessageRepository != null) {
                                mChatMessageRepository.requestMessagesStatus(result)
                                        .addObserver(new SingleUpdateObserver<HashMap<String, MessageState>>() {
                                            @Override
                                            public void mfUpdate(Observable observable, HashMap<String, MessageState> result) {
                                                resultObservable.setChanged();
                                                resultObservable.notifyObservers(result);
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
    public Observable requestChatRecent(final long chatId, final String token,
                                        final String searchString, Long messageId) {
        if (mChatMessageRepository != null) {
            return mChatMessageRepository.requestChatRecent(chatId, token, searchString, messageId, DEFAULT_QUERY_LIMIT);
        } else {
            return defaultObservable();
        }
    }

    @Override
    public Observable requestChatWriting(final String userId) {
        if (mChatMessageRepository != null) {
            return mChatMessageRepository.requestChatWriting(userId);
        } else {
            return defaultObservable();
        }
    }

    /**
     * Shared fallback: marks the new Observable as changed and notifies null before returning it.
     */
    private Observable defaultObservable() {
        final MfObservable observable = new MfObservable();
        observable.setChanged();
        observable.notifyObservers(null);
        return observable;
    }

    @Override
    public void release() {
        mChatMessageRepository = null;
    }
}
