/*
 * Finds chat messages newer than the latest known chat or message timestamp and reports them
 * through one returned MfObservable. getLastMessagesFromChats chains three asynchronous steps: the
 * chats repository's newest update time, then the message repository's newest creation time, then
 * a request based on the later of the two. Non-empty results are marked delivered. Every branch
 * without usable input notifies null instead of a list. release clears both repositories, so later
 * calls report null at once, while chains already started keep using their captured repository.
 */
package gs.kama.myfriends.app.clean.domain.activity.main;

import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.clean.data.chat.list.repository.IChatsListRepository;
import gs.kama.myfriends.app.clean.data.chat.message.repository.IChatMessageRepository;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;

import java.util.Observable;

public class MainInteractor implements IMainInteractor{

    private IChatsListRepository mChatsListRepository;
    private IChatMessageRepository mChatMessageRepository;

    public MainInteractor(IChatsListRepository chatsListRepository, IChatMessageRepository chatMessageRepository) {
        mChatsListRepository = chatsListRepository;
        mChatMessageRepository = chatMessageRepository;
    }

    @Override
    public Observable getLastMessagesFromChats() {
        MfObservable resultObservable = new MfObservable();
        // Both repositories are required; if either was cleared by release, the caller gets null
        // and no request is made.
        if (mChatsListRepository != null && mChatMessageRepository != null) {
            // Kept in a final local so the nested callbacks still work if release nulls the field
            // while requests are in flight.
            final IChatMessageRepository chatMessageRepository = mChatMessageRepository;
            mChatsListRepository.getNewestUpdatedAt().addObserver(new SingleUpdateObserver<Long>() {
                @Override
                public void mfUpdate(Observable o, Long chatsUpdatedAt) {
                    chatMessageRepository.getNewestMessageCreationDateMs().addObserver(new SingleUpdateObserver<Long>() {
                        @Override
                        public void mfUpdate(Observable o, Long messageCreationDateMs) {
                            // since becomes the later of the two timestamps when both exist, e.g.
                            // chats 1000 and message 1500 give 1500; if the chats time is null,
                            // since stays null even when a message time is known.
                            Long since = chatsUpdatedAt;
                            if (since != null && messageCreationDateMs != null) {
                                since = messageCreationDateMs > since ? messageCreationDateMs : since;
                            }
                            if (since != null) {
                                chatMessageRepository.requestNewestMessageThenTimeMs(since)
                                        .addObserver(new SingleUpdateObserver<ChatMessage.List>() {
                                            @Override
                                            public void mfUpdate(Observable o, ChatMessage.List chatMessages) {
                                                // Only a non-empty list is marked delivered, but the
                                                // list, even null or empty, is still passed on to
                                                // observers.
                                                if(chatMessages != null && !chatMessages.isEmpty()) {
                                                    chatMessageRepository.requestMarkMessagesAsDelivered(chatMessages);
                                                }
                                                // setChanged must precede each notify, as with
                                                // java.util.Observable, or observers receive
                                                // nothing.
                                                resultObservable.setChanged();
                                                resultObservable.notifyObservers(chatMessages);
                                            }
                                        });
                            }else{
                                // With no timestamp to query from, no message request is made and
                                // null is reported.
                                resultObservable.setChanged();
                                resultObservable.notifyObservers(null);
                            }
                        }
                    });

                }
            });

        }else{
            resultObservable.setChanged();
            resultObservable.notifyObservers(null);
        }
        return resultObservable;
    }

    @Override
    public void release() {
        // Only drops the references; the next getLastMessagesFromChats call takes the null branch.
        mChatsListRepository = null;
        mChatMessageRepository = null;
    }
}
