package gs.kama.myfriends.app.event;

/**
 * Events of runtime permissions granted by the user.
 */
public interface PermissionEvent
{
    /**
     * The location permission was granted.
     */
    class LocationGranted
    {
    }
}
