/*
 * Fixed behaviour for feeds other than the recommended one: initState sets a single column, the
 * menu and button hooks change nothing, and controlMenuSelection returns false so every item is
 * reported as unhandled.
 */
package gs.kama.myfriends.app.clean.presentation.feed.interesting.view.feedstate;

import android.view.Menu;
import android.view.MenuItem;

import gs.kama.myfriends.app.ui.fragment.feed.FeedListFragment;

public class OtherFeedBehavior implements IFeedBehavior {

    private static final int DEFAULT_SPAN_COUNT = 1;

    @Override
    public void initState(FeedListFragment view) {
        view.setSpanCount(DEFAULT_SPAN_COUNT);
    }

    @Override
    public void controlMenuCreation(Menu menu) {

    }

    @Override
    public void controlMenuInvalidation(FeedListFragment view, Menu menu) {

    }

    @Override
    public boolean controlMenuSelection(FeedListFragment view, MenuItem item) {
        return false;
    }

    @Override
    public void controlGridToListButtonClick(FeedListFragment view) {

    }
}
