/*
 * Handles a quick reply typed into a chat notification. It reads the text from the RemoteInput
 * results and sends it as a chat message to the "opponentId" in the extras. The send goes through
 * a SpiceManager created for this one request. The notification is then rebuilt from the same
 * extras. On success it also records analytics and adds "noReply" to the extras. On failure it
 * only rebuilds the notification.
 */
package gs.kama.myfriends.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.analytics.TrackingHelper;
import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.chats.ChatOutgoingCommonMessagePayload;
import gs.kama.myfriends.app.api.network.request.chats.ChatOutgoingCommonMessage;
import gs.kama.myfriends.app.api.network.robospice.DefaultSpiceManager;
import gs.kama.myfriends.app.api.network.robospice.NetworkService;
import gs.kama.myfriends.app.fcm.MessageType;
import gs.kama.myfriends.app.fcm.notifications.NotificationHandlerFactory;

public class ReplyReceiver extends BroadcastReceiver {

    /**
     * String value written into the "sound" and "vibrate" extras.
     */
    public static final String FALSE = "false";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        // An intent without RemoteInput results is ignored entirely.
        if (remoteInput != null) {
            final Bundle extras = intent.getExtras();

            // A missing "replyKey" entry gives null, and String.valueOf turns that into the text
            // "null".
            CharSequence message = remoteInput.getCharSequence("replyKey");
            // Each reply gets a freshly generated correlation id.
            ChatOutgoingCommonMessagePayload payload = new ChatOutgoingCommonMessagePayload(
                    ChatMessage.generateCorrelationId(),
                    String.valueOf(message)
            );
            ChatOutgoingCommonMessage chatOutgoingCommonMessage = new ChatOutgoingCommonMessage(
                    extras.getString("opponentId"),
                    payload
            );

            // Each reply gets its own manager. It is started here and stopped from whichever
            // listener callback runs, so it lives only as long as this request.
            final SpiceManager spiceManager = new DefaultSpiceManager(
                    NetworkService.class);
            spiceManager.start(context);

            spiceManager.execute(chatOutgoingCommonMessage, new RequestListener<Long>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // Failure path: the notification is rebuilt without the "noReply" marker.
                    updateNotification(extras, context);
                    DefaultSpiceManager.stopAfterListener(spiceManager);
                }

                @Override
                public void onRequestSuccess(Long aLong) {
                    TrackingHelper.measureEventWroteMessage();
                    // Added before updateNotification, so the handler parsing the extras sees it.
                    extras.putBoolean("noReply", true);
                    updateNotification(extras, context);
                    GoogleAnalyticsEventSender.getInstance().chatsMessageSent();
                    DefaultSpiceManager.stopAfterListener(spiceManager);
                }
            });

        }
    }

    /**
     * Rebuilds the notification with the handler for the message type. Nothing is redrawn when
     * "messageType" is missing or unknown, or when the extras are empty. The extras bundle is
     * modified in place.
     */
    private void updateNotification(final Bundle extras, Context context) {
        MessageType messageType = MessageType.create(extras.getString("messageType"));
        if (messageType != null && !extras.isEmpty()) {
            extras.putString("sound", FALSE);// for quick reply we shouldn't play sound
            extras.putString("vibrate", FALSE);// for quick reply we shouldn't play vibrate
            NotificationHandlerFactory.create(context, messageType).parse(extras);
        }
    }
}
