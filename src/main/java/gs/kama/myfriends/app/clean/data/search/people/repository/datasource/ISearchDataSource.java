/*
 * Contract for a source that starts a search and returns an observable for its outcome.
 */
package gs.kama.myfriends.app.clean.data.search.people.repository.datasource;

import gs.kama.myfriends.app.api.network.service.body.SearchBody;

import java.util.Observable;

public interface ISearchDataSource
{
    Observable performSearch( SearchBody.SearchQuery aSearchQuery );
}
