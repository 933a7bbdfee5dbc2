/*
 * Builds a new cloud search data source for each call.
 */
package gs.kama.myfriends.app.clean.data.search.people.repository.datasource;

public class SearchPeopleDataSourceFactory
{
    public static final ISearchDataSource createCloudDataSource()
    {
        return new SearchCloudDataSource();
    }
}
