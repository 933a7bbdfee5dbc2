package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view;

import gs.kama.myfriends.app.clean.data.venue.repository.entity.Venue;

import java.util.List;

/**
 * A list page view. The filter text is passed along with the result list; the error screen takes
 * its message and link text.
 */
public interface IPlaceListView {

    void showList(List<Venue> venues, String filterText);

    void showProgress();

    void hideProgress();

    void showErrorScreen(String mainText, String linkText);
}
