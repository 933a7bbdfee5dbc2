/*
 * Shows people-search results in a staggered grid with a city header, an optional world header and
 * a loading footer, and hosts a search-filter fragment in the activity's right drawer.
 * onViewCreated builds the views and a presenter wired to an interactor and repository, binds the
 * presenter to this view, and registers for online-status events. The presenter then drives the
 * screen through the view callbacks (setLoadingVisible, showResultItems, setLoadingError,
 * updateCityHeader), while scrolling near the end, pull-to-refresh, retry and a granted location
 * permission are passed back to it. onDestroyView undoes that setup, and the later callbacks' null
 * checks skip work once the fields are cleared.
 */
package gs.kama.myfriends.app.ui.fragment.search;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.SearchResultAdapter;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.PermissionRequestContextEvent;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.api.model.search.SearchResult;
import gs.kama.myfriends.app.api.network.service.body.SearchBody;
import gs.kama.myfriends.app.clean.data.search.people.repository.SearchPeopleRepository;
import gs.kama.myfriends.app.clean.domain.search.people.SearchPeopleInteractor;
import gs.kama.myfriends.app.clean.presentation.activity.main.view.MFMainActivity;
import gs.kama.myfriends.app.clean.presentation.search.people.presenter.IPeopleSearchPresenter;
import gs.kama.myfriends.app.clean.presentation.search.people.presenter.PeopleSearchPresenter;
import gs.kama.myfriends.app.clean.presentation.search.people.view.IUsersSearchView;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.comet.CometEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.CityHeader;
import gs.kama.myfriends.app.model.FooterLoading;
import gs.kama.myfriends.app.model.NavigationItem;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.activity.DrawerMainActivity;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.listener.RunnableProtectedClickListener;
import gs.kama.myfriends.app.ui.view.ExActionBarDrawerToggle;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyDataPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptySearchPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.recycler.NpaStaggeredGridLayoutManager;
import gs.kama.myfriends.app.ui.view.recycler.SquareItemDecoration;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.Permission;
import gs.kama.myfriends.app.util.PermissionUtil;
import gs.kama.myfriends.app.util.UIUtils;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

/**
 * Main search fragment.
 */
public class SearchFragment extends PageFragment implements IUsersSearchView, SearchResultAdapter.OnSearchItemClickListener,
		CometEventListener.OnlineChanged, ContentVisibleController.IErrorView, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Compared with the requested offset, so zero marks the first page of a query.
	 */
	private static final int ZERO = 0;
	private static final int SPACE_BETWEEN_ITEMS_DP = 1;
	/**
	 * Used for the grid's span count, for the adapter, and as the column fallback in
	 * getColumnsCount.
	 */
	private static final int SPAN_COUNT = 3;
	private static final long SLIDE_ANIM_DURATION_MS = 300; //ms
	/**
	 * Paging threshold: the next page is requested once the last visible position comes within
	 * this many items of the adapter's end.
	 */
	private static final int DEFAULT_ITEM_COUNT_FOR_PREFETCH = 60;
	private CityHeader mCityHeader;
	private IPeopleSearchPresenter mPresenter;
	private RecyclerView mRecyclerView;
	private ContentVisibleController mVisibleController;
	private EmptyDataPersonalizationHelper mEmptyHelper;
	private SearchDrawerFragment mSearchDrawerFragment;
	private SearchResultAdapter mSearchResultAdapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private final RunnableProtectedClickListener mProtectedClickListener = new RunnableProtectedClickListener(this);

	/**
	 * The id given to the filter icon in onCreateOptionsMenu and matched in onOptionsItemSelected
	 * to open the right drawer.
	 */
	private static final int MENU_ITEM_ID_SEARCH = 100;


	public static SearchFragment newInstance() {
		return new SearchFragment();
	}


	@Override
	protected int getStatusBarColorId() {
		return R.color.theme_search_primary_dark;
	}


	@Override
	protected String getTitleKey() {
		return "$menu.search";
	}


	@Override
	protected View onCreateContentView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		return inflater.inflate( R.layout.fragment_search, container, false );
	}


	/**
	 * Order matters: the adapter is configured before the RecyclerView gets it, and the presenter
	 * is bound only after every view field exists, because its callbacks use them.
	 */
	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {
		super.onViewCreated( view, savedInstanceState );
		setHasOptionsMenu( true );
		mCityHeader = new CityHeader();

		// The drawer fragment is kept in a field, so a recreated view reuses the same instance
		// instead of creating another.
		if ( mSearchDrawerFragment == null ) {
			mSearchDrawerFragment = SearchDrawerFragment.newInstance();
		}
		setRightDrawer( mSearchDrawerFragment );

		mVisibleController = new ContentVisibleController( view, this );
		mEmptyHelper = new EmptySearchPersonalizationHelper( null );
		mEmptyHelper.setVisibleController( mVisibleController );

		mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById( R.id.content );
		mSwipeRefreshLayout.setOnRefreshListener( this );
		mSwipeRefreshLayout.setColorSchemeColors( getResources().getColor( R.color.theme_search_primary ) );

		mSearchResultAdapter = new SearchResultAdapter( getLifecycleActivity(), this, SPAN_COUNT );
		mSearchResultAdapter.setHeader( mCityHeader );
		mSearchResultAdapter.setFooter( new FooterLoading() );
		// The footer is attached and then hidden at once; it is shown again only by
		// setFooterLoadingVisible(true).
		mSearchResultAdapter.syncNotifyDataSetChanged();
		mSearchResultAdapter.hideFooter();

		mRecyclerView = (RecyclerView)view.findViewById( R.id.recycler_view );
		NpaStaggeredGridLayoutManager mLayoutManager = new NpaStaggeredGridLayoutManager( SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL );
		mRecyclerView.setLayoutManager( mLayoutManager );
		mRecyclerView.addItemDecoration( new SquareItemDecoration( getLifecycleActivity(), SPACE_BETWEEN_ITEMS_DP ) );
		mRecyclerView.setAdapter( mSearchResultAdapter );

		mRecyclerView.addOnScrollListener( mScrollListener );

		final SlideInUpAnimator animator = new SlideInUpAnimator();
		animator.setAddDuration( SLIDE_ANIM_DURATION_MS );

		mRecyclerView.setItemAnimator( animator );

		// A new presenter chain is built on each view creation and bound to this fragment as its
		// view.
		mPresenter = new PeopleSearchPresenter( new SearchPeopleInteractor( new SearchPeopleRepository() ) );
		mPresenter.bindView( this );

		// Paired with the unregister call in onDestroyView.
		getEventBus().register( this );
	}


	/**
	 * Installs the drawer fragment and enables the drawer only when the host is a
	 * DrawerMainActivity; with any other host nothing happens.
	 */
	private void setRightDrawer( final BaseFragment rightDrawerFragment ) {
		FragmentActivity lifecycleActivity = getLifecycleActivity();
		if ( lifecycleActivity instanceof DrawerMainActivity ) {
			( (DrawerMainActivity)lifecycleActivity ).setRightDrawer( rightDrawerFragment );
			setRightDrawerEnabled( true );
		}
	}


	/**
	 * Enabling points the toggle at the right drawer frame and unlocks the END drawer; disabling
	 * clears the toggle's id to 0, closes the drawer and locks it closed.
	 */
	private void setRightDrawerEnabled( final boolean enabled ) {
		FragmentActivity lifecycleActivity = getLifecycleActivity();
		if ( lifecycleActivity instanceof DrawerMainActivity ) {
			final DrawerMainActivity drawerMainActivity = (DrawerMainActivity)lifecycleActivity;
			ExActionBarDrawerToggle actionBarDrawerToggle = drawerMainActivity.getActionBarDrawerToggle();
			if ( actionBarDrawerToggle != null ) {
				actionBarDrawerToggle.setRightDrawerResId( enabled ? R.id.frame_drawer_right : 0 );
			}
			if ( enabled ) {
				drawerMainActivity.setDrawerLockMode( DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END );
			} else {
				drawerMainActivity.closeDrawer( Gravity.END );
				drawerMainActivity.setDrawerLockMode( DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END );
			}
		}
	}


	@Override
	public void setResidence( final Residence residence ) {
		if (mCityHeader != null) {
			mCityHeader.setResidence( residence );
		}
	}


	/**
	 * Only the show case is handled here; a false argument does nothing, and the footer is hidden
	 * by showResultItems and setLoadingError.
	 */
	@Override
	public void setFooterLoadingVisible( boolean visible ) {
		if ( visible && mSearchResultAdapter != null ) {
			mSearchResultAdapter.showFooter();
		}
	}

	/**
	 * Showing the loader empties the adapter and switches the content to LOADING; false is
	 * ignored, because updateListVisibility later picks the state from the results.
	 */
	@Override
	public void setLoadingVisible( boolean visible ) {
		if ( visible ) {
			mSearchResultAdapter.clear();
			mSearchResultAdapter.syncNotifyDataSetChanged();
			mVisibleController.setVisibleState( ContentVisibleState.LOADING );
		}
	}


	/**
	 * Returns early if there is no action bar or custom view; the subtitle shows the query's
	 * residence name, or the localized near-me text when the query or its residence is null.
	 */
	@Override
	public void updateActionBarTitle( final SearchBody.SearchQuery searchQuery ) {
		if ( getActionBar() == null ) {
			return;
		}
		View view = getActionBar().getCustomView();
		if ( view == null ) {
			return;
		}

		TextView title = (TextView)view.findViewById( R.id.title );
		title.setText( getLocalizedText( "$menu.search" ) );

		TextView description = (TextView)view.findViewById( R.id.description );
		if ( searchQuery != null && searchQuery.getResidence() != null ) {
			description.setText( searchQuery.getResidence().getName() );
		} else {
			description.setText( getLocalizedText( "$peLocation.nearMe" ) );
		}
	}


	/**
	 * A null query or residence leaves the header with a null residence; position 0 is then
	 * rebound.
	 */
	@Override
	public void updateCityHeader( final SearchBody.SearchQuery searchQuery ) {
		Residence residence = null;
		if ( searchQuery != null && searchQuery.getResidence() != null ) {
			residence = searchQuery.getResidence();
		}
		mCityHeader.setResidence( residence );
		mSearchResultAdapter.notifyItemChanged( 0 );
	}


	/**
	 * On failure the footer is hidden, the filter drawer is enabled again, the state is chosen
	 * from the adapter's emptiness and the exception, and the refresh spinner stops.
	 */
	@Override
	public void setLoadingError( SpiceException ex ) {

		if ( mSearchResultAdapter != null ) {
			mSearchResultAdapter.syncNotifyDataSetChanged();
			mSearchResultAdapter.hideFooter();
		}
		
		setRightDrawerEnabled( true );
		updateListVisibility( ex );

		if ( mSwipeRefreshLayout != null ) {
			mSwipeRefreshLayout.setRefreshing( false );
		}
	}


	/**
	 * The controller picks the state from whether the adapter holds nothing plus the exception;
	 * successful loads pass null.
	 */
	private void updateListVisibility( final SpiceException ex ) {
		if ( mVisibleController != null ) {
			mVisibleController.setVisibleState( mSearchResultAdapter.isEmpty(), ex );
		}
	}


	/**
	 * The world header is added only on the first page of a WORLD-zone result.
	 */
	@Override
	public void showResultItems( final SearchResult searchResult, final int requestedOffset ) {

		L.i( "Is last page: " + searchResult.isLastPage() );

		if ( mSearchResultAdapter == null ) {
			return;
		}

		if ( mSearchResultAdapter == null ) {
			return;
		}

		setSearchParamsViewVisible( true );

		if ( searchResult.getZone() == SearchBody.SearchZone.WORLD && requestedOffset == 0 ) {
			mSearchResultAdapter.addWorldHeader();
		}

		// Pages after the first clear the item animator so appended items are not animated; it is
		// set again only in onViewCreated.
		if ( requestedOffset != ZERO ) {
			mRecyclerView.setItemAnimator( null );
		}

		// The value passed to setHasItemsToLoad is false only for a WORLD-zone result marked as
		// the last page; for example, a CITY result on its last page still yields true.
		boolean isLastPage = ( !searchResult.isLastPage() ) || ( searchResult.getZone() != SearchBody.SearchZone.WORLD );

		// Emptiness is read before adding, so only the first fill triggers a full refresh and a
		// scroll back to the top.
		final boolean isAdapterEmpty = mSearchResultAdapter.isEmpty();

		mSearchResultAdapter.addItems( searchResult.getSearchItems() );

		mSearchResultAdapter.setHasItemsToLoad( isLastPage );
		mSearchResultAdapter.hideFooter();

		if ( isAdapterEmpty ) {
			mSearchResultAdapter.syncNotifyDataSetChanged();
			mRecyclerView.getLayoutManager().scrollToPosition( 0 );
		}

		mSwipeRefreshLayout.setRefreshing( false );

		// For CITY results the adapter's empty-view flag follows its emptiness, and the content
		// state is updated only when the result is not the last page; every other zone always
		// updates it.
		if ( searchResult.getZone() == SearchBody.SearchZone.CITY ) {
			mSearchResultAdapter.setShowEmptyView( mSearchResultAdapter.isEmpty() );
			if ( !searchResult.isLastPage() ) {
				updateListVisibility();
			}
		} else {
			updateListVisibility();
		}

	}


	private void updateListVisibility() {
		updateListVisibility( null );
	}


	@Override
	public void onHiddenChanged( final boolean hidden ) {
		super.onHiddenChanged( hidden );
		if ( mPresenter != null ) {
			mPresenter.handleViewHiddenChanged( hidden );
		}
	}


	@Override
	public void onCreateOptionsMenu( final Menu menu, final MenuInflater inflater ) {
		super.onCreateOptionsMenu( menu, inflater );

		MenuItem menuItem = menu.add( 0, MENU_ITEM_ID_SEARCH, 0, Localization.getString( "$menu.search" ) );
		menuItem.setIcon( R.drawable.ic_search_filter );
		menuItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
	}


	@Override
	public boolean onOptionsItemSelected( final MenuItem item ) {

		switch ( item.getItemId() ) {
			case MENU_ITEM_ID_SEARCH:
				openRightDrawer();
				return true;
			default:
				return super.onOptionsItemSelected( item );
		}
	}


	/**
	 * Loads the next page while scrolling down. The first span's first visible position plus the
	 * child count estimates the last visible position: with 100 items, first visible 30 and 12
	 * children, 42 >= 100 - 60 asks the presenter for more. The list must be non-empty, have more
	 * items to load and not show the footer.
	 */
	private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled( final RecyclerView recyclerView, final int dx, final int dy ) {
			int visibleItemCount = recyclerView.getChildCount();
			int pastVisiblesItems = ( (StaggeredGridLayoutManager)recyclerView.getLayoutManager() )
				.findFirstVisibleItemPositions( null )[0];

			pastVisiblesItems += visibleItemCount;

			if ( dy > 0 && !mSearchResultAdapter.isEmpty() && mSearchResultAdapter.hasItemsToLoad() &&
				( pastVisiblesItems >= mSearchResultAdapter.getItemCount() - DEFAULT_ITEM_COUNT_FOR_PREFETCH ) ) {
				// A visible footer keeps further scroll events from asking the presenter again.
				if ( !mSearchResultAdapter.isShowFooter() ) {
					if ( mPresenter != null ) {
						mPresenter.handleListScrolledToBottom();
					}
				}
			}
		}
	};


	@Override
	public void onRetryClick() {
		if ( mPresenter != null ) {
			mPresenter.handleRetryClick();
		}
	}


	@Override
	public void onRefresh() {
		if ( mPresenter != null ) {
			mPresenter.handleListRefreshed();
		}
	}


	/**
	 * Columns are the screen width divided by the item dimension, e.g. 1080 / 360 = 3; a detached
	 * fragment or a missing activity falls back to SPAN_COUNT.
	 */
	@Override
	public int getColumnsCount() {
		if ( isDetached() || getLifecycleActivity() == null ) {
			return SPAN_COUNT;
		}
		Point screenSize = UIUtils.getScreenSize( getLifecycleActivity() );
		int itemSize = getResources().getDimensionPixelSize( R.dimen.list_item_search );
		return screenSize.x / itemSize;
	}


	/**
	 * Integer division of screen height by item size, e.g. 1920 / 360 = 5 rows.
	 */
	@Override
	public int getRowsCount() {
		Point screenSize = UIUtils.getScreenSize( getLifecycleActivity() );
		int itemSize = getResources().getDimensionPixelSize( R.dimen.list_item_search );
		return screenSize.y / itemSize;
	}


	@Override
	public void setSearchParamsViewVisible( final boolean isVisible ) {
		setRightDrawerEnabled( isVisible );
	}


	/**
	 * The right drawer is locked closed while the activity is still reachable, before super
	 * detaches the fragment.
	 */
	@Override
	public void onDetach() {
		setRightDrawerEnabled( false );
		super.onDetach();
	}


	/**
	 * Removes the scroll listener and adapter, unregisters from the event bus, and releases and
	 * nulls the helper and adapter; the drawer fragment and presenter fields are kept.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if ( mRecyclerView != null ) {
			mRecyclerView.removeOnScrollListener( mScrollListener );
			mRecyclerView.setAdapter( null );
			mRecyclerView = null;
		}
		getEventBus().unregister( this );

		if ( mEmptyHelper != null ) {
			mEmptyHelper.release();
		}
		mEmptyHelper = null;

		if ( mSearchResultAdapter != null ) {
			mSearchResultAdapter.release();
		}
		mSearchResultAdapter = null;

		mCityHeader = null;
	}


	/**
	 * A null item or profile is logged and ignored, as is a click with no activity; otherwise the
	 * click action sends an analytics event and pushes a ProfileFragment with the search source.
	 */
	@Override
	public void onSearchItemClick( final SearchResult.SearchItem searchItem ) {

		if ( searchItem == null ) {
			L.w( "Search item not found." );
			return;
		}

		final Profile profile = searchItem.getProfile();
		if ( profile == null ) {
			L.w( "Profile not found." );
			return;
		}

		if ( getLifecycleActivity() == null ) {
			return;
		}

		// The analytics call and the navigation run inside the Runnable passed to the protected
		// click listener.
		mProtectedClickListener.performClick( () -> {
			getAnalyticsEventSender().searchOpenProfile();
			getNavigationManager().addChild( ProfileFragment.newInstance( profile.getId(),
				AbstractProfileFragment.ProfileViewSource.search ) );
		} );
	}


	@Override
	protected NavigationItem.NavigationItemId getPage() {
		return NavigationItem.NavigationItemId.Search;
	}


	@Override
	public String getEmptyHeader() {
		return "$searchResults.notFoundHeader";
	}


	/**
	 * The helper's text is used while it exists; after onDestroyView releases it, the fixed key is
	 * returned.
	 */
	@Override
	public String getEmptyText() {
		if ( mEmptyHelper != null ) {
			return mEmptyHelper.getEmptyText();
		}
		return "$searchResults.notFoundText";
	}


	/**
	 * Like getEmptyText, falls back to the fixed drawable once the helper is gone.
	 */
	@Override
	public int getEmptyIcon() {
		if ( mEmptyHelper != null ) {
			return mEmptyHelper.getEmptyIcon();
		}
		return R.drawable.img_empty_search;
	}


	/**
	 * The answer arrives in onRequestPermissionsResult.
	 */
	@Override
	public void onGrantPermissionClick() {
		PermissionUtil.requestLocation( this );
	}


	/**
	 * Only the location request code is handled; the grant is checked again through PermissionUtil
	 * instead of being read from grantResults.
	 */
	@Override
	public void onRequestPermissionsResult( final int requestCode, final String[] permissions, final int[] grantResults ) {
		super.onRequestPermissionsResult( requestCode, permissions, grantResults );
		if ( requestCode == Permission.REQUEST_CODE_LOCATION ) {
			final boolean isLocationGranted = PermissionUtil.isLocationGranted( getContext() );
			// A grant records an analytics event and reloads through onRefresh; otherwise the
			// rationale dialog for the search context may be shown.
			if ( isLocationGranted ) {
				Grafana.getInstance().addEvent(
					new PermissionRequestContextEvent( StatHandler.StatContext.SEARCH, permissions, PermissionRequestContextEvent.PermissionResult.GRANTED ) );
				onRefresh();
			} else {
				PermissionUtil.showRationaleDialogIfNeeded( getLifecycleActivity(), Permission.LOCATION, "$permission.rationale.location.search",
					StatHandler.StatContext.SEARCH );
			}
		}
	}


	@Override
	protected String getGoogleAnalyticsScreenView() {
		return "Search Screen";
	}


	@Override
	public int getHeaderColor() {
		return R.color.theme_search_primary;
	}


	@Override
	public int getToolbarBarColorId() {
		return R.color.theme_search_primary;
	}


	@Override
	public boolean hasRightDrawer() {
		return true;
	}


	/**
	 * Passes the profile from each online-status event to the adapter; events without a profile
	 * are ignored.
	 */
	@Override
	public void onEventMainThread( final CometEvent.OnlineChanged event ) {
		Profile profile = event.getMessage().getProfile();
		if ( profile != null ) {
			mSearchResultAdapter.setOnlineState( profile );
		}
	}


	/**
	 * Opens the drawer only when the host is an MFMainActivity, a narrower check than the
	 * DrawerMainActivity test used when installing it.
	 */
	private void openRightDrawer() {
		if ( getLifecycleActivity() != null && getLifecycleActivity() instanceof MFMainActivity ) {
			( (MFMainActivity)getLifecycleActivity() ).openRightDrawer();
		}
	}

}
