/*
 * Contract for running a people search whose result arrives later through the returned observable.
 */
package gs.kama.myfriends.app.clean.data.search.people.repository;

import gs.kama.myfriends.app.api.network.service.body.SearchBody;

import java.util.Observable;

public interface ISearchPeopleRepository
{
    Observable performSearch( SearchBody.SearchQuery aSearchQuery );

    void release();
}
