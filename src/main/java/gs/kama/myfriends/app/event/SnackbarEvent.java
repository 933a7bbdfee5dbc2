/*
 * Messages that ask for a short on-screen note, each naming its text by a message key rather than
 * by literal text. SnackbarShowEvent holds the key, and most other classes here extend it, so code
 * holding a SnackbarShowEvent can read the key of any of them while still telling the cases apart
 * by class. Some subclasses fix the key in their constructor, and some choose between two keys
 * from a flag. A few also carry an id for code that must update data, not just show text.
 */
package gs.kama.myfriends.app.event;

public interface SnackbarEvent
{
    class SnackbarShowEvent
    {
        /**
         * Not final: setMessageKey can swap the key after creation, so the key read later may
         * differ from the one passed in.
         */
        private String mMessageKey;

        public SnackbarShowEvent(String messageKey)
        {
            mMessageKey = messageKey;
        }

        public String getMessageKey()
        {
            return mMessageKey;
        }

        public void setMessageKey(String messageKey)
        {
            mMessageKey = messageKey;
        }

        /**
         * Lists only the key; subclass fields such as ids are left out of the text.
         */
        @Override
        public String toString()
        {
            return "SnackbarShowEvent{" +
                    "mMessageKey='" + mMessageKey + '\'' +
                    '}';
        }
    }

    class NoInternetEvent
            extends SnackbarShowEvent
    {
        /**
         * Takes no argument because the key is fixed.
         */
        public NoInternetEvent()
        {
            super("$serviceError.noInternet");
        }
    }

    class AvatarSentToModerationEvent extends SnackbarShowEvent
    {

        public AvatarSentToModerationEvent(String messageKey)
        {
            super(messageKey);
        }
    }

    class WishAddEvent extends SnackbarShowEvent
    {
        public WishAddEvent(String messageKey)
        {
            super(messageKey);
        }
    }

    class WishDeleteEvent extends SnackbarShowEvent
    {
        public WishDeleteEvent(String messageKey)
        {
            super(messageKey);
        }
    }

    /**
     * Unlike its neighbours, it does not extend SnackbarShowEvent and carries no key, so it cannot
     * be handled as one.
     */
    class WishJoinedEvent
    {
    }

    class Complaint extends SnackbarShowEvent
    {
        public Complaint(String messageKey)
        {
            super(messageKey);
        }
    }

    class FollowUnfollowEvent extends SnackbarShowEvent
    {
        public FollowUnfollowEvent(String messageKey)
        {
            super(messageKey);
        }
    }

    class PostCreatedEvent extends SnackbarShowEvent
    {
        public PostCreatedEvent(String messageKey)
        {
            super(messageKey);
        }
    }

    class PostCreatedInQuestEvent extends SnackbarShowEvent
    {
        public PostCreatedInQuestEvent(String messageKey)
        {
            super(messageKey);
        }
    }

    class PostDeletedEvent extends SnackbarShowEvent
    {
        public PostDeletedEvent(String messageKey)
        {
            super(messageKey);
        }
    }

    class GiftPresentedEvent extends SnackbarShowEvent
    {
        public GiftPresentedEvent(String messageKey)
        {
            super(messageKey);
        }
    }

    class PremiumAccountActivatedEvent extends SnackbarShowEvent
    {
        public PremiumAccountActivatedEvent(String messageKey)
        {
            super(messageKey);
        }
    }

    class GoldpackRechargedEvent extends SnackbarShowEvent
    {
        public GoldpackRechargedEvent(String messageKey)
        {
            super(messageKey);
        }
    }

    class PostSubscribedEvent extends SnackbarShowEvent
    {
        /**
         * The flag picks one of two fixed keys: true selects "$post.subs.msg" and false selects
         * "$post.unsubs.msg".
         */
        public PostSubscribedEvent(boolean subscribed)
        {
            super(subscribed ? "$post.subs.msg" : "$post.unsubs.msg");
        }
    }

    class PhotoMarkedAsPersonalEvent extends SnackbarShowEvent
    {
        private final long mActionId;
        private final boolean mPersonal;

        /**
         * The key is chosen from personal in the same way as in PostSubscribedEvent. The action id
         * and flag are also kept for code that needs to know which photo changed.
         */
        public PhotoMarkedAsPersonalEvent(long actionId, boolean personal)
        {
            super(personal ? "$photo.putToPrivate.msg" : "$photo.removeFromPrivate.msg");

            mActionId = actionId;
            mPersonal = personal;
        }

        public long getActionId()
        {
            return mActionId;
        }

        public boolean isPersonal()
        {
            return mPersonal;
        }
    }

    class UserBannedEvent extends SnackbarShowEvent
    {
        /**
         * Not final, yet no setter exists, so it keeps the value from the constructor.
         */
        private String mUserId;

        public UserBannedEvent(String messageKey, String userId)
        {
            super(messageKey);
            this.mUserId = userId;
        }

        public String getUserId()
        {
            return mUserId;
        }
    }

    class PostSharedEvent extends SnackbarShowEvent
    {
        /**
         * Takes no argument; the key is a constant.
         */
        public PostSharedEvent()
        {
            super("$msg.postHasBeenSharedSuccessfully");
        }
    }

    class ContestAcceptedForReviewEvent extends SnackbarShowEvent
    {
        public ContestAcceptedForReviewEvent(String messageKey)
        {
            super(messageKey);
        }
    }

    class ChatPhotosDeletedEvent extends SnackbarShowEvent
    {
        public ChatPhotosDeletedEvent(String messageKey)
        {
            super(messageKey);
        }
    }

    class PasswordChanged extends SnackbarShowEvent
    {
        public PasswordChanged(String messageKey)
        {
            super(messageKey);
        }
    }

    class FutureQuestSubscribed extends SnackbarShowEvent
    {
        public FutureQuestSubscribed(String messageKey)
        {
            super(messageKey);
        }
    }
}
