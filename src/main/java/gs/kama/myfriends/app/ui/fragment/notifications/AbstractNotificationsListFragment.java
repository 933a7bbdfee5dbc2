/*
 * Shows a paged list of notifications in a RecyclerView with pull-to-refresh, while subclasses
 * supply the adapter and do the fetching through updateData and loadMoreData. Subclasses send
 * their requests with this fragment as the listener. Results therefore arrive in onRequestSuccess
 * or onRequestFailure, which append to the adapter, hide the loading footer and let
 * ContentVisibleController switch between list, empty and error states. A scroll listener asks for
 * the next page when the end of the list comes into view and the previous page was not empty.
 * Views are built in onViewCreated and dropped in onDestroyView, but the adapter comes from
 * getAdapter and is not released here.
 */
package gs.kama.myfriends.app.ui.fragment.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.notifications.BaseNotificationAdapter;
import gs.kama.myfriends.app.api.network.request.BaseRequest;
import gs.kama.myfriends.app.api.network.robospice.SpiceManagerHelper;
import gs.kama.myfriends.app.event.notifications.NotificationEvent;
import gs.kama.myfriends.app.model.FooterLoading;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.listener.HidingScrollListener;
import gs.kama.myfriends.app.ui.listener.ToolbarHidingScrollListener;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyDataPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.recycler.StubLayoutManager;
import gs.kama.myfriends.app.util.SlideInUpAnimator;
import gs.kama.myfriends.app.util.UIUtils;

import java.util.List;

public abstract class AbstractNotificationsListFragment<T, L> extends BaseFragment implements
		RequestListener<List<T>>, ContentVisibleController.IErrorView,
		SwipeRefreshLayout.OnRefreshListener {

	private RecyclerView mRecyclerView;
	protected LinearLayoutManager mLayoutManager;
	private ContentVisibleController mVisibleController;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private EmptyDataPersonalizationHelper mEmptyHelper;

	/**
	 * Set from the latest page: an empty result turns it false, which stops LoadMore from asking
	 * for more pages.
	 */
	private boolean mHasMoreItems;
	private HidingScrollListener mHidingScrollListener;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getAdapter().setContext(getLifecycleActivity());
		// Reuses the adapter's items when it already holds data, for example after the view is
		// recreated, and loads only when it is empty.
		if (getAdapter().isEmpty()) {
			requestData();
		}
		else {
			updateListVisibility();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_notifications_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The controller is given the parent page fragment's view as well as this fragment's own
		// view.
		mVisibleController = new ContentVisibleController(getPageFragment().getView(), view, this);
		mEmptyHelper = getEmptyPersonalizationHelper();
		mEmptyHelper.setVisibleController(mVisibleController);
		mLayoutManager = new LinearLayoutManager(getLifecycleActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.content);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_notification_primary));

		BaseNotificationAdapter<T, L> adapter = getAdapter();
		// The footer is installed hidden. Subclasses show it while a next page loads, and LoadMore
		// will not page while it is visible, so only one next-page request runs at a time.
		adapter.setFooter(new FooterLoading());
		adapter.hideFooter();
		adapter.syncNotifyDataSetChanged();

		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(adapter);

		mHidingScrollListener = new ToolbarHidingScrollListener(this, mRecyclerView);

		// LoadMore is added before the hiding listener, so it sees each scroll event first.
		mRecyclerView.addOnScrollListener(new LoadMore());
		mRecyclerView.addOnScrollListener(mHidingScrollListener);
		mRecyclerView.setItemAnimator(new SlideInUpAnimator(300L));

		UIUtils.updateRecyclerView(this, mRecyclerView, mSwipeRefreshLayout, mHidingScrollListener);
	}

	@Override
	public void onDestroyView() {
		mVisibleController = null;
		mLayoutManager = null;
		if (mRecyclerView != null) {
			// A stub layout manager and a null adapter detach the RecyclerView from the adapter,
			// which outlives this view.
			mRecyclerView.setLayoutManager(new StubLayoutManager());
			mRecyclerView.setAdapter(null);
			mRecyclerView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mEmptyHelper != null) {
			mEmptyHelper.release();
		}
		mEmptyHelper = null;
	}

	@Override
	public String getEmptyHeader() {
		return null;
	}

	public void setWatched() {
		setWatched(null);
	}

	public void setWatched(final Runnable doAfter) {
		SpiceManagerHelper spice = getActivitySpiceHelper();
		if (spice != null) {
			// Failures are ignored, so doAfter runs only when the read-all request succeeds. With
			// no activity spice helper, nothing is sent and doAfter never runs.
			spice.executeRequest(getReadAllRequest(), new RequestListener() {
				@Override
				public void onRequestSuccess(Object result) {
					if (doAfter != null) {
						doAfter.run();
					}
				}

				@Override
				public void onRequestFailure(SpiceException e) {

				}
			});
		}
	}

	private void requestData() {
		requestData(false);
	}

	/**
	 * A refresh always clears the list and fetches again. Otherwise data is fetched only when the
	 * adapter is empty; if it holds data, only the visibility is updated.
	 */
	private void requestData(boolean refresh) {
		if (refresh || getAdapter().isEmpty()) {
			if (refresh) {
				getAdapter().clear();
				getAdapter().syncNotifyDataSetChanged();
			}
			updateData(refresh);
		} else {
			updateListVisibility();
		}
	}

	private void loadMore() {
		loadMoreData();
	}

	@Override
	public void onRequestSuccess(List<T> result) {
		BaseNotificationAdapter<T, L> adapter = getAdapter();
		if (adapter == null) {
			return;
		}
		// The slide-in animation is enabled only for the first batch that fills an empty adapter,
		// so later pages are appended without it.
		boolean isFirstAddData = adapter.isEmpty();
		if (mRecyclerView != null && mRecyclerView.getItemAnimator() instanceof SlideInUpAnimator) {
			((SlideInUpAnimator) mRecyclerView.getItemAnimator()).setSlideAnimationEnabled(isFirstAddData);
		}
		adapter.addItems(result);
		adapter.hideFooter();
		adapter.syncNotifyDataSetChanged();
		// An empty page ends paging. For example, a page of 20 items keeps paging on, and a
		// following page of 0 items turns it off.
		mHasMoreItems = !result.isEmpty();
		updateListVisibility();
		// This is the end of a pull-to-refresh: stop the spinner and bring the hidden toolbar back
		// through onShow.
		if (mSwipeRefreshLayout.isRefreshing()) {
			mSwipeRefreshLayout.setRefreshing(false);
			mHidingScrollListener.onShow();
		}
		if (isFirstAddData) {
			onFirstLoadData();
		}
		UIUtils.updateRecyclerView(this, mRecyclerView, mSwipeRefreshLayout, mHidingScrollListener);
	}

	@Override
	public void onRequestFailure(SpiceException spiceException) {
		getAdapter().hideFooter();
		getAdapter().syncNotifyDataSetChanged();
		updateListVisibility(spiceException);
		mSwipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * Called each time a result fills an empty adapter. It announces a mark-read update for this
	 * page.
	 */
	protected void onFirstLoadData() {
		postUpdateMarkReadEvent();
	}

	protected void markSeenItem(T param) {
		BaseNotificationAdapter<T, L> adapter = getAdapter();
		if (adapter != null) {
			adapter.markReadItem(param);
		}
	}

	@Override
	public String getEmptyText() {
		// The fallback applies before onViewCreated sets the helper and after onDestroy clears it.
		return mEmptyHelper != null ? mEmptyHelper.getEmptyText() : "$notifications.notFoundText";
	}

	@Override
	public int getHeaderColor() {
		return 0;
	}

	@Override
	public int getEmptyIcon() {
		return mEmptyHelper != null ? mEmptyHelper.getEmptyIcon() : 0;
	}

	@Override
	public void onRetryClick() {
		requestData(true);
	}

	@Override
	public void onRefresh() {
		// The reload runs after the read-all request finishes, whether it succeeds or fails, and
		// at once when there is no activity spice helper.
		SpiceManagerHelper spice = getActivitySpiceHelper();
		if (spice == null) {
			requestData(true);
			return;
		}
		spice.executeRequest(getReadAllRequest(), new RequestListener() {
			@Override
			public void onRequestSuccess(Object result) {
				requestData(true);
			}

			@Override
			public void onRequestFailure(SpiceException e) {
				requestData(true);
			}
		});
	}

	protected abstract BaseNotificationAdapter<T, L> getAdapter();

	protected abstract void updateData(boolean refresh);

	protected abstract void loadMoreData();

	protected abstract BaseRequest getReadAllRequest();

	protected abstract EmptyDataPersonalizationHelper getEmptyPersonalizationHelper();

	protected abstract int getPageFragmentId();

	/* visibility */

	protected void updateListVisibility() {
		updateListVisibility(null);
	}

	/**
	 * After onDestroyView the controller is null, so results that arrive late change no views
	 * here. A null error means the list or the empty state is shown.
	 */
	protected void updateListVisibility(SpiceException error) {
		if (mVisibleController != null) {
			mVisibleController.setVisibleState(getAdapter().isEmpty(), error);
		}
	}

	protected void postUpdateMarkReadEvent() {
		// The event carries getPageFragmentId so that receivers can tell which page's read state
		// changed.
		getEventBus().post(new NotificationEvent.UpdateMarkReadEvent(getPageFragmentId()));
	}

	@Override
	public void onFragmentSelected() {
		UIUtils.updateRecyclerView(this, mRecyclerView, mHidingScrollListener);
	}

	@Override
	public void onFragmentUnselected() {
		if (mRecyclerView != null) {
			mRecyclerView.stopScroll();
		}
	}

	private class LoadMore extends RecyclerView.OnScrollListener {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			int childCount = recyclerView.getChildCount();
			int itemCount = mLayoutManager.getItemCount();
			// This estimates the position just past the last attached row. For example, a first
			// visible position of 15 with 6 children gives 21, and with 21 items that meets
			// itemCount and triggers the next page.
			int lastVisibleItem = mLayoutManager.findFirstVisibleItemPosition() + childCount;
			BaseNotificationAdapter<T, L> adapter = getAdapter();
			if (!adapter.isEmpty() && mHasMoreItems && lastVisibleItem >= itemCount
					&& !adapter.isShowFooter()) {
				loadMore();
			}
		}
	}
}
