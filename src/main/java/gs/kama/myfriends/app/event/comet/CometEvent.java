/*
 * Declares the event objects for socket-connection changes and for server comet messages as nested
 * classes of one interface, which makes them implicitly public and static, so callers name them as
 * CometEvent.ChatSeen and so on. Most extend AbstractCometEvent with their message type as the
 * type argument, so getHeader and getMessage return the header and a typed payload without casts.
 * The notification family extends Notification, whose message is a NotificationItem, and each
 * subclass keeps one more typed object beside it. SocketChangeState and SocketReconnect sit
 * outside that hierarchy and carry no EventHeader. None of the classes has a setter.
 */
package gs.kama.myfriends.app.event.comet;

import android.support.annotation.NonNull;

import gs.kama.myfriends.app.api.model.Counter;
import gs.kama.myfriends.app.api.model.Guest;
import gs.kama.myfriends.app.api.model.comet.EventHeader;
import gs.kama.myfriends.app.api.model.comet.message.ActionAddMessage;
import gs.kama.myfriends.app.api.model.comet.message.ActionDeleteMessage;
import gs.kama.myfriends.app.api.model.comet.message.AvatarDeclinedNotificationMessage;
import gs.kama.myfriends.app.api.model.comet.message.BonusNotificationMessage;
import gs.kama.myfriends.app.api.model.comet.message.ChatDeliveredMessage;
import gs.kama.myfriends.app.api.model.comet.message.ChatIncomingMessage;
import gs.kama.myfriends.app.api.model.comet.message.ChatSeenMessage;
import gs.kama.myfriends.app.api.model.comet.message.ChatWritingMessage;
import gs.kama.myfriends.app.api.model.comet.message.CommentNotificationMessage;
import gs.kama.myfriends.app.api.model.comet.message.FollowNotificationMessage;
import gs.kama.myfriends.app.api.model.comet.message.LikeNotificationMessage;
import gs.kama.myfriends.app.api.model.comet.message.MarketingNotificationMessage;
import gs.kama.myfriends.app.api.model.comet.message.OnlineChangedMessage;
import gs.kama.myfriends.app.api.model.comet.message.SubscriptionChangedMessage;
import gs.kama.myfriends.app.api.model.comet.message.WishDeleteMessage;
import gs.kama.myfriends.app.api.model.comet.message.WishUpdateMessage;
import gs.kama.myfriends.app.api.model.notification.NotificationItem;
import gs.kama.myfriends.app.api.model.notification.QuestLikesNotificationPayload;
import gs.kama.myfriends.app.api.model.notification.QuestNotificationPayload;
import gs.kama.myfriends.app.service.handler.WebSocketHandler;

public interface CometEvent {
	/**
	 * non comet
	 */

	final class SocketChangeState {
		/**
		 * Starts as UNSET, but the constructor always overwrites it with the passed state and
		 * there is no setter, so an instance reports exactly the state it was created with.
		 */
		@NonNull private WebSocketHandler.SocketState mState = WebSocketHandler.SocketState.UNSET;

		public SocketChangeState(@NonNull final WebSocketHandler.SocketState state) {
			mState = state;
		}

		@NonNull
		public WebSocketHandler.SocketState getState() {
			return mState;
		}
	}

	/**
	 * Has no fields; receiving an instance of this type is the whole signal.
	 */
	final class SocketReconnect {}

	/**
	 * comet
	 */

	final class QuestLikesNotification extends Notification {
		/**
		 * Quest-likes payload stored alongside the NotificationItem handed to the base class; the
		 * two are separate objects, reached through getMessage and
		 * getQuestLikesNotificationPayload.
		 */
		private final QuestLikesNotificationPayload mQuestLikesNotificationPayload;

		public QuestLikesNotification(@NonNull final EventHeader eventHeader, @NonNull final NotificationItem message,
									  @NonNull final QuestLikesNotificationPayload questLikesNotificationPayload) {
			super(eventHeader, message);
			mQuestLikesNotificationPayload = questLikesNotificationPayload;
		}

		@NonNull
		public QuestLikesNotificationPayload getQuestLikesNotificationPayload() {
			return mQuestLikesNotificationPayload;
		}
	}

	final class QuestNotification extends Notification {
		/**
		 * Same two-object layout as QuestLikesNotification, with a QuestNotificationPayload as the
		 * extra part.
		 */
		private final QuestNotificationPayload mQuestNotificationPayload;

		public QuestNotification(@NonNull final EventHeader eventHeader, @NonNull final NotificationItem message,
								 @NonNull final QuestNotificationPayload questNotificationPayload) {
			super(eventHeader, message);
			mQuestNotificationPayload = questNotificationPayload;
		}

		@NonNull
		public QuestNotificationPayload getQuestNotificationPayload() {
			return mQuestNotificationPayload;
		}
	}

	final class MarketingNotification extends Notification {
		/**
		 * The base class's own mMessage is private, so this is a distinct field; getMessage still
		 * returns the NotificationItem, and only getMarketingMessage returns this object.
		 */
		private final MarketingNotificationMessage mMessage;

		public MarketingNotification(@NonNull final EventHeader header, @NonNull final NotificationItem message, @NonNull final MarketingNotificationMessage marketingMessage) {
			super(header, message);
			mMessage = marketingMessage;
		}

		@NonNull
		public MarketingNotificationMessage getMarketingMessage() {
			return mMessage;
		}
	}

	final class AvatarDeclineNotification extends Notification {
		/**
		 * Likewise separate from the private base field of the same name: getAvatarDeclineMessage
		 * returns this, getMessage the NotificationItem.
		 */
		private final AvatarDeclinedNotificationMessage mMessage;

		public AvatarDeclineNotification(@NonNull final EventHeader header, @NonNull final NotificationItem message, @NonNull final AvatarDeclinedNotificationMessage avatarDeclineMessage) {
			super(header, message);
			mMessage = avatarDeclineMessage;
		}

		@NonNull
		public AvatarDeclinedNotificationMessage getAvatarDeclineMessage() {
			return mMessage;
		}
	}

	/**
	 * Header plus ChatSeenMessage with nothing added; ChatDelivered and ChatWriting below have the
	 * same shape with their own message types.
	 */
	final class ChatSeen extends AbstractCometEvent<ChatSeenMessage> {
		public ChatSeen(@NonNull final EventHeader header, @NonNull final ChatSeenMessage message) {
			super(header, message);
		}
	}
	final class ChatDelivered extends AbstractCometEvent<ChatDeliveredMessage> {
		public ChatDelivered(@NonNull final EventHeader header, @NonNull final ChatDeliveredMessage message) {
			super(header, message);
		}
	}
	final class ChatWriting extends AbstractCometEvent<ChatWritingMessage> {
		public ChatWriting(@NonNull final EventHeader header, @NonNull final ChatWritingMessage message) {
			super(header, message);
		}
	}
	/**
	 * Concrete form of AllChatMessage, so code typed to AllChatMessage also accepts instances of
	 * this class and gets the same ChatIncomingMessage from getMessage.
	 */
	final class ChatMessage extends AllChatMessage {
		public ChatMessage(@NonNull final EventHeader header, @NonNull final ChatIncomingMessage message) {
			super(header, message);
		}
	}

	/**
	 * Abstract, so only subclasses such as ChatMessage can be built; a handler typed to this class
	 * receives the ChatIncomingMessage from any of them.
	 */
	abstract class AllChatMessage extends AbstractCometEvent<ChatIncomingMessage> {
		public AllChatMessage(@NonNull final EventHeader header, @NonNull final ChatIncomingMessage message) {
			super(header, message);
		}
	}

	/**
	 * The wish, action, subscription and online events add no members; only the class tells apart,
	 * for example, an ActionAdd from an ActionDelete, since both just carry a header and a
	 * message.
	 */
	final class WishDelete extends AbstractCometEvent<WishDeleteMessage> {
		public WishDelete(@NonNull final EventHeader header, @NonNull final WishDeleteMessage message) {
			super(header, message);
		}
	}

	final class WishUpdate extends AbstractCometEvent<WishUpdateMessage> {
		public WishUpdate(@NonNull final EventHeader header, @NonNull final WishUpdateMessage message) {
			super(header, message);
		}
	}

	final class ActionDelete extends AbstractCometEvent<ActionDeleteMessage> {
		public ActionDelete(@NonNull final EventHeader header, @NonNull final ActionDeleteMessage message) {
			super(header, message);
		}
	}
	final class ActionAdd extends AbstractCometEvent<ActionAddMessage> {
		public ActionAdd(@NonNull final EventHeader header, @NonNull final ActionAddMessage message) {
			super(header, message);
		}
	}
	final class SubscriptionChanged extends AbstractCometEvent<SubscriptionChangedMessage> {
		public SubscriptionChanged(@NonNull final EventHeader header, @NonNull final SubscriptionChangedMessage message) {
			super(header, message);
		}
	}
	/**
	 * The message is a Counter.List rather than a comet message class, so getMessage here returns
	 * that list type directly.
	 */
	final class CounterChanged extends AbstractCometEvent<Counter.List> {
		public CounterChanged(@NonNull final EventHeader header, @NonNull final Counter.List message) {
			super(header, message);
		}
	}
	final class OnlineChanged extends AbstractCometEvent<OnlineChangedMessage> {
		public OnlineChanged(@NonNull final EventHeader header, @NonNull final OnlineChangedMessage message) {
			super(header, message);
		}
	}

	/**
	 * Follow details kept beside the NotificationItem; as in the other notification subclasses,
	 * the private base field of the same name is unrelated.
	 */
	final class FollowNotification extends Notification {
		private final FollowNotificationMessage mMessage;

		public FollowNotification(@NonNull final EventHeader header, @NonNull final NotificationItem message, @NonNull final FollowNotificationMessage followMessage) {
			super(header, message);
			mMessage = followMessage;
		}

		@NonNull
		public FollowNotificationMessage getFollowMessage() {
			return mMessage;
		}
	}

	/**
	 * Comment details beside the NotificationItem, read through getCommentMessage.
	 */
	final class CommentNotification extends Notification {
		private final CommentNotificationMessage mMessage;

		public CommentNotification(@NonNull final EventHeader header, @NonNull final NotificationItem message, @NonNull final CommentNotificationMessage commentMessage) {
			super(header, message);
			mMessage = commentMessage;
		}

		@NonNull
		public CommentNotificationMessage getCommentMessage() {
			return mMessage;
		}
	}


	/**
	 * Named without the m prefix, so the constructor needs this.message: its parameter message,
	 * the NotificationItem, would otherwise shadow the field and the bonus message would never be
	 * stored.
	 */
	final class BonusNotification extends Notification {
		private final BonusNotificationMessage message;

		public BonusNotification(@NonNull final EventHeader header, @NonNull final NotificationItem message, @NonNull final BonusNotificationMessage bonusMessage) {
			super(header, message);
			this.message = bonusMessage;
		}

		@NonNull
		public BonusNotificationMessage getBonusMessage() {
			return message;
		}
	}

	/**
	 * Like details beside the NotificationItem, read through getLikeMessage.
	 */
	final class LikeNotification extends Notification {
		private final LikeNotificationMessage mMessage;

		public LikeNotification(@NonNull final EventHeader header, @NonNull final NotificationItem message, @NonNull final LikeNotificationMessage likeMessage) {
			super(header, message);
			mMessage = likeMessage;
		}

		@NonNull
		public LikeNotificationMessage getLikeMessage() {
			return mMessage;
		}
	}

	/**
	 * The extra object is a Guest model rather than a comet message class; getGuest returns it and
	 * getMessage the NotificationItem.
	 */
	final class GuestNotification extends Notification {
		private final Guest mGuest;

		public GuestNotification(@NonNull final EventHeader header, @NonNull final NotificationItem message, @NonNull final Guest guest) {
			super(header, message);
			this.mGuest = guest;
		}

		@NonNull
		public Guest getGuest() {
			return mGuest;
		}
	}

	/**
	 * Neither final nor abstract, so it can be built as a plain notification holding only the
	 * NotificationItem, and it is also the parent of every class named as a notification above;
	 * code typed to Notification accepts any of them.
	 */
	class Notification extends AbstractCometEvent<NotificationItem> {
		public Notification(@NonNull final EventHeader header, @NonNull final NotificationItem message) {
			super(header, message);
		}
	}
}
