package gs.kama.myfriends.app.event;

/**
 * Posted when the search parameters panel closes.
 */
public class SearchParamsClosedEvent
{
}
