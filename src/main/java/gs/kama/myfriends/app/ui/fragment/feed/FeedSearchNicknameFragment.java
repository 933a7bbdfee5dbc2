/*
 * Shows nickname search results as one page of the feed search pager. A query edit is trimmed,
 * cancels any pending request and posts a new one one second later, so a request goes out only
 * when typing pauses. RequestRunnable records the query it sends and ignores responses once mQuery
 * has moved on. A successful response replaces the list with the single profile returned.
 * mVisibleController switches between the loading, empty and error views. The query is saved in
 * instance state, so a recreated view repeats the search.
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

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.feed.UsersAdapter;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.request.profile.ProfileSearchByNickNameRequest;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.listener.RunnableProtectedClickListener;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;

public class FeedSearchNicknameFragment extends BaseFragment
  implements RequestListener<Profile>, FeedSearchFragment.OnSearchQueryChangeListener,
             UsersAdapter.UserClickListener, ContentVisibleController.IErrorView {

  /**
   * REQUEST_DELAY_MILLIS is the pause in typing required before a request is sent. Each new edit
   * inside that window restarts the wait.
   */
  private static final int ZERO = 0,
      REQUEST_DELAY_MILLIS = 1000;
  private static final String KEY_QUERY = "KEY_QUERY";
  private UsersAdapter mAdapter;
  private String mQuery, mOldQuery;
  /**
   * Created on the fragment's thread, so posted requests run there and can be cancelled through
   * removeCallbacks.
   */
  private final Handler mHandler= new Handler();
  private ContentVisibleController mVisibleController;
  private final RequestRunnable mRequestRunnable= new RequestRunnable();
  private final RunnableProtectedClickListener mProtectedActionListener = new RunnableProtectedClickListener(this);

  public static FeedSearchNicknameFragment newInstance() {
    return new FeedSearchNicknameFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mAdapter= new UsersAdapter(getLifecycleActivity(), this);

    // Restoring the query lets onViewCreated rerun the search straight away.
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
    // mVisibleController is null until this line runs, which is why updateListVisibility checks
    // it.
    mVisibleController= new ContentVisibleController(getPageFragment().getView(), view, this);
    final RecyclerView recyclerView= (RecyclerView) view.findViewById(R.id.recycler_view);
    final LinearLayoutManager layoutManager= new LinearLayoutManager(getLifecycleActivity());
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(mAdapter);

    // Posted because the toolbar height is only known after layout. Top padding is the toolbar
    // height plus the tabs height, for example 168 + 144 = 312 px, so the first row and the empty
    // view start below both.
    recyclerView.post(new Runnable() {
      @Override
      public void run() {
        final int headerHeight= getPageFragment().getToolbar().getHeight();
        final int topPadding= headerHeight + getResources().getDimensionPixelSize(R.dimen.tabs_height);
        recyclerView.setPadding(ZERO, topPadding, ZERO, ZERO);
        // getView() can be null if the view was destroyed before this runnable ran.
        final View emptyView= getView();
        if (emptyView != null) {
          emptyView.findViewById(R.id.empty).setPadding(ZERO, topPadding, ZERO, ZERO);
        }
      }
    });

    if (!TextUtils.isEmpty(mQuery)) {
      // A restored non-empty query is fetched immediately, with no delay. With no query, the empty
      // state is shown instead.
      mRequestRunnable.run();
      mVisibleController.setVisibleState(ContentVisibleState.LOADING);
    } else {
      updateListVisibility(true);
    }
  }

  @Override
  public void onDestroyView() {
    // Cancels a pending delayed request so it cannot run against a destroyed view.
    mHandler.removeCallbacks(mRequestRunnable);
    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(KEY_QUERY, mQuery);
  }

  @Override
  public void onRequestSuccess(Profile profile) {
    // The response is a single Profile, so the list becomes one item.
    mAdapter.clear();
    mAdapter.addItem(profile);

    if (mQuery != null) {
      updateListVisibility(mAdapter.isEmpty());
    }
  }

  @Override
  public void onRequestFailure(SpiceException spiceException) {
    updateListVisibility(mAdapter.isEmpty(), spiceException);
  }

  @Override
  public void onQueryChanged(String query) {
    if (query != null) {
      query= query.trim();
      // The query is compared trimmed and ignoring case. An empty query is only taken once
      // mQuery is non-null, so empty text before any search is ignored.
      if (!query.equalsIgnoreCase(mQuery) && (!TextUtils.isEmpty(query) || mQuery != null)) {
        // For example, if "Bob" is stored, "bob " trims to "bob", compares equal and sends no
        // request.
        mOldQuery= mQuery;
        mQuery= query;
        mHandler.removeCallbacks(mRequestRunnable);

        // An emptied query clears the results at once, with no request.
        if (TextUtils.isEmpty(mQuery)) {
          mAdapter.clear();
          updateListVisibility(true);
        } else {
          mHandler.postDelayed(mRequestRunnable, REQUEST_DELAY_MILLIS);
        }
      }
    }
  }

  @Override
  public void onUserClick(final Profile profile) {
    mProtectedActionListener.performClick(new Runnable() {
      @Override
      public void run() {
        // Opens the profile tagged with the search_nick view source.
        getNavigationManager().addChild(
          ProfileFragment.newInstance(profile.getId(), AbstractProfileFragment.ProfileViewSource.search_nick));
      }
    });
  }

  private class RequestRunnable implements Runnable {
    @Override
    public void run() {
      mVisibleController.setVisibleState(ContentVisibleState.LOADING);
      // The query is recorded here so each callback can compare it against mQuery when the
      // response arrives.
      final String query= mQuery;
      // Only the response for the current query is shown.
      getSpiceHelper().executeRequest(new ProfileSearchByNickNameRequest(query), new RequestListener<Profile>() {
        @Override
        public void onRequestSuccess(Profile profile) {
          if (query != null && query.equals(mQuery)) {
            FeedSearchNicknameFragment.this.onRequestSuccess(profile);
          }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
          if (query != null && query.equals(mQuery)) {
            FeedSearchNicknameFragment.this.onRequestFailure(spiceException);
          }
        }
      });
    }
  }

  @Override
  public String getQuery() {
    return mQuery;
  }

  /**
   * Shorthand that passes no error.
   */
  protected void updateListVisibility(boolean empty) {
    updateListVisibility(empty, null);
  }

  protected void updateListVisibility(boolean empty, SpiceException spiceException) {
    if (mVisibleController != null) {
      mVisibleController.setVisibleState(empty, spiceException);
    }
  }

  @Override
  public void onRetryClick() {
    // Any pending request is replaced, and the retry waits the same one-second delay as typing.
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
    return "$searchNicknameResults.notFound";
  }

  /**
   * Uses the same feed primary colour as the search screen's toolbar.
   */
  @Override
  public int getHeaderColor() {
    return R.color.theme_feed_primary;
  }

}
