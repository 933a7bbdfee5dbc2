/*
 * Turns raw WebSocket text frames into typed message objects and posts them as events on the
 * default EventBus. parse first reads only the header through readHeader. sendParsedEvent then
 * switches on the header's message type, deserializes the same frame a second time as
 * EventMessage<T> through parseMessage, and posts the matching CometEvent. Counter changes are
 * handed to a skip-event manager instead of going to the bus. Notifications are dispatched by
 * payload subclass. Incoming chat messages also update the stored ChatMessage row and may play the
 * default notification sound.
 */
package gs.kama.myfriends.app.service.handler;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.blandware.android.atleap.AppContext;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.api.model.Counter;
import gs.kama.myfriends.app.api.model.MessageState;
import gs.kama.myfriends.app.api.model.chats.ChatMessage;
import gs.kama.myfriends.app.api.model.comet.EventHeader;
import gs.kama.myfriends.app.api.model.comet.EventMessage;
import gs.kama.myfriends.app.api.model.comet.EventMessageType;
import gs.kama.myfriends.app.api.model.comet.EventResponse;
import gs.kama.myfriends.app.api.model.comet.message.ActionAddMessage;
import gs.kama.myfriends.app.api.model.comet.message.ActionDeleteMessage;
import gs.kama.myfriends.app.api.model.comet.message.BonusNotificationMessage;
import gs.kama.myfriends.app.api.model.comet.message.ChatDeliveredMessage;
import gs.kama.myfriends.app.api.model.comet.message.ChatIncomingMessage;
import gs.kama.myfriends.app.api.model.comet.message.ChatSeenMessage;
import gs.kama.myfriends.app.api.model.comet.message.ChatWritingMessage;
import gs.kama.myfriends.app.api.model.comet.message.LikeNotificationMessage;
import gs.kama.myfriends.app.api.model.comet.message.OnlineChangedMessage;
import gs.kama.myfriends.app.api.model.comet.message.SubscriptionChangedMessage;
import gs.kama.myfriends.app.api.model.comet.message.WishDeleteMessage;
import gs.kama.myfriends.app.api.model.comet.message.WishUpdateMessage;
import gs.kama.myfriends.app.api.model.notification.AvatarDeclineNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.BonusNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.CommentNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.FollowNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.GuestNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.LikeNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.MarketingNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.NotificationItem;
import gs.kama.myfriends.app.api.model.notification.NotificationPayload;
import gs.kama.myfriends.app.api.model.notification.QuestLikesNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.QuestNotificationPayload;
import gs.kama.myfriends.app.api.provider.DefaultContract;
import gs.kama.myfriends.app.api.provider.DefaultDatabaseHelper;
import gs.kama.myfriends.app.api.util.TypeUtils;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.util.DbUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.TextFormatUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;

import org.joda.time.DateTime;

public class WebSocketEventParser {

    private static final String TAG = "WebSocketEventParser";

    /**
     * Shared mapper used for the header read, for every typed body read, and passed to
     * updatePayload on like messages, so it must be able to map frames to both EventResponse and
     * EventMessage<T>.
     */
    private final ObjectMapper mObjectMapper;

    /**
     * Process-wide default bus; every event built here except counter changes is posted to it
     * directly.
     */
    private final EventBus mEventBus = EventBus.getDefault();

    /**
     * Created in the constructor and released only by destroy; it owns delivery of counter-changed
     * events.
     */
    private WebSocketSkipEventManager mSkipEventManager;

    public WebSocketEventParser(ObjectMapper objectMapper) {
        mObjectMapper = objectMapper;
        mSkipEventManager = WebSocketSkipEventManager.newInstance();
    }

    /**
     * Returns the header's type whenever the header could be read and the body handled, even for
     * types that the switch only logs. It returns UNKNOWN for null or empty input, an unusable
     * header, or any IOException, which includes Jackson's JsonProcessingException. Only
     * IOException is caught here.
     */
    public EventMessageType parse(String message) {

        if (TextUtils.isEmpty(message)) {
            Log.w(TAG, "Cannot parse empty message.");
            return EventMessageType.UNKNOWN;
        }

        try {
            EventHeader header = readHeader(message);
            if (header == null) {
                return EventMessageType.UNKNOWN;
            }
            // The event is dispatched before the type is returned. If reading the body throws, the
            // caller gets UNKNOWN even though the header itself was valid.
            sendParsedEvent(header, message);
            return header.getMessageType();

        } catch (IOException e) {
            Log.e(TAG, "Cannot parse message.", e);
        }
        return EventMessageType.UNKNOWN;
    }

    /**
     * Maps the whole frame to EventResponse only to reach its header. It returns null when the
     * response, the header or the header's type is null, so callers can rely on a non-null type.
     */
    private EventHeader readHeader(String message) throws IOException {
        // first read header to determine what to parse to complex types
        EventResponse response = mObjectMapper.readValue(message, EventResponse.class);
        if (response == null) {
            Log.w(TAG, "Cannot parse, empty response.");
            return null;
        }
        EventHeader header = response.get();

        if (header == null || header.getMessageType() == null) {
            Log.w(TAG, "Cannot parse, empty header or header type");
            return null;
        }
        return header;
    }

    private void sendParsedEvent(EventHeader header, String message) throws IOException {
        if (header.getMessageType() == null) return;
        switch (header.getMessageType()) {
            // A payload-specific event is posted when fireNotificationEvent recognises the
            // payload. Otherwise, including when the notification or its payload is null, the
            // generic Notification event is posted instead.
            case NOTIFICATION:
                NotificationItem notification = parseMessage(message, NotificationItem.class);
                if (!fireNotificationEvent(header, notification)) {
                    fireEvent(new CometEvent.Notification(header, notification));
                }
                break;
            case ONLINE_CHANGED:
                OnlineChangedMessage onlineMessage = parseMessage(message, OnlineChangedMessage.class);
                fireEvent(new CometEvent.OnlineChanged(header, onlineMessage));
                break;
            // Counters bypass the bus. The skip-event manager receives the header and the built
            // event and decides whether to deliver it.
            case COUNTER_CHANGED:
                Counter.List counters = parseMessage(message, Counter.List.class);
                CometEvent.CounterChanged event = new CometEvent.CounterChanged(header, counters);
                mSkipEventManager.fireEvent(header, event);
                break;
            case SUBSCRIPTION_CHANGED:
                SubscriptionChangedMessage subscriptionMessage = parseMessage(message, SubscriptionChangedMessage.class);
                fireEvent(new CometEvent.SubscriptionChanged(header, subscriptionMessage));
                break;
            case ACTIVITY_ADD:
                ActionAddMessage actionAddMessage = parseMessage(message, ActionAddMessage.class);
                fireEvent(new CometEvent.ActionAdd(header, actionAddMessage));
                break;
            case ACTIVITY_DELETE:
                ActionDeleteMessage actionDeleteMessage = parseMessage(message, ActionDeleteMessage.class);
                fireEvent(new CometEvent.ActionDelete(header, actionDeleteMessage));
                break;
            case WISH_UPDATE:
                WishUpdateMessage wishUpdateMessage = parseMessage(message, WishUpdateMessage.class);
                fireEvent(new CometEvent.WishUpdate(header, wishUpdateMessage));
                break;
            case WISH_DELETE:
                WishDeleteMessage wishDeleteMessage = parseMessage(message, WishDeleteMessage.class);
                fireEvent(new CometEvent.WishDelete(header, wishDeleteMessage));
                break;
            // The text's first character is capitalised before the message is stored and posted. A
            // null message or null inner chat message is still passed on, and fireChatEvent
            // ignores it.
            case CHAT_MESSAGE:
                ChatIncomingMessage chatMessage = parseMessage(message, ChatIncomingMessage.class);
                if (chatMessage != null && chatMessage.getChatMessage() != null) {
                    String customMessage = TextFormatUtils.capitalizeFirstChar( chatMessage.getChatMessage().getMessage());
                    chatMessage.getChatMessage().setMessage(customMessage);
                }
                fireChatEvent(header, chatMessage);
                break;
            case CHAT_MESSAGE_WRITING:
                ChatWritingMessage chatWritingMessage = parseMessage(message, ChatWritingMessage.class);
                fireEvent(new CometEvent.ChatWriting(header, chatWritingMessage));
                break;
            case CHAT_MESSAGE_DELIVERED:
                ChatDeliveredMessage chatDeliveredMessage = parseMessage(message, ChatDeliveredMessage.class);
                fireEvent(new CometEvent.ChatDelivered(header, chatDeliveredMessage));
                break;
            case CHAT_MESSAGE_SEEN:
                ChatSeenMessage chatSeenMessage = parseMessage(message, ChatSeenMessage.class);
                fireEvent(new CometEvent.ChatSeen(header, chatSeenMessage));
                break;
            // Nothing is posted for PONG, but parse still returns PONG to the caller.
            case PONG:
                break;
            // UNKNOWN and any type without its own case are only logged, with no event posted.
            case UNKNOWN:
            default:
                Log.w(TAG, "Cannot parse message, unknown message type.");
                break;
        }
    }

    /**
     * Builds the generic type EventMessage<clazz> so Jackson can bind the body. For example,
     * OnlineChangedMessage gives EventMessage<OnlineChangedMessage>, and get() returns the inner
     * OnlineChangedMessage. Each call parses the full frame again, independently of the earlier
     * header read.
     */
    private <T> T parseMessage(String message, Class<T> clazz) throws IOException {
        ParameterizedType aMessageType = TypeUtils.parameterize(EventMessage.class, clazz);
        // this is JavaType with full generic type(EventMessage<T>) information
        JavaType jType = mObjectMapper.getTypeFactory().constructType(aMessageType);

        EventMessage<T> eventMessage = mObjectMapper.readValue(message, jType);
        return eventMessage.get();
    }

    private void fireEvent(Object event) {
        mEventBus.post(event);
    }

    /**
     * Tests the payload against each known payload subclass in turn. The first match posts its
     * specific event and returns true so the caller skips the generic one. It returns false for a
     * null notification, a null payload or an unrecognised payload class. Quest and quest-likes
     * events receive the whole payload; the other events receive the payload's getMessage().
     */
    private boolean fireNotificationEvent(EventHeader header, NotificationItem notification)
            throws JsonProcessingException {
        if (notification == null || notification.getPayload() == null) {
            return false;
        }

        NotificationPayload payload = notification.getPayload();
        if (payload instanceof GuestNotificationPayload) {
            GuestNotificationPayload guestNotificationPayload = (GuestNotificationPayload) payload;
            fireEvent(new CometEvent.GuestNotification(header, notification,
                    guestNotificationPayload.getMessage()));
            return true;
        } else if (payload instanceof LikeNotificationPayload) {
            LikeNotificationPayload likeNotificationPayload = (LikeNotificationPayload) payload;
            LikeNotificationMessage message = likeNotificationPayload.getMessage();
            // The like message is given the shared mapper through updatePayload before the event
            // is posted, so subscribers receive it after that step has run.
            message.updatePayload(mObjectMapper);
            fireEvent(new CometEvent.LikeNotification(header, notification, message));
            return true;
        } else if (payload instanceof CommentNotificationPayload) {
            CommentNotificationPayload commentNotificationPayload =
                    (CommentNotificationPayload) payload;
            fireEvent(new CometEvent.CommentNotification(header, notification,
                    commentNotificationPayload.getMessage()));
            return true;
        } else if (payload instanceof FollowNotificationPayload) {
            FollowNotificationPayload followNotificationPayload = (FollowNotificationPayload) payload;
            fireEvent(new CometEvent.FollowNotification(header, notification,
                    followNotificationPayload.getMessage()));
            return true;
        } else if (payload instanceof AvatarDeclineNotificationPayload) {
            AvatarDeclineNotificationPayload avatarDeclineNotificationPayload =
                    (AvatarDeclineNotificationPayload) payload;
            fireEvent(new CometEvent.AvatarDeclineNotification(header, notification,
                    avatarDeclineNotificationPayload.getMessage()));
            return true;
        } else if (payload instanceof MarketingNotificationPayload) {
            MarketingNotificationPayload marketingPayload =
                    (MarketingNotificationPayload) payload;
            fireEvent(new CometEvent.MarketingNotification(header, notification,
                    marketingPayload.getMessage()));
            return true;
        } else if (payload instanceof QuestNotificationPayload) {
            QuestNotificationPayload questNotificationPayload = (QuestNotificationPayload) payload;
            fireEvent(new CometEvent.QuestNotification(header, notification,
                            questNotificationPayload));
            return true;
        } else if (payload instanceof QuestLikesNotificationPayload) {
            QuestLikesNotificationPayload questLikesNotificationPayload =
                    (QuestLikesNotificationPayload)  payload;
            fireEvent(new CometEvent.QuestLikesNotification(header, notification,
                            questLikesNotificationPayload));
            return true;
        } else if (payload instanceof BonusNotificationPayload) {
            BonusNotificationPayload bonusNotificationPayload =
                    (BonusNotificationPayload) payload;
            BonusNotificationMessage message = bonusNotificationPayload.getMessage();
            // For bonus notifications the same updatePayload step is applied to the nested like
            // message. The event carries the outer bonus message.
            bonusNotificationPayload.getMessage().getLikeMessage().updatePayload(mObjectMapper);
            fireEvent(new CometEvent.BonusNotification(header, notification, message));
            return true;
        }

        return false;
    }

    /**
     * The stored row is updated and content observers are notified before the ChatMessage event is
     * posted. The sound plays only for messages whose isSelf() is false, and only after posting.
     */
    private void fireChatEvent(EventHeader header, ChatIncomingMessage message)
            throws JsonProcessingException {

        if (message != null && message.getChatMessage() != null) {
            updateChatMessageIdAndState(message);
            fireEvent(new CometEvent.ChatMessage(header, message));
            if (!message.getChatMessage().isSelf()) {
                playIncomeMessageSound();
            }
        }
    }

    /**
     * Any exception is caught and printed, so a missing ringtone or an audio failure cannot
     * interrupt frame handling. The event has already been posted by then.
     */
    private final void playIncomeMessageSound() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(App.getAppContext(), notification);
            ringtone.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the server-assigned message id, creation date and state into the locally stored row
     * that has the same correlation id.
     */
    private void updateChatMessageIdAndState(ChatIncomingMessage message) {
        String correlationId = message.getCorrelationId();
        long messageId = message.getChatMessage().getMessageId();
        DateTime creationDate = message.getChatMessage().getCreationDate();
        MessageState messageState = message.getChatMessage().getMessageState();

        try {
            Dao<ChatMessage, Long> dao = DefaultDatabaseHelper.getInstance(AppContext.getContext())
                    .getDao(ChatMessage.class);
            UpdateBuilder<ChatMessage, Long> updateBuilder = dao.updateBuilder();
            // Column names here must match the ChatMessage table mapping used by the ORMLite dao,
            // or the update throws SQLException.
            updateBuilder.updateColumnValue("message_id", messageId);
            updateBuilder.updateColumnValue("creation_date", creationDate);
            updateBuilder.updateColumnValue("message_state", messageState);
            //only update if message state greater then existing state
            updateBuilder.where().eq("correlation_id", correlationId).and()
                    .lt("message_state", messageState);

            // updatedRows is zero when no row has this correlation id or the state condition
            // fails. The change notification below is sent regardless of the count.
            int updatedRows = dao.update(updateBuilder.prepare());
            L.i("updated: " + updatedRows + ", messageId: " + messageId +
                    ", new state: " + messageState + ", creationDate: " + creationDate.getMillis());

            // Tells observers of the chat-messages URI to reload, so lists backed by that URI pick
            // up the new id, date and state.
            DbUtils.notifyChange(DefaultContract.ChatMessage.CHAT_MESSAGES_URI);

        } catch (SQLException e) {
            L.e("Error updating chat message", e);
        }
    }

    /**
     * Releases the skip-event manager. Call it when the parser is discarded, since the manager is
     * created per parser instance.
     */
    public void destroy() {
        mSkipEventManager.destroy();
    }
}
