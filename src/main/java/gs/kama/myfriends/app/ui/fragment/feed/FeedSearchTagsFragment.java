/*
 * Shows tag search results as one page of the feed search pager, using the same delayed-request
 * pattern as the nickname page. A query change cancels any pending request and posts a new one
 * after one second, and responses for a query that is no longer current are ignored. Unlike the
 * nickname page, a request runs on every view creation, even with no query. The result list
 * replaces the adapter's items. A tag click opens a feed either for the tag text or, if the tag
 * has a contest, for that contest after logging an analytics event.
 */
package gs.kama.myfriends.app.ui.fragment.feed;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.feed.TagsAdapter;
import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.QuestContextEvent;
import gs.kama.myfriends.app.api.model.Tag;
import gs.kama.myfriends.app.api.network.request.tags.TagsRequest;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;

public class FeedSearchTagsFragment extends BaseFragment
  implements RequestListener<Tag.List>, FeedSearchFragment.OnSearchQueryChangeListener,
             TagsAdapter.TagClickListener, ContentVisibleController.IErrorView {

  private static final int ZERO = 0, REQUEST_DELAY_MILLIS = 1000;
  private static final String KEY_QUERY = "KEY_QUERY";
  private TagsAdapter mAdapter;
  private String mQuery;
  private final Handler mHandler= new Handler();
  private ContentVisibleController mVisibleController;
  private final RequestRunnable mRequestRunnable= new RequestRunnable();

  public static FeedSearchTagsFragment newInstance() {
    return new FeedSearchTagsFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mAdapter= new TagsAdapter(getLifecycleActivity(), this);

    if (savedInstanceState != null && savedInstanceState.containsKey(KEY_QUERY)) {
      mQuery= savedInstanceState.getString(KEY_QUERY);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_feed_search_result, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mVisibleController= new ContentVisibleController(getPageFragment().getView(), view, this);
    final RecyclerView recyclerView= (RecyclerView) view.findViewById(R.id.recycler_view);
    final LinearLayoutManager layoutManager= new LinearLayoutManager(getLifecycleActivity());
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(mAdapter);

    recyclerView.post(() -> {
      final int headerHeight= getPageFragment().getToolbar().getHeight();
      // Only the recycler view gets the toolbar-plus-tabs top padding here. The empty view is left
      // unpadded.
      final int topPadding= headerHeight + App.getAppContext().getResources().getDimensionPixelSize(R.dimen.tabs_height);
      recyclerView.setPadding(ZERO, topPadding, ZERO, ZERO);
    });

    // Runs on every view creation, including when mQuery is null or empty. This differs from the
    // nickname page, which skips the request in that case.
    mRequestRunnable.run();
  }

  @Override
  public void onDestroyView() {
    mHandler.removeCallbacks(mRequestRunnable);
    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(KEY_QUERY, mQuery);
  }

  @Override
  public void onRequestSuccess(Tag.List tagList) {
    // Replaces the whole list, so an empty response leaves the empty state showing.
    mAdapter.setItems(tagList);
    if (mVisibleController != null) {
      mVisibleController.setVisibleState(mAdapter.isEmpty(), null);
    }
  }

  @Override
  public void onRequestFailure(SpiceException spiceException) {
    updateListVisibility(spiceException);
  }

  @Override
  public void onQueryChanged(String query) {
    // A null query is always accepted. Otherwise the comparison ignores case but not whitespace,
    // so "cats " counts as different from "cats".
    if (query == null || !query.equalsIgnoreCase(mQuery)) {
      mQuery= query;

      mHandler.removeCallbacks(mRequestRunnable);

      // An empty query clears the list without sending a request.
      if (TextUtils.isEmpty(mQuery)) {
        mAdapter.clear();
        updateListVisibility();
      } else {
        mHandler.postDelayed(mRequestRunnable, REQUEST_DELAY_MILLIS);
      }
    }
  }

  @Override
  public void onTagClick(Tag tag) {
    // Tags that are null or have empty text are ignored.
    if (tag != null && !TextUtils.isEmpty(tag.getTag())) {
      if (tag.getContest() == null) {
        getNavigationManager().addChild(FeedFragment.newInstance(tag.getTag()));
      } else {
        // Contest tags log an analytics event with the contest id before opening that contest's
        // feed.
        Grafana.getInstance().addEvent(new QuestContextEvent(EventType.QUEST_HASH_TAG_CLICKED,
          tag.getContest().getId()));
        getNavigationManager().addChild(FeedFragment.newInstance(tag.getContest()));
      }
    }
  }

  private class RequestRunnable implements Runnable {
    @Override
    public void run() {
      mVisibleController.setVisibleState(ContentVisibleState.LOADING);
      // Recorded so the callbacks below can drop responses for an older query.
      final String query= mQuery;
      getSpiceHelper().executeRequest(new TagsRequest(query), new RequestListener<Tag.List>() {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
          // TextUtils.equals accepts null on both sides, so a request sent with a null mQuery is
          // still delivered if mQuery is still null.
          if (TextUtils.equals(query, mQuery)) {
            FeedSearchTagsFragment.this.onRequestFailure(spiceException);
          }
        }

        @Override
        public void onRequestSuccess(Tag.List tagList) {
          if (TextUtils.equals(query, mQuery)) {
            FeedSearchTagsFragment.this.onRequestSuccess(tagList);
          }
        }
      });
    }
  }

  @Override
  public String getQuery() {
    return mQuery;
  }

  protected void updateListVisibility() {
    updateListVisibility(null);
  }

  /**
   * The empty flag is true only when an error is passed. The no-argument form therefore passes
   * false.
   */
  protected void updateListVisibility(SpiceException spiceException) {
    if (mVisibleController != null) {
      mVisibleController.setVisibleState(spiceException != null, spiceException);
    }
  }

  @Override
  public void onRetryClick() {
    // Replaces any pending request and applies the usual one-second delay.
    mHandler.removeCallbacks(mRequestRunnable);
    mHandler.postDelayed(mRequestRunnable, REQUEST_DELAY_MILLIS);
  }

  @Override
  public String getEmptyHeader() {
    return "$searchResults.notFoundHeader";
  }

  @Override
  public int getEmptyIcon() {
    return R.drawable.img_empty_search;
  }

  @Override
  public String getEmptyText() {
    return "$searchResults.notFoundText";
  }

  @Override
  public int getHeaderColor() {
    return R.color.theme_feed_primary;
  }

}
