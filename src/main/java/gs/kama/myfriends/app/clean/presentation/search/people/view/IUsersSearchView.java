/*
 * Declares what the people-search screen offers its controller: showing the search-parameter
 * panel, full and footer loading indicators, errors, residence, city header and title from a
 * search query, results for a given offset, and column and row counts.
 */
package gs.kama.myfriends.app.clean.presentation.search.people.view;

import com.octo.android.robospice.persistence.exception.SpiceException;

import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.api.model.search.SearchResult;
import gs.kama.myfriends.app.api.network.service.body.SearchBody;

public interface IUsersSearchView {

    void setSearchParamsViewVisible(boolean _isVisible);
    void setLoadingError(SpiceException _error);

    void setLoadingVisible(boolean _isVisible);
    void setFooterLoadingVisible(boolean _isVisible);

    void setResidence(Residence _residence);

    void updateCityHeader(SearchBody.SearchQuery _searchQuery);
    void updateActionBarTitle(SearchBody.SearchQuery _searchQuery);

    void showResultItems(SearchResult _result , int offset);

    int getColumnsCount();
    int getRowsCount();


}
