/*
 * Contracts for network state: connectivity changes, request progress and a blocked user. Unlike
 * the other groups, these interface names end in Listener.
 */
package gs.kama.myfriends.app.event.common;

/**
 * One single-method interface per NetworkEvent type.
 */
public interface NetworkEventListener
{
    interface NetworkChangeEventListener
    {
        void onEventMainThread(NetworkEvent.NetworkChangeEvent event);
    }

    interface RequestProgressListener
    {
        void onEventMainThread(NetworkEvent.RequestProgressEvent event);
    }

    interface UserBlockedListener
    {
        void onEventMainThread(NetworkEvent.UserBlockedEvent event);
    }
}
