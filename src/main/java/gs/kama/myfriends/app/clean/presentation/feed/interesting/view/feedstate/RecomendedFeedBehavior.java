/*
 * Lets the recommended feed switch between a one-column list and a three-column grid, from either
 * a menu item it adds or the header button. mCurrentSpanCount holds the mode and only ever takes
 * the values 1 and 3. Every toggle flips it and then pushes the icon, span count, grid flag and
 * scroll position to the view. The menu item's icon, title and visibility are refreshed only when
 * controlMenuInvalidation runs. The state lives in this instance alone.
 */
package gs.kama.myfriends.app.clean.presentation.feed.interesting.view.feedstate;

import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.DrawableRes;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.RequestContextEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.feed.FeedListFragment;

public class RecomendedFeedBehavior implements IFeedBehavior {
    private static final int MENU_GRID_ITEM_ID = 987;
    private static final int MENU_GRID_GROUP_ID = 0;
    private static final int MENU_GRID_ORDER = 0;
    private static final int SEARCH_ITEM_INDEX = 0;
    private static final int MIN_SPANS_COUNT = 1;
    private static final int MAX_SPANS_COUNT = 3;

    private static final int ZERO = 0;

    private int mCurrentSpanCount = MIN_SPANS_COUNT;


    @Override
    public void initState(FeedListFragment view) {
        view.setSpanCount(mCurrentSpanCount);
        view.setIsGrid(false);
        view.setFeedIcon(getButtonIconResource());
    }

    @Override
    public void controlMenuCreation(Menu menu) {
        // The search item is removed and re-added so that it follows the grid item
        MenuItem search = menu.getItem(SEARCH_ITEM_INDEX);
        menu.removeItem(search.getItemId());
        MenuItem grid = menu.add(MENU_GRID_GROUP_ID, MENU_GRID_ITEM_ID, MENU_GRID_ORDER, "grid");
        grid.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Starts hidden; controlMenuInvalidation shows it later when the view's
        // shouldShowGridItemInMenu returns true.
        grid.setVisible(false);
        grid.setIcon(getMenuIconResource());
        MenuItem newSearch = menu.add(search.getGroupId(), search.getItemId(), search.getOrder(), search.getTitle());
        newSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        newSearch.setIcon(search.getIcon());
    }

    @Override
    public void controlMenuInvalidation(FeedListFragment view, Menu menu) {
        MenuItem item = menu.findItem(MENU_GRID_ITEM_ID);
        if(item != null) {
            item.setIcon(getMenuIconResource());
            item.setTitle(getTitle());
            item.setVisible(view.shouldShowGridItemInMenu());
        }
    }

    private final String getTitle(){
        // At three columns the title offers the single view, otherwise the grid view.
        return mCurrentSpanCount == MAX_SPANS_COUNT? Localization.getString("$chats.menu.toSingleView"): Localization.getString("$chats.menu.toGridView");
    }

    @Override
    public boolean controlMenuSelection(FeedListFragment view, MenuItem item) {
        if(item.getItemId() == MENU_GRID_ITEM_ID) {
            controlGridToListButtonClick(view);
            return true;
        }
        return false;
    }

    @Override
    public void controlGridToListButtonClick(FeedListFragment view) {
        // The scroll target is shifted by MAX_SPANS_COUNT. Going from list to grid, first visible
        // position 10 scrolls to 7 and 2 clamps to 0. Going from grid to list, 7 scrolls to 10,
        // while 0 stays 0.
        int pos = view.getFirstVisibleItemPosition();
        if(mCurrentSpanCount == MAX_SPANS_COUNT){
            mCurrentSpanCount = MIN_SPANS_COUNT;
            Grafana.getInstance().addEvent(new RequestContextEvent(EventType.FEED_CHANGE_TO_LIST));
            if (pos > ZERO) {
                pos = pos + MAX_SPANS_COUNT;
            }
        } else {
            mCurrentSpanCount = MAX_SPANS_COUNT;
            Grafana.getInstance().addEvent(new RequestContextEvent(EventType.FEED_CHANGE_TO_GRID));
            pos = Math.max(ZERO, pos - MAX_SPANS_COUNT);
        }
        view.setFeedIcon(getButtonIconResource());
        view.setSpanCount(mCurrentSpanCount);
        view.setIsGrid(mCurrentSpanCount == MAX_SPANS_COUNT);
        view.scrollToPosition(pos);
    }

    private final @DrawableRes int getMenuIconResource(){
        // Picks the grid drawable at one column and the line drawable otherwise. The white
        // variants go to the menu item and the plain ones to the view's setFeedIcon.
        return mCurrentSpanCount == MIN_SPANS_COUNT? R.drawable.ic_feed_grid_white: R.drawable.ic_feed_line_white;
    }

    private final @DrawableRes int getButtonIconResource(){
        return mCurrentSpanCount == MIN_SPANS_COUNT? R.drawable.ic_feed_grid: R.drawable.ic_feed_line;
    }
}
