/*
 * Strategy for how one kind of feed sets up the list and reacts to menu and header-button events;
 * the fragment is passed into the calls that need it rather than stored.
 */
package gs.kama.myfriends.app.clean.presentation.feed.interesting.view.feedstate;

import android.view.Menu;
import android.view.MenuItem;

import gs.kama.myfriends.app.ui.fragment.feed.FeedListFragment;

public interface IFeedBehavior {

    void initState(FeedListFragment view);

    void controlMenuCreation(Menu menu);

    void controlMenuInvalidation(FeedListFragment view, Menu menu);

    boolean controlMenuSelection(FeedListFragment view, MenuItem item);

    void controlGridToListButtonClick(FeedListFragment view);
}
