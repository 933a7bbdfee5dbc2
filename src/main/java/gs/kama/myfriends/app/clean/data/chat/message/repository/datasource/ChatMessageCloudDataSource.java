/*
 * Performs the network side of chat message operations through callback-style Retrofit calls on
 * ChatsApiService. Each supported method creates a result observable, starts the asynchronous
 * request and returns the observable at once. The Retrofit callback later marks it changed and
 * notifies observers with the unwrapped payload on success, or with null or the error's cause on
 * failure. Operations that only make sense locally throw UnsupportedOperationException, so callers
 * must send them to the local source.
 */
package gs.kama.myfriends.app.clean.data.chat.message.repository.datasource;

import gs.kama.myfriends.app.api.model.MessageState;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.chats.ChatMessagesStatusBody;
import gs.kama.myfriends.app.api.model.chats.ChatWritingBody;
import gs.kama.myfriends.app.api.model.chats.ChatsDeliveredBody;
import gs.kama.myfriends.app.api.model.chats.ChatsDeliveredResult;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;
import gs.kama.myfriends.app.clean.data.utils.observer.MfObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Data storages on the cloud
 */
class ChatMessageCloudDataSource implements IChatMessageDataSource {

    /**
     * One default adapter is built per data source, and a service proxy is created from it on each
     * call.
     */
    private final RestAdapter mRestAdapter = NetworkService.createDefaultRestAdapter();

    @Override
    public Observable getNewMessagesFrom(long chatId, String opponentId, long fromMessageId) {
        final MfObservable resultObservable = new MfObservable();
        mRestAdapter.create(ChatsApiService.class).getChatNew(opponentId, fromMessageId, new Callback<Result<ChatMessage.List>>() {
            @Override
            public void success(Result<ChatMessage.List> listResult, Response response) {
                resultObservable.setChanged();
                // listResult.get() unwraps the response payload, so observers receive the list
                // rather than the Result wrapper.
                resultObservable.notifyObservers(listResult.get());
            }

            @Override
            public void failure(RetrofitError error) {
                resultObservable.setChanged();
                // A failure is reported as null, which observers cannot tell apart from a null
                // payload.
                resultObservable.notifyObservers(null);
            }
        });

        return resultObservable;
    }

    @Override
    public Observable getMessagesStatus(ArrayList<Long> ids) {
        final MfObservable resultObservable = new MfObservable();
        ChatMessagesStatusBody body = new ChatMessagesStatusBody();
        // The ids are added to a request body sent as a POST. The reply maps message ids, as
        // strings, to their states, and the local source later parses those keys as numbers.
        body.addMessagesIds(ids);
        mRestAdapter.create(ChatsApiService.class).postChatsMessageStatuses(body, new Callback<Result<HashMap<String, MessageState>>>() {
            @Override
            public void success(Result<HashMap<String, MessageState>> result, Response response) {
                resultObservable.setChanged();
                resultObservable.notifyObservers(result.get());
            }

            @Override
            public void failure(RetrofitError e) {
                resultObservable.setChanged();
                resultObservable.notifyObservers(null);
            }
        });
        return resultObservable;
    }

    @Override
    public Observable saveMessagesStatus(HashMap<String, MessageState> states) {
        // Status saving happens only in the local source; ChatMessageRepository sends statuses
        // there instead.
        throw new UnsupportedOperationException("Can't save messages status to cloud");
    }

    @Override
    public Observable saveChatMessages(long chatId, String opponentId, ChatMessage.List messages, boolean deleteLegacy) {
        // Chat messages are saved only by the local source.
        throw new UnsupportedOperationException("Can't save messages status to cloud");
    }

    @Override
    public Observable getNewestMessageCreationDateMs() {
        throw new UnsupportedOperationException("Can't get newest message creation date from cloud");
    }

    @Override
    public Observable getNewestMessageThenTimeMs(long timeMsDescending) {
        // Sends the timestamp to the new-messages endpoint and emits the returned list, or null on
        // failure.
        final MfObservable resultObservable = new MfObservable();
        mRestAdapter.create(ChatsApiService.class).getChatsNewMessages(timeMsDescending, new Callback<Result<ChatMessage.List>>() {
            @Override
            public void success(Result<ChatMessage.List> listResult, Response response) {
                resultObservable.setChanged();
                resultObservable.notifyObservers(listResult.get());
            }

            @Override
            public void failure(RetrofitError error) {
                resultObservable.setChanged();
                resultObservable.notifyObservers(null);
            }
        });

        return resultObservable;
    }

    @Override
    public Observable setMarkMessagesAsDelivered(List<ChatMessage> messages) {
        final MfObservable resultObservable = new MfObservable();
        // This call builds a fresh default adapter instead of using mRestAdapter.
        RestAdapter restAdapter = NetworkService.createDefaultRestAdapter();
        ChatsDeliveredBody chatsDeliveredBody = new ChatsDeliveredBody();
        // Null entries are skipped; each remaining message is added with its opponent id and
        // message id.
        for (ChatMessage message : messages) {
            if (message != null) {
                chatsDeliveredBody.addMessage(new ChatsDeliveredBody.DeliveredMessage(message.getOpponentId(), message.getMessageId(), message.getMessageId()));
            }
        }

        restAdapter.create(ChatsApiService.class).postChatsDelivered(chatsDeliveredBody, new Callback<Result<ChatsDeliveredResult.List>>() {
            @Override
            public void success(Result<ChatsDeliveredResult.List> listResult, Response response) {
                resultObservable.setChanged();
                // Observers receive the list of delivery results returned by the server.
                resultObservable.notifyObservers(listResult.get());
            }

            @Override
            public void failure(RetrofitError error) {
                resultObservable.setChanged();
                resultObservable.notifyObservers(null);
            }
        });

        return resultObservable;
    }

    @Override
    public Observable getMessagesWithStates(long chatId, ArrayList<MessageState> states, int limit) {
        throw new UnsupportedOperationException("Can't get newest message with statuses from cloud");
    }

    @Override
    public Observable requestChatRecent(final String opponentId, String fromMessageId, Long fromTimeMs, int limit) {
        final MfObservable resultObservable = new MfObservable();
        mRestAdapter.create(ChatsApiService.class).getChatRecent(opponentId, fromMessageId, fromTimeMs, limit, new Callback<Result<ChatMessage.List>>() {
            @Override
            public void success(Result<ChatMessage.List> listResult, Response response) {
                resultObservable.setChanged();
                resultObservable.notifyObservers(listResult.get());
            }

            @Override
            public void failure(RetrofitError error) {
                resultObservable.setChanged();
                // Failure here emits the cause of the Retrofit error rather than null, and that
                // cause may itself be null.
                resultObservable.notifyObservers((error != null) ? error.getCause() : null);
            }
        });

        return resultObservable;
    }

    @Override
    public Observable requestChatWriting(String toId) {
        final MfObservable resultObservable = new MfObservable();
        // The recipient id is wrapped in a request body, and success emits the server's Boolean
        // payload.
        ChatWritingBody body = new ChatWritingBody(toId);
        mRestAdapter.create(ChatsApiService.class).chatsWriting(body, new Callback<Result<Boolean>>() {
            @Override
            public void success(Result<Boolean> result, Response response) {
                resultObservable.setChanged();
                resultObservable.notifyObservers(result.get());
            }

            @Override
            public void failure(RetrofitError error) {
                resultObservable.setChanged();
                // As in requestChatRecent, failure emits the error's cause.
                resultObservable.notifyObservers((error != null) ? error.getCause() : null);
            }
        });

        return resultObservable;
    }
}
