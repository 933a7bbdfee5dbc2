/*
 * Adds a collapsible search box to a page's toolbar and forwards every change of its text to the
 * subclass through queryTextChange. Expanding the search disables the drawer, hides the tabs and
 * removes the toolbar inset, and collapsing puts them back. When the page is hidden or its view
 * destroyed, the expanded state and text are saved. They are restored once, either when the menu
 * is rebuilt or one second after the page is shown again. setHasOptionsMenu in onActivityCreated
 * is what causes onCreateOptionsMenu to be called.
 */
package gs.kama.myfriends.app.ui.fragment.friends;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.view.menu.CardedSearchView;
import gs.kama.myfriends.app.util.KeyboardUtils;

public abstract class AbstractSearchUserFragment extends PageFragment {

    /**
     * Delay in milliseconds before the saved search state is restored after the page is shown
     * again.
     */
    private static final int RESET_MENU_DELAY = 1000;

    private MenuItem mSearchMenu;
    private SearchExpandListener mSearchExpandListener;
    /**
     * A saved snapshot that restoreSearchMenu uses up and clears, so it is applied at most once.
     */
    private boolean mRestoreMenuExpanded;
    private CharSequence mRestoreMenuText;

    private final SearchView.OnQueryTextListener mOnSearchListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            queryTextChange(query);
            return false;
        }
    };

    protected abstract void queryTextChange(String query);

    protected void menuItemActionExpand() {}

    /**
     * Subclasses that override this should call super to keep the keyboard hidden on collapse.
     */
    protected void menuItemActionCollapse() {
        hideKeyboard();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        resetSearchMenu();
        super.onCreateOptionsMenu(menu, inflater);
        createSearchMenu(menu, inflater);
    }

    private void resetSearchMenu() {
        if (mSearchMenu != null && mSearchExpandListener != null && mSearchExpandListener.isExpanded()) {
            mSearchExpandListener.onMenuItemActionCollapse(mSearchMenu);
        }
    }

    private void createSearchMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_friends_search, menu);

        mSearchMenu = menu.findItem(R.id.menu_item_search);
        if (mSearchMenu != null) {
            mSearchMenu.setTitle(Localization.getString(mSearchMenu.getTitle()));
            mSearchExpandListener = new SearchExpandListener();
            MenuItemCompat.setOnActionExpandListener(mSearchMenu, mSearchExpandListener);

            // The menu's action view must be a CardedSearchView, or this cast fails.
            CardedSearchView searchView = (CardedSearchView) MenuItemCompat.getActionView(mSearchMenu);
            searchView.setSubmitButtonEnabled(false);
            searchView.setOnQueryTextListener(mOnSearchListener);
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchMenu.collapseActionView();
                }
            });
            // Shows a search action on the keyboard and keeps the input out of the fullscreen
            // landscape editor.
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            searchView.setQueryHint(getLocalizedText("$common.searchByName"));
        }
        restoreSearchMenu();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hideKeyboard();
            saveSearchMenu();
        } else {
            Handler handler = new Handler();
            handler.postDelayed(this::restoreSearchMenu, RESET_MENU_DELAY);
        }
    }

    /**
     * The snapshot is cleared first, so a missing menu item leaves nothing to restore.
     */
    private void saveSearchMenu() {
        mRestoreMenuExpanded = false;
        mRestoreMenuText = null;
        if (mSearchMenu == null) return;
        mRestoreMenuExpanded = MenuItemCompat.isActionViewExpanded(mSearchMenu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenu);
        if (searchView != null) {
            mRestoreMenuText = searchView.getQuery();
        }
    }

    /**
     * The text listener is detached while the item expands so that the expansion does not reach
     * queryTextChange. It is reattached before the saved text is set back without submitting.
     */
    private void restoreSearchMenu() {
        if (mRestoreMenuExpanded) {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenu);
            searchView.setOnQueryTextListener(null);
            MenuItemCompat.expandActionView(mSearchMenu);
            searchView.setOnQueryTextListener(mOnSearchListener);
            searchView.setQuery(mRestoreMenuText, false);
        }
        mRestoreMenuExpanded = false;
        mRestoreMenuText = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSearchMenu != null  && mSearchExpandListener != null && MenuItemCompat.isActionViewExpanded(mSearchMenu)){
            mSearchExpandListener.onMenuItemActionExpand(mSearchMenu);
        }
    }

    private void hideKeyboard() {
        if (mSearchMenu == null) return;
        KeyboardUtils.hide(MenuItemCompat.getActionView(mSearchMenu));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveSearchMenu();
    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.theme_friends_primary_dark;
    }

    /**
     * Tracks whether search is expanded so that resetSearchMenu knows to undo it. Both callbacks
     * return false, blocking the change, while the fragment is not added.
     */
    private class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {

        private boolean mExpanded;

        public boolean isExpanded() {
            return mExpanded;
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            if (!isAdded()) return false;
            getNavigationManager().setDrawerEnabled(false);
            mExpanded = true;
            if (getTabs() != null) {
                getTabs().setVisibility(View.GONE);
            }
            menuItemActionExpand();
            // The inset is removed so the search view spans the toolbar. updateCollapseButton is
            // posted to the toolbar's queue so it runs after the current expand pass.
            getToolbar().setContentInsetsAbsolute(0, 0);
            getToolbar().post(new Runnable() {
                @Override
                public void run() {
                    updateCollapseButton();
                }
            });
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
            if (!isAdded()) return false;
            getNavigationManager().setDrawerEnabled(true);
            mExpanded = false;
            if (getTabs() != null) {
                getTabs().setVisibility(View.VISIBLE);
            }
            getToolbar().setContentInsetsAbsolute(getResources().getDimensionPixelSize(R.dimen.toolbar_content_inset), 0);
            menuItemActionCollapse();
            return true;
        }
    }
}
