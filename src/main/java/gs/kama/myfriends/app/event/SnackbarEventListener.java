/*
 * A screen that shows a given confirmation implements the matching interface, which fixes the
 * handler to that event class. The interface names do not always match their event classes.
 * PhotoMovedToPersonal takes PhotoMarkedAsPersonalEvent, while Complaint and PasswordChanged take
 * event classes without the Event suffix. When adding a handler, search by the event type rather
 * than by the interface name.
 */
package gs.kama.myfriends.app.event;

/**
 * One single-method interface per SnackbarEvent type that a screen shows.
 */
public interface SnackbarEventListener
{
    /**
     * The interfaces are independent, so one screen can implement several and receive each event
     * through its own overload.
     */
    interface AvatarSentToModeration
    {
        void onEventMainThread(SnackbarEvent.AvatarSentToModerationEvent event);
    }

    interface ChatPhotosDeleted
    {
        void onEventMainThread(SnackbarEvent.ChatPhotosDeletedEvent event);
    }

    interface Complaint
    {
        void onEventMainThread(SnackbarEvent.Complaint event);
    }

    interface ContestAcceptedForReview
    {
        void onEventMainThread(SnackbarEvent.ContestAcceptedForReviewEvent event);
    }

    interface FollowUnfollow
    {
        void onEventMainThread(SnackbarEvent.FollowUnfollowEvent event);
    }

    interface GiftPresented
    {
        void onEventMainThread(SnackbarEvent.GiftPresentedEvent event);
    }

    interface GoldpackRecharged
    {
        void onEventMainThread(SnackbarEvent.GoldpackRechargedEvent event);
    }

    interface NoInternet
    {
        void onEventMainThread(SnackbarEvent.NoInternetEvent event);
    }

    interface PasswordChanged
    {
        void onEventMainThread(SnackbarEvent.PasswordChanged event);
    }

    interface PhotoMovedToPersonal
    {
        void onEventMainThread(SnackbarEvent.PhotoMarkedAsPersonalEvent event);
    }

    interface PostCreated
    {
        void onEventMainThread(SnackbarEvent.PostCreatedEvent event);
    }

    interface PostDeleted
    {
        void onEventMainThread(SnackbarEvent.PostDeletedEvent event);
    }

    interface PostShared
    {
        void onEventMainThread(SnackbarEvent.PostSharedEvent event);
    }

    interface PostSubscribed
    {
        void onEventMainThread(SnackbarEvent.PostSubscribedEvent event);
    }

    interface PremiumAccountActivated
    {
        void onEventMainThread(SnackbarEvent.PremiumAccountActivatedEvent event);
    }

    /**
     * Unlike the other interfaces here, this one keeps the Event suffix in its name, the same as
     * its event class.
     */
    interface UserBannedEvent
    {
        void onEventMainThread(SnackbarEvent.UserBannedEvent event);
    }

    interface WishAdd
    {
        void onEventMainThread(SnackbarEvent.WishAddEvent event);
    }

    interface WishDelete
    {
        void onEventMainThread(SnackbarEvent.WishDeleteEvent event);
    }

    interface WishJoined
    {
        void onEventMainThread(SnackbarEvent.WishJoinedEvent event);
    }
}
