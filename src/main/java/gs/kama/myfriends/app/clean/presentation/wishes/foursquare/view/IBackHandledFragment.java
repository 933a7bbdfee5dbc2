/*
 * Declares one back-press callback that returns a boolean to its caller.
 */
package gs.kama.myfriends.app.clean.presentation.wishes.foursquare.view;

public interface IBackHandledFragment {
    boolean onBackPressed();
}
