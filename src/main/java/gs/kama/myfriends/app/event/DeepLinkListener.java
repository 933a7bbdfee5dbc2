/*
 * A screen that handles a given deep-link click implements just the matching interface, which
 * fixes the handler's event type.
 */
package gs.kama.myfriends.app.event;

/**
 * One single-method interface per DeepLinkEvent type.
 */
public interface DeepLinkListener
{
    interface PhotoClicked
    {
        void onEventMainThread(DeepLinkEvent.PhotoClickedEvent event);
    }

    interface PostClicked
    {
        void onEventMainThread(DeepLinkEvent.PostClickedEvent event);
    }

    interface ProfileClicked
    {
        void onEventMainThread(DeepLinkEvent.ProfileClickedEvent event);
    }
}
