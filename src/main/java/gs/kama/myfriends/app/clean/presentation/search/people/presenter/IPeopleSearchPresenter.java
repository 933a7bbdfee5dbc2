package gs.kama.myfriends.app.clean.presentation.search.people.presenter;

import gs.kama.myfriends.app.clean.presentation.BasePresenter;
import gs.kama.myfriends.app.clean.presentation.search.people.view.IUsersSearchView;

/**
 * Search screen presenter contract. The view reports scrolling, retry, refresh and visibility
 * changes, and receives pages of results.
 */
public interface IPeopleSearchPresenter extends BasePresenter<IUsersSearchView> {

    /**
     * Should be called when user scrolled list to the bottom
     */
    void handleListScrolledToBottom();

    /**
     * Should be called when user click on retry button
     */
    void handleRetryClick();

    /**
     * Should be called when user refresh list of users
     */
    void handleListRefreshed();

    /**
     * Should be called when result views hidden state changed
     * (By result views we mean views with result of search)
     * @param isHidden shows is view hidden or no
     */
    void handleViewHiddenChanged(boolean isHidden);
}
