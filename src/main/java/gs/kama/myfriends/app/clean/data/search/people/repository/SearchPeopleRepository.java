/*
 * Runs each people search through a newly built cloud data source and returns its observable; it
 * holds no state, so release has nothing to free.
 */
package gs.kama.myfriends.app.clean.data.search.people.repository;

import gs.kama.myfriends.app.api.network.service.body.SearchBody;
import gs.kama.myfriends.app.clean.data.search.people.repository.datasource.SearchPeopleDataSourceFactory;

import java.util.Observable;

public class SearchPeopleRepository implements ISearchPeopleRepository
{
    @Override
    public Observable performSearch( SearchBody.SearchQuery aSearchQuery )
    {
        return SearchPeopleDataSourceFactory.createCloudDataSource().performSearch( aSearchQuery );
    }

    @Override
    public void release()
    {
    }
}
