package gs.kama.myfriends.app.event;

/**
 * One single-method interface per PermissionEvent type.
 */
public interface PermissionEventListener
{
    interface LocationGranted
    {
        void onEventMainThread(PermissionEvent.LocationGranted event);
    }
}
