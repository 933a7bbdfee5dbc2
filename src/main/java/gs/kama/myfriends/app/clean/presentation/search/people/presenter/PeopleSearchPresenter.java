/*
 * Pages through people search results for the view, searching the user's city first and widening
 * to the whole world once the city results run out. The query comes from the current profile on
 * bind, or from search params events on the EventBus, which also save it back into the profile.
 * Bind, refresh and retry reset the zone to city and clear the snapshot, then load from offset 0.
 * Each result is shown at mOffset, which then moves forward by the limit for the next scroll.
 * release unregisters from the bus and drops the view, query and interactor.
 */
package gs.kama.myfriends.app.clean.presentation.search.people.presenter;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.search.SearchResult;
import gs.kama.myfriends.app.api.network.service.body.SearchBody;
import gs.kama.myfriends.app.clean.data.utils.observer.SingleUpdateObserver;
import gs.kama.myfriends.app.clean.domain.search.people.ISearchPeopleInteractor;
import gs.kama.myfriends.app.clean.presentation.search.people.view.IUsersSearchView;
import gs.kama.myfriends.app.event.SearchParamsListener;
import gs.kama.myfriends.app.event.SearchParamsUpdatedEvent;

import java.util.Observable;

public class PeopleSearchPresenter implements IPeopleSearchPresenter, SearchParamsListener.SearchParamsUpdated {

    /**
     * Each request asks for four screens' worth of items; for example, 3 columns by 5 rows gives a
     * limit of 60.
     */
    private static final int ITEMS_COUNT_MULT = 4;
    private static final int DEFAULT_OFFSET = 0;

    private ISearchPeopleInteractor mInteractor;
    private IUsersSearchView mView;
    private SearchBody.SearchQuery mSearchQuery;
    /**
     * The start of the next page. It is set to the request's start position and then grows by the
     * limit each time a result arrives.
     */
    private int mOffset = DEFAULT_OFFSET;

    public PeopleSearchPresenter(ISearchPeopleInteractor interactor) {
        this.mInteractor = interactor;
        // The registration lasts until release unregisters it, so release has to be called when
        // the screen goes away.
        EventBus.getDefault().register(this);
    }

    @Override
    public void bindView(IUsersSearchView view) {
        this.mView = view;
        if (ProfileWrapper.current() != null) {
            this.mSearchQuery = ProfileWrapper
                    .current()
                    .getProfile()
                    .getProperties()
                    .getSearchQuery();
        }
        if (mSearchQuery != null) {
            // Every fresh search starts in the city zone with no snapshot, because an earlier
            // search may have left the zone at WORLD.
            mSearchQuery.setZone(SearchBody.SearchZone.CITY);
            mSearchQuery.setSnapshotId(null);
            if (mView != null) {
                mView.setResidence(mSearchQuery.getResidence());
            }
        }
        if (mView != null) {
            mView.updateActionBarTitle(mSearchQuery);
            mView.updateCityHeader(mSearchQuery);
        }
        // Loads the first page straight away; performSearchRequest returns without searching if no
        // view is bound.
        performSearchRequest(DEFAULT_OFFSET);
    }

    private void performSearchRequest(int fromPosition) {
        if (mView == null) {
            return;
        }
        mOffset = fromPosition;
        int limit = mView.getColumnsCount() * mView.getRowsCount() * ITEMS_COUNT_MULT;
        if (mSearchQuery == null) {
            // Without a saved query, a default query for ages 18 to 99 is built and kept for later
            // pages.
            mSearchQuery = new SearchBody.SearchQuery.Builder()
                    .withAgeFrom(18)
                    .withAgeTo(99)
                    .build();
        }
        mSearchQuery.setFrom(fromPosition);
        mSearchQuery.setLimit(limit);
        // The first city page shows the full loading indicator. Later pages, and every world page
        // including the first, show the footer loader, because world results follow the city
        // results already in the list.
        if (fromPosition > DEFAULT_OFFSET || mSearchQuery.getZone() == SearchBody.SearchZone.WORLD) {
            if (mView != null) {
                mView.setFooterLoadingVisible(true);
            }
        } else {
            if (mView != null) {
                mView.setLoadingVisible(true);
            }
        }
        if (mInteractor != null) {
            mInteractor.performSearch(mSearchQuery)
                    .addObserver(new SingleUpdateObserver<SearchResult>() {
                        @Override
                        public void mfUpdate(Observable object, SearchResult result) {
                            if (mSearchQuery == null) {
                                return;
                            }
                            if (result != null) {
                                if (mView != null) {
                                    // mOffset is still this request's start at this point; the
                                    // limit is added only after the results are shown.
                                    mView.showResultItems(result, mOffset);
                                }
                                if (mSearchQuery.getLimit() != null) {
                                    mOffset += mSearchQuery.getLimit();
                                }
                                // When the last city page arrives, the query switches to WORLD and
                                // restarts at once from offset 0. Otherwise the result's snapshot
                                // id is stored in the query and sent with the next page. World
                                // results never change the zone or the snapshot.
                                if (result.getZone() == SearchBody.SearchZone.CITY) {
                                    if (result.isLastPage()) {
                                        mSearchQuery.setZone(SearchBody.SearchZone.WORLD);
                                        mSearchQuery.setSnapshotId(null);
                                        performSearchRequest(DEFAULT_OFFSET);
                                    } else {
                                        mSearchQuery.setSnapshotId(result.getSnapshotId());
                                    }
                                }
                            } else {
                                if (mView != null) {
                                    // A null result is treated as a failed load.
                                    mView.setLoadingError(null);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void handleListScrolledToBottom() {
        // Continues from the offset moved forward by the last result; for example, after one
        // 60-item page it asks from 60.
        performSearchRequest(mOffset);
    }

    @Override
    public void handleRetryClick() {
        if (mSearchQuery != null) {
            mSearchQuery.setZone(SearchBody.SearchZone.CITY);
            mSearchQuery.setSnapshotId(null);
            if (mView != null) {
                mView.setResidence(mSearchQuery.getResidence());
            }
        }
        performSearchRequest(DEFAULT_OFFSET);
    }

    @Override
    public void handleListRefreshed() {
        if (mSearchQuery != null) {
            mSearchQuery.setZone(SearchBody.SearchZone.CITY);
            mSearchQuery.setSnapshotId(null);
            if (mView != null) {
                mView.setResidence(mSearchQuery.getResidence());
            }
        }
        performSearchRequest(DEFAULT_OFFSET);
    }

    @Override
    public void handleViewHiddenChanged(boolean isHidden) {
        if (mView != null) {
            mView.setSearchParamsViewVisible(!isHidden);
            if (!isHidden) {
                mView.updateCityHeader(mSearchQuery);
                mView.updateActionBarTitle(mSearchQuery);
            }
        }
    }

    @Override
    public void onEventMainThread(SearchParamsUpdatedEvent event) {
        // The event's query is used as given, without resetting the zone, and it is saved into the
        // profile so the next bind reads it back.
        mSearchQuery = event.getSearchQuery();
        if (ProfileWrapper.current() != null) {
            ProfileWrapper.current().getProfile().getProperties().setSearchQuery(mSearchQuery);
        }
        if (mView != null) {
            mView.setSearchParamsViewVisible(false);
            mView.updateActionBarTitle(mSearchQuery);
            mView.updateCityHeader(mSearchQuery);
        }
        performSearchRequest(DEFAULT_OFFSET);
    }

    @Override
    public void release() {
        // Unregistering first means no event arrives after the fields below are cleared.
        EventBus.getDefault().unregister(this);
        mView = null;
        // With the query cleared, an observer still waiting on a result returns at its null check
        // without touching the view.
        mSearchQuery = null;
        if (mInteractor != null) {
            mInteractor.release();
        }
        mInteractor = null;
    }

}
