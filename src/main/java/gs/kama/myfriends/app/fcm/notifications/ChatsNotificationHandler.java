package gs.kama.myfriends.app.fcm.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.clean.presentation.fastreply.FastReplyActivity;
import gs.kama.myfriends.app.fcm.MessageType;
import gs.kama.myfriends.app.receiver.ReplyReceiver;
import gs.kama.myfriends.app.ui.view.locale.LocaleHelper;

/**
 * Unread-chat pushes. Adds an inline reply action and keys the tap intent by opponentId.
 */
public class ChatsNotificationHandler extends EntityNotificationHandler {

    /**
     * When the push sets this boolean to true, no reply action is added.
     */
    public static final String EXTRA_NO_REPLY = "noReply";

    /**
     * Raw push extras. They are reused to build the reply intent, so the reply target receives the
     * whole push payload.
     */
    private Bundle extras;

    public ChatsNotificationHandler(Context context) {
        super(context);
    }

    @Override
    public MessageType getType() {
        return MessageType.UNREAD_CHATS;
    }

    /**
     * Stores the extras before calling super.parse. That call goes on to build the notification,
     * and addActionIfNeeded reads this field.
     */
    @Override
    public void parse(Bundle extras) {
        this.extras = extras;
        super.parse(extras);
    }

    @Override
    protected NotificationCompat.Builder addActionIfNeeded(NotificationCompat.Builder builder) {
        // Reply is offered only above KitKat and only when the push does not opt out with noReply.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && !extras.getBoolean(EXTRA_NO_REPLY, false)) {
            CharSequence replyLabel = LocaleHelper.getText("$chat.placeholder.sendMessage").toString();
            // REPLY_KEY is the key the reply text is stored under. The receiving component must
            // read the same key.
            RemoteInput remoteInput = new RemoteInput.Builder(REPLY_KEY)
                    .setLabel(replyLabel)
                    .build();
            NotificationCompat.Action action =
                    new NotificationCompat.Action.Builder(R.drawable.ic_reply_vector,
                                       LocaleHelper.getText("$notifications.reply").toString(),
                                       getReplyPendingIntent())
                            .addRemoteInput(remoteInput)
                            .build();
            builder.addAction(action);
        }
        return builder;
    }

    /**
     * Builds the reply target. Below N it opens FastReplyActivity. From N onward it broadcasts to
     * ReplyReceiver, so the reply is handled without opening a screen.
     */
    private PendingIntent getReplyPendingIntent() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            final Intent intent = new Intent(getContext(), FastReplyActivity.class);
            // The request code is the type ordinal, the same one the content intent uses. The
            // target component differs, so the two PendingIntents stay distinct.
            final int messageType = getType().ordinal();
            intent.putExtras(extras);
            // This local shadows the field. Entity extras put after the raw push extras overwrite
            // any key they share.
            Bundle extras = getPendingIntentExtras();
            if (extras != null) {
                intent.putExtras(extras);
            }
            return PendingIntent.getActivity(getContext(), messageType, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }
        // FLAG_UPDATE_CURRENT makes a newer chat push replace the extras of the pending reply
        // intent for this type.
        final int messageType = getType().ordinal();
        final Intent intent = new Intent(getContext(), ReplyReceiver.class);
        intent.putExtras(extras);
        return PendingIntent.getBroadcast(getContext(), messageType, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    @Override
    protected String getKeyExtra() {
        return "opponentId";
    }
}
