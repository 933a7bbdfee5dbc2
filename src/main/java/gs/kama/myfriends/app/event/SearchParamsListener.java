package gs.kama.myfriends.app.event;

/**
 * Listeners of the search parameters screen's events.
 */
public interface SearchParamsListener
{
    interface SearchParamsClosed
    {
        void onEventMainThread(SearchParamsClosedEvent event);
    }

    interface SearchParamsUpdated
    {
        void onEventMainThread(SearchParamsUpdatedEvent event);
    }
}
