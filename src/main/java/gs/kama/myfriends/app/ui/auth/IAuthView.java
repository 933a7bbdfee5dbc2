/*
 * Contract an auth screen exposes to the code driving it: showing messages and request errors,
 * accepting terms, saving the user, hiding the keyboard, moving to the next page, and supplying
 * analytics and request helpers.
 */
package gs.kama.myfriends.app.ui.auth;

import com.octo.android.robospice.persistence.exception.SpiceException;

import gs.kama.myfriends.app.analytics.google.GoogleAnalyticsEventSender;
import gs.kama.myfriends.app.api.model.User;
import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;

public interface IAuthView {
    void showMessage(String message);

    void acceptTermsOfService();

    void showError(SpiceException error);

    void saveUser(User user);

    void hideKeyboard();

    void routeNextPage();

    GoogleAnalyticsEventSender getAnalyticsEventSender();

    SpiceManagerHelper getSpiceHelper();
}
