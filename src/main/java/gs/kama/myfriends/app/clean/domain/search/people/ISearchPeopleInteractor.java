/*
 * Contract for running a people search and dropping the repository it uses.
 */
package gs.kama.myfriends.app.clean.domain.search.people;

import gs.kama.myfriends.app.api.network.service.body.SearchBody;

import java.util.Observable;

public interface ISearchPeopleInteractor {

    Observable performSearch(SearchBody.SearchQuery searchQuery);

    void release();
}
