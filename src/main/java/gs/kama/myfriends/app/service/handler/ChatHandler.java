/*
 * Sends delivered receipts for incoming chat messages on a looper thread. A caller sends a message
 * with what set to MESSAGE_NEW_CHAT_MESSAGE and a Serializable ChatIncomingMessage stored under
 * EXTRA_KEY_MESSAGE in its data bundle. onMessage unpacks it and posts the receipt through
 * ChatsApiService with a Retrofit callback. Receipts are skipped for messages the current user
 * sent and while the profile is blocked, and any exception is logged rather than thrown to the
 * looper.
 */
package gs.kama.myfriends.app.service.handler;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.chats.ChatsDeliveredBody;
import gs.kama.myfriends.app.api.model.chats.ChatsDeliveredResult;
import gs.kama.myfriends.app.api.model.comet.message.ChatIncomingMessage;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.model.Result;
import gs.kama.myfriends.app.api.network.service.ChatsApiService;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.L;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class ChatHandler extends ServiceHandler {

    private static final String TAG = ChatHandler.class.getSimpleName();

    /**
     * The only message code handled. Any other what value is logged as a warning and dropped.
     */
    public static final int MESSAGE_NEW_CHAT_MESSAGE = 1;

    public static final String EXTRA_KEY_MESSAGE = "EXTRA_KEY_MESSAGE";

    private final ChatsApiService mChatsService;

    public ChatHandler(Looper looper, ChatsApiService chatsService) {
        super(looper);

        mChatsService = chatsService;
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_NEW_CHAT_MESSAGE:
                Bundle bundle = msg.getData();
                // A message without the extra is dropped silently and no receipt is sent.
                if (bundle.containsKey(EXTRA_KEY_MESSAGE)) {
                    ChatIncomingMessage chatIncomingMessage = (ChatIncomingMessage)
                        bundle.getSerializable(EXTRA_KEY_MESSAGE);
                    performMessageDeliveredRequest(chatIncomingMessage);
                }
                break;
            default:
                Log.w(TAG, "Unknown message, what: " + msg.what);
        }
    }

    /**
     * Builds a receipt body holding one entry for this message, keyed by the opponent id, and
     * hands it to the API service. A null message or chat message throws inside the try and ends
     * up only in the error log.
     */
    private void performMessageDeliveredRequest(ChatIncomingMessage chatIncomingMessage) {
        try {
            ChatMessage chatMessage = chatIncomingMessage.getChatMessage();
            if (AccountUtils.isCurrentUserId(chatMessage.getFromUserId())) {
                //Sender doesn't need to send delivered request
                return;
            }

            if (ProfileWrapper.isBlocked()) {
                return;
            }

            // The message id is passed for both id arguments of the delivered entry.
            ChatsDeliveredBody.DeliveredMessage deliveredMessage =
                new ChatsDeliveredBody.DeliveredMessage(chatIncomingMessage.getOpponentId(),
                    chatMessage.getMessageId(), chatMessage.getMessageId());

            ChatsDeliveredBody chatsDeliveredBody = new ChatsDeliveredBody();
            chatsDeliveredBody.addMessage(deliveredMessage);

            // The call is asynchronous. Both callbacks ignore the outcome, so a failed receipt is
            // never retried or reported.
            mChatsService.postChatsDelivered(chatsDeliveredBody, new retrofit.Callback<Result<ChatsDeliveredResult.List>>() {
                @Override
                public void success(Result<ChatsDeliveredResult.List> result, Response response) {
                    //Do nothing
                }

                @Override
                public void failure(RetrofitError error) {
                    //Do nothing
                }
            });

            // Logged as soon as the request is queued, before any server reply, so it does not
            // confirm delivery.
            L.i("Chat message delivered request success.");
        } catch (Exception e) {
            // Also catches a failed cast if the bundle holds some other Serializable under the
            // key.
            Log.e(TAG, "Chat message delivered request failed.", e);
        }
    }
}
