/*
 * Navigation messages: which menu item was chosen, and a started flag for an activity outside the
 * app.
 */
package gs.kama.myfriends.app.event;

import gs.kama.myfriends.app.model.NavigationItem;

public interface NavigationEvent
{
    class ItemSelected
    {
        private final NavigationItem.NavigationItemId mNavigationItemId;

        public ItemSelected(NavigationItem.NavigationItemId navigationItemId)
        {
            mNavigationItemId = navigationItemId;
        }

        public NavigationItem.NavigationItemId getNavigationItemId()
        {
            return mNavigationItemId;
        }
    }

    class ExternalActivityEvent
    {
        /**
         * Not final, but no setter exists, so it keeps its constructor value.
         */
        private boolean mStarted;

        public ExternalActivityEvent(boolean started)
        {
            mStarted = started;
        }

        public boolean isStarted()
        {
            return mStarted;
        }
    }
}
