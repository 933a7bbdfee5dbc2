/*
 * Contract for screens that handle the selection of a navigation item.
 */
package gs.kama.myfriends.app.event;

public interface NavigationEventListener
{
    interface ItemSelected
    {
        void onEventMainThread(NavigationEvent.ItemSelected event);
    }
}
