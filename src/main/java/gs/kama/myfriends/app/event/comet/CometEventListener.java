/*
 * Declares single-method callback interfaces, each named after a CometEvent class and taking that
 * event as its only parameter. Every method is called onEventMainThread and differs only by
 * parameter type, so one class can implement several of these interfaces and end up with overloads
 * rather than clashes. The two quest notifications have no interface of their own here.
 */
package gs.kama.myfriends.app.event.comet;

public interface CometEventListener {

	interface SocketChangeState {
		void onEventMainThread(CometEvent.SocketChangeState event);
	}

	interface SocketReconnect {
		void onEventMainThread(CometEvent.SocketReconnect event);
	}

	interface MarketingNotification {
		void onEventMainThread(CometEvent.MarketingNotification event);
	}

	interface AvatarDeclineNotification {
		void onEventMainThread(CometEvent.AvatarDeclineNotification event);
	}

	interface ChatSeen {
		void onEventMainThread(CometEvent.ChatSeen event);
	}
	interface ChatDelivered {
		void onEventMainThread(CometEvent.ChatDelivered event);
	}
	interface ChatWriting {
		void onEventMainThread(CometEvent.ChatWriting event);
	}
	interface ChatMessage {
		void onEventMainThread(CometEvent.ChatMessage event);
	}

	/**
	 * Takes the abstract supertype, so a ChatMessage event fits this callback as well as the
	 * ChatMessage one; in a class implementing both, a direct call with a ChatMessage picks the
	 * more specific overload.
	 */
	interface AllChatMessage {
		void onEventMainThread(CometEvent.AllChatMessage event);
	}
	interface WishDelete {
		void onEventMainThread(CometEvent.WishDelete event);
	}

	interface WishUpdate {
		void onEventMainThread(CometEvent.WishUpdate event);
	}

	interface ActionDelete {
		void onEventMainThread(CometEvent.ActionDelete event);
	}
	interface ActionAdd {
		void onEventMainThread(CometEvent.ActionAdd event);
	}
	interface SubscriptionChanged {
		void onEventMainThread(CometEvent.SubscriptionChanged event);
	}
	interface CounterChanged{
		void onEventMainThread(CometEvent.CounterChanged event);
	}

	interface OnlineChanged {
		void onEventMainThread(CometEvent.OnlineChanged event);
	}

	interface FollowNotification {
		void onEventMainThread(CometEvent.FollowNotification event);
	}

	interface CommentNotification {
		void onEventMainThread(CometEvent.CommentNotification event);
	}
	interface BonusNotification {
		void onEventMainThread(CometEvent.BonusNotification event);
	}

	interface LikeNotification {
		void onEventMainThread(CometEvent.LikeNotification event);
	}

	interface GuestNotification {
		void onEventMainThread(CometEvent.GuestNotification event);
	}

	/**
	 * The parameter is the Notification base type, so every notification subclass,
	 * GuestNotification or LikeNotification for example, fits this callback, including the quest
	 * notifications that lack their own interface.
	 */
	interface Notification {
		void onEventMainThread(CometEvent.Notification event);
	}
}
