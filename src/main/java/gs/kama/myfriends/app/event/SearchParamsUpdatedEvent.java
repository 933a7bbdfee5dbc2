/*
 * Carries a changed search query. The query is stored as given and returned unchanged by the
 * getter.
 */
package gs.kama.myfriends.app.event;

import gs.kama.myfriends.app.api.network.service.body.SearchBody;

public class SearchParamsUpdatedEvent
{
    private SearchBody.SearchQuery mSearchQuery;

    public SearchParamsUpdatedEvent(SearchBody.SearchQuery searchQuery)
    {
        mSearchQuery = searchQuery;
    }

    public SearchBody.SearchQuery getSearchQuery()
    {
        return mSearchQuery;
    }
}
