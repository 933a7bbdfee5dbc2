/*
 * Signals for the stages of start-up: two empty markers for localization and metadata, then a
 * Complete result that carries the user and any error.
 */
package gs.kama.myfriends.app.event;

import gs.kama.myfriends.app.api.model.User;

public interface InitEvent
{
    final class LocalizationLoaded
    {
    }

    final class MetadataLoaded
    {
    }

    final class Complete
    {
        /**
         * A null user makes isLoggedIn false. Both fields may be set, or both null, because
         * nothing ties them together.
         */
        private final User mUser;
        private final Throwable mThrowable;

        public Complete(User user, Throwable throwable)
        {
            mUser = user;
            mThrowable = throwable;
        }

        public User getUser()
        {
            return mUser;
        }

        public boolean isLoggedIn()
        {
            return mUser != null;
        }

        public boolean isFailed()
        {
            return mThrowable != null;
        }

        public Throwable getThrowable()
        {
            return mThrowable;
        }
    }
}
