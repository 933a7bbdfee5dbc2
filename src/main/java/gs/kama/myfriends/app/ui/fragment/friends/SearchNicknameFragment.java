/*
 * Full-screen search by nickname. The toolbar gets a custom search field whose text changes go
 * through QueryHandler, which waits 500 ms after the last change and then calls filter. filter
 * sends a ProfileSearchByNickNameRequest for non-empty text, and the response replaces the adapter
 * contents with at most one profile. ContentVisibleController, wired to the empty-state helper,
 * shows the loading, data, empty or error state. Clicking a result opens that user's profile, and
 * the navigation drawer stays disabled while the view exists.
 */
package gs.kama.myfriends.app.ui.fragment.friends;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.OnUserClickListener;
import gs.kama.myfriends.app.adapter.SearchUserAdapter;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.api.network.request.profile.ProfileSearchByNickNameRequest;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.ProfileFragment;
import gs.kama.myfriends.app.ui.listener.RunnableProtectedClickListener;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyDataPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.loader.emptydatahelper.EmptyNicknameSearchPersonalizationHelper;
import gs.kama.myfriends.app.ui.view.locale.EditText;
import gs.kama.myfriends.app.ui.view.recycler.StubLayoutManager;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.simple.SimpleTextWatcher;

import java.lang.ref.SoftReference;

public class SearchNicknameFragment extends PageFragment
        implements View.OnClickListener, OnUserClickListener, ContentVisibleController.IErrorView {

    /**
     * Every result click is routed through this listener's performClick instead of running
     * directly.
     */
    private final RunnableProtectedClickListener mProtectedActionListener =
            new RunnableProtectedClickListener(this);

    private EditText mSearchEditText;
    private SearchUserAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private QueryHandler mQueryHandler;

    private EmptyDataPersonalizationHelper mEmptyHelper;
    private ContentVisibleController mVisibleController;

    public static SearchNicknameFragment newInstance() {
        return new SearchNicknameFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter and handler are built in onCreate, before any view, so they outlive view
        // recreation; the handler receives the adapter it checks before filtering.
        mAdapter = new SearchUserAdapter(getLifecycleActivity(), this);
        mQueryHandler = new QueryHandler(this, mAdapter);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_nickname, container, false);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        // setup toolbar
        getToolbar().setContentInsetsAbsolute(0, 0);
        getToolbar().setPadding(0, 0, 0, 0);

        // Inflating with the toolbar as root attaches the layout to it and returns the toolbar, so
        // the lookups below search inside it.
        View view = LayoutInflater.from(getLifecycleActivity())
                .inflate(R.layout.include_friends_search_toolbar, getToolbar());
        view.findViewById(R.id.up_button).setOnClickListener(this);
        view.findViewById(R.id.clear_button).setOnClickListener(this);
        mSearchEditText = (EditText) view.findViewById(R.id.search_edit_text);
        mSearchEditText.requestFocus();

        mSearchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Every text change goes to the handler, including the clear from the clear
                // button; an empty string is posted at once and then ignored by filter.
                mQueryHandler.query(editable.toString());
            }
        });

        // Posting defers the keyboard request to a later pass of the message loop, after the
        // focused field is attached.
        mSearchEditText.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.show(mSearchEditText);
            }
        });

        // Paired with setDrawerEnabled(true) in onDestroyView.
        getNavigationManager().setDrawerEnabled(false);

        mVisibleController = new ContentVisibleController(contentView, this);
        mEmptyHelper = new EmptyNicknameSearchPersonalizationHelper();
        mEmptyHelper.setVisibleController(mVisibleController);
        // Starts in the no-data state before any search has run.
        updateListVisibility(false);

        // load list
        LinearLayoutManager layoutManager = new LinearLayoutManager(getLifecycleActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onUserClick(final String userId) {
        mProtectedActionListener.performClick(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hide(mSearchEditText);
                getNavigationManager().addChild(ProfileFragment.newInstance(
                        userId, AbstractProfileFragment.ProfileViewSource.search_nick));
            }
        });
    }

    /**
     * Empty text never reaches the network: it is dropped, and the current results stay as they
     * are.
     */
    public void filter(final String query) {
        if (TextUtils.isEmpty(query)) {
            L.v("Filter friends canceled, empty query.");
        } else {
            L.i("Filter friends list: " + query);
        }

        if (TextUtils.isEmpty(query)) {
            return;
        }

        requestData(query);
    }

    private void requestData(String query) {
        // show loading indicator
        mVisibleController.setVisibleState(ContentVisibleState.LOADING);
        getSpiceHelper().executeRequest(new ProfileSearchByNickNameRequest(query),
                new RequestListener<Profile>() {
                    @Override
                    public void onRequestSuccess(Profile profile) {
                        updateListVisibility(false);
                        // The list is cleared before the new result is added, so results from an
                        // earlier query never remain; a null profile leaves the list empty.
                        mAdapter.resetList();
                        if (profile == null) {
                            return;
                        }

                        mAdapter.addProfile(profile);
                    }

                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // The exception goes both to the visibility controller and to
                        // showRequestError.
                        updateListVisibility(true, spiceException);
                        showRequestError(spiceException);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        getNavigationManager().setDrawerEnabled(true);

        // cleanup list view
        mVisibleController = null;
        if (mRecyclerView != null) {
            // A stub layout manager and a null adapter detach the adapter, which lives from
            // onCreate, from the destroyed RecyclerView.
            mRecyclerView.setLayoutManager(new StubLayoutManager());
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
    }

    @Override
    public void onDestroy() {
        if (mQueryHandler != null) {
            // Removes any pending query so handleMessage cannot call filter after the fragment is
            // destroyed.
            mQueryHandler.removeCallbacksAndMessages(null);
        }

        if (mEmptyHelper != null) {
            mEmptyHelper.release();
        }
        mEmptyHelper = null;

        super.onDestroy();
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Search friends Screen";
    }

    @Override
    public String getEmptyText() {
        // After onDestroy clears the helper, this falls back to a fixed text key.
        return (mEmptyHelper != null)
                ? mEmptyHelper.getEmptyText()
                : "$emptySidebar.textFriends";
    }

    @Override
    public int getEmptyIcon() {
        // Without a helper, the icon is 0 while the current query is empty and the empty-search
        // image otherwise.
        return (mEmptyHelper != null)
                ? mEmptyHelper.getEmptyIcon()
                : (mQueryHandler.isQueryEmpty()) ? 0 : R.drawable.img_empty_search;
    }

    @Override
    public int getHeaderColor() {
        return R.color.theme_friends_primary;
    }

    @Override
    public String getEmptyHeader() {
        return "$asideFriends.noFriendsInSection";
    }

    @Override
    public void onRetryClick() {

    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.theme_friends_primary_dark;
    }

    @Override
    public int getToolbarBarColorId() {
        return R.color.theme_friends_primary;
    }

    @Override
    public ToolbarHomeButtonType getToolbarHomeButtonType() {
        return ToolbarHomeButtonType.NONE;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_button:
                // Clearing fires afterTextChanged with "", which the handler passes on at once and
                // filter ignores.
                mSearchEditText.getText().clear();
                break;

            case R.id.up_button:
                // The keyboard is hidden before popping the back stack.
                KeyboardUtils.hide(mSearchEditText);
                getNavigationManager().popBackStack();
                break;

            default:
                L.w("Unhandled onClick event for view: " + getResources().getResourceName(view.getId()));
        }
    }

    protected void updateListVisibility(boolean hasData) {
        updateListVisibility(hasData, null);
    }

    /**
     * A null controller means the view is gone, and the call is ignored.
     */
    protected void updateListVisibility(boolean hasData, SpiceException exception) {
        if (mVisibleController != null) {
            mVisibleController.setVisibleState(hasData, exception);
        }
    }

    /**
     * Static, so it reaches the fragment only through its explicit field. Each query cancels the
     * pending message, and non-empty text waits 500 ms; for example, "ni", "nic", "nick" typed
     * quickly produce one request for "nick".
     */
    private static class QueryHandler extends Handler {

        private static final long QUERY_DELAY = 500;

        private final SearchNicknameFragment mFragment;
        /**
         * handleMessage does nothing once this soft reference has been cleared.
         */
        private final SoftReference<SearchUserAdapter> mAdapterReference;

        private String mQuery;

        private QueryHandler(SearchNicknameFragment fragment, SearchUserAdapter adapter) {
            mFragment = fragment;
            mAdapterReference = new SoftReference<>(adapter);
        }

        /**
         * Lets getEmptyIcon choose between no icon and the empty-search image.
         */
        public boolean isQueryEmpty() {
            return TextUtils.isEmpty(mQuery);
        }

        public void query(String query) {
            mQuery = query;
            removeCallbacksAndMessages(null);
            if (TextUtils.isEmpty(query)) {
                sendEmptyMessage(0);
            } else {
                sendEmptyMessageDelayed(0, QUERY_DELAY);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (mAdapterReference.get() == null) {
                return;
            }

            // A query that fires while the fragment is paused or hidden is dropped, not replayed
            // on resume.
            if (mFragment == null || !mFragment.isResumed() || !mFragment.isVisible()) {
                return;
            }

            mFragment.filter(mQuery);
        }
    }
}
