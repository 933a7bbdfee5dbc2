/*
 * Search page commands: set the page count and city name, and show or hide the results list.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view;

public interface IPlaceSearchView {
    void setupSearchPage(int venueListsCount, String boundCityName);

    void showSearchList();

    void hideSearchList();

}
