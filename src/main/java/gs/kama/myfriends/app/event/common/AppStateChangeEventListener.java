package gs.kama.myfriends.app.event.common;

/**
 * Told when the app moves between foreground and background.
 */
public interface AppStateChangeEventListener
{
    void onEventMainThread(AppStateChangeEvent event);
}
