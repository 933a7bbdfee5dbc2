/*
 * Runs a full-screen city picker that searches as the user types, loads more pages on scroll and
 * passes the chosen city to an outside listener. Typing is debounced through a Handler that runs
 * loadCities(0) one second after the last change. Each load cancels any unfinished search and
 * replaces it, and both request callbacks clear the loading flag and pick one of three visible
 * states. The last known location is refreshed by a location updater and by a permission event,
 * then sent with every search and with the nearest-city lookup behind the my-location button. Row
 * taps, the close button and the nearest-city result all reach the listener installed by
 * setOnCityClickListener through the adapter's listener.
 */
package gs.kama.myfriends.app.ui.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.model.profile.Residence;
import gs.kama.myfriends.app.api.model.search.NearMeLocation;
import gs.kama.myfriends.app.api.network.request.location.LocationCitiesSearchRequest;
import gs.kama.myfriends.app.api.network.request.location.LocationNearestCitiesRequest;
import gs.kama.myfriends.app.clean.presentation.settings.personal.ui.PersonalDataSettingsFragment;
import gs.kama.myfriends.app.event.PermissionEvent;
import gs.kama.myfriends.app.event.PermissionEventListener;
import gs.kama.myfriends.app.ui.activity.BaseMainActivity;
import gs.kama.myfriends.app.ui.fragment.auth.UpdateProfileFragment;
import gs.kama.myfriends.app.ui.fragment.profile.AbstractProfileFragment;
import gs.kama.myfriends.app.ui.fragment.search.SearchDrawerFragment;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.util.KeyboardUtils;
import gs.kama.myfriends.app.util.L;
import gs.kama.myfriends.app.util.LocationUtils;
import gs.kama.myfriends.app.util.NavigationManager;
import gs.kama.myfriends.app.util.UIUtils;
import gs.kama.myfriends.app.util.simple.ExActionModeCallback;
import gs.kama.myfriends.app.util.simple.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Receives the paged search results itself, and is registered both as the location updater's
 * callback and on the event bus for location-permission grants.
 */
public class CitySearchFragment extends BaseFragment implements RequestListener<Residence.List>,
        LocationUtils.OnLocationListener, PermissionEventListener.LocationGranted {

    public static final String TAG = "CitySearchFragment";

    /**
     * Argument key for the query text that is prefilled into the search field and, when not empty,
     * searched at once.
     */
    public static final String EXTRA_KEY_CITY = "EXTRA_KEY_CITY";

    /**
     * A nonzero value becomes the search field's primary color; 0 keeps the field's own color.
     */
    public static final String EXTRA_KEY_FILTER_COLOR = "EXTRA_KEY_FILTER_COLOR";
    /**
     * When true, a NearMeLocation row is put first in every fresh result list, which also shifts
     * paging offsets by one.
     */
    public static final String EXTRA_KEY_NEAR_ME = "EXTRA_KEY_NEAR_ME";

    private MaterialEditText mSearchEditText;
    /**
     * May be null, and then every city click is dropped.
     */
    private OnCityClickListener mOnCityClickListener;

    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private CityAdapter mCityAdapter;
    private View mEmptyView;
    private View mLoadingView;

    /**
     * Cached page size; 0 means not yet computed, see getItemsLimit.
     */
    private int mItemsLimit;
    /**
     * True from loadCities until either callback runs, which keeps scroll paging from starting a
     * second page request.
     */
    private boolean mLoading;
    /**
     * The search in flight, kept so a newer search can cancel it; both callbacks reset it to null.
     */
    private LocationCitiesSearchRequest mLastRunningRequest;
    /**
     * Starts as null, so the first setVisibleState call always applies its views.
     */
    private VisibleState mVisibleState;
    private boolean mNearMe;

    /**
     * Stays null without a fix; searches then send null coordinates and the nearest-city lookup
     * uses its no-argument request.
     */
    private Location mLastLocation;

    public static final long REQUEST_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(1);
    private final Handler mHandler = new Handler();
    /**
     * The debounced search always starts over from the first page.
     */
    private final Runnable mLoadCitiesRunnable = new Runnable() {
        @Override
        public void run() {
            loadCities(0);
        }
    };

    //======================================
    // INSTANCE CREATION
    //======================================

    public static CitySearchFragment newInstance(String query) {
        // Defaults to no filter color (0) and no near-me row.
        return newInstance(query, 0);
    }

    public static CitySearchFragment newInstance(String query, int filterColor) {
        return newInstance(query, filterColor, false);
    }

    public static CitySearchFragment newInstance(String query, int filterColor, boolean nearMe) {
        Bundle args = new Bundle();
        args.putString(EXTRA_KEY_CITY, query);
        args.putInt(EXTRA_KEY_FILTER_COLOR, filterColor);
        args.putBoolean(EXTRA_KEY_NEAR_ME, nearMe);

        CitySearchFragment fragment = new CitySearchFragment();
        fragment.setArguments(args);
        // A retained instance keeps this object, and with it the adapter and location, when the
        // activity is recreated.
        fragment.setRetainInstance(true);

        return fragment;
    }

    //======================================
    // LIFECYCLE
    //======================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once per instance; each new view in onCreateView attaches this same adapter.
        mCityAdapter = new CityAdapter(new OnCityItemClickListener());

        // The drawer stays locked while the picker is open and is unlocked again in onDestroyView.
        setDrawerEnabled(false);
        getEventBus().register(this);

        // Only on a fresh creation; the permission event can still call requestUserLocation later.
        if (savedInstanceState == null) {
            requestUserLocation();
        }
    }

    @Override
    public void onDestroy() {
        getEventBus().unregister(this);
        // Stops the updates started by LocationUtils.LocationUpdater.setup in requestUserLocation.
        LocationUtils.LocationUpdater.reset();
        super.onDestroy();
    }

    /**
     * Seeds the location from the last known point and registers for updates delivered to
     * onLocation; once a location is held, later calls do nothing.
     */
    private void requestUserLocation() {
        if (mLastLocation != null) {
            return;
        }
        mLastLocation = LocationUtils.getLastKnownMyLocationPoint(getLifecycleActivity());
        LocationUtils.LocationUpdater.setup(getLifecycleActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_city_search, container, false);

        // consume all touches so they don't reach the views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // newInstance always sets these arguments; the defaults only cover a missing key.
        String cityQuery = getArguments().getString(EXTRA_KEY_CITY, "");
        int filterColor = getArguments().getInt(EXTRA_KEY_FILTER_COLOR, 0);
        mNearMe = getArguments().getBoolean(EXTRA_KEY_NEAR_ME, false);

        mSearchEditText = (MaterialEditText) rootView.findViewById(R.id.searchEditText);
        mSearchEditText.setText(cityQuery);
        // Puts the cursor after the prefilled text.
        mSearchEditText.setSelection(mSearchEditText.getText().length());
        // Added after setText, so the prefilled query does not also schedule a debounced load on
        // top of the direct one below.
        mSearchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Removing the pending run before reposting restarts the timer, so typing three
                // letters quickly gives one search a second after the last key.
                mHandler.removeCallbacks(mLoadCitiesRunnable);
                mHandler.postDelayed(mLoadCitiesRunnable, REQUEST_DELAY_MILLIS);
            }
        });
        mSearchEditText.setCustomSelectionActionModeCallback(new ExActionModeCallback(getLifecycleActivity()));
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The mask strips the flag bits from actionId so only the search action hides the
                // keyboard; returning false keeps the default editor handling.
                if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hide(mSearchEditText);
                }
                return false;
            }
        });
        if (filterColor != 0) {
            mSearchEditText.setPrimaryColor(filterColor);
        }

        mEmptyView = rootView.findViewById(R.id.empty);

        mLayoutManager = new LinearLayoutManager(getLifecycleActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mCityAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = mRecyclerView.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                // Index just past the last row on screen; with 10 items, first visible 4 and 6
                // children it is 10, equal to the count, so the list end is showing.
                int lastVisibleItem = firstVisibleItem + visibleItemCount;

                // Pages only on a downward scroll of a non-empty list whose last page was not
                // empty.
                if (dy > 0 && !mCityAdapter.isEmpty() &&
                        mCityAdapter.hasItemsToLoad() && lastVisibleItem == totalItemCount) {
                    if (!mLoading) {
                        // The next page starts after the cities already held by the adapter.
                        int offset = mNearMe ? totalItemCount - 1 : totalItemCount;
                        // With near-me on and 1 near-me row plus 8 cities, totalItemCount is 9 and
                        // the request asks for offset 8, the number of cities already held.
                        loadCities(offset);
                    }
                }
            }
        });
        mLoadingView = rootView.findViewById(R.id.loading);

        // An empty query shows the empty view without any request; otherwise the first page loads
        // now, not after the debounce.
        if (TextUtils.isEmpty(cityQuery)) {
            setVisibleState(VisibleState.EMPTY);
        } else {
            setVisibleState(VisibleState.LOADING);
            loadCities(0);
        }

        // Posted so the keyboard is shown only once the field is attached and can take focus.
        mSearchEditText.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.show(mSearchEditText);
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rotation is locked while shown inside UpdateProfileFragment; onDestroyView sets portrait
        // back.
        if (getParentFragment() instanceof UpdateProfileFragment) {
            getLifecycleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        initLocationPanel(view);
        // The status bar is recolored only when the location panel is shown.
        if (isVisiblePanel()) {
            updateColorStatusBar();
        }
    }

    private void updateColorStatusBar() {
        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getLifecycleActivity().getWindow().setStatusBarColor(getColorById(R.color.text_gray));
        }
    }

    /**
     * The location panel is shown only when the parent is a profile fragment or the personal data
     * settings.
     */
    private boolean isVisiblePanel() {
        return getParentFragment() instanceof AbstractProfileFragment
                || getParentFragment() instanceof PersonalDataSettingsFragment;
    }

    private void initLocationPanel(View parent) {
        boolean isVisible = isVisiblePanel();
        View locationPanelLayout = parent.findViewById(R.id.my_location_panel);
        locationPanelLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (!isVisible) {
            return;
        }

        View closeButton = locationPanelLayout.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing sends a null city, so every listener must accept null.
                mCityAdapter.getOnCityClickListener().onCityClick(null);
            }
        });

        View myLocationButton = locationPanelLayout.findViewById(R.id.my_location_btn);
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findLocation();
            }
        });
    }

    private void findLocation() {
        // The request takes longitude before latitude.
        LocationNearestCitiesRequest locationSearchRequest = mLastLocation != null ?
                new LocationNearestCitiesRequest(mLastLocation.getLongitude(), mLastLocation.getLatitude())
                : new LocationNearestCitiesRequest();
        getSpiceHelper().executeRequest(locationSearchRequest, mLocationRequestListener, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the lock set in onViewCreated for the same parent.
        if (getParentFragment() instanceof UpdateProfileFragment) {
            getLifecycleActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setDrawerEnabled(true);
        // Drops a pending debounced search so it cannot run after the view is gone.
        mHandler.removeCallbacks(mLoadCitiesRunnable);
        KeyboardUtils.hide(mSearchEditText);
    }

    //======================================
    // REQUESTS
    //======================================

    @Override
    public void onRequestSuccess(Residence.List cities) {
        // Cleared so the next load does not try to cancel a finished request.
        mLastRunningRequest = null;

        mLoading = false;
        mLoadingView.setVisibility(View.GONE);

        // The adapter is empty here only at the start of a fresh search, since paging needs a
        // non-empty list, so the near-me row lands first exactly once.
        if (mNearMe && mCityAdapter.isEmpty()) {
            mCityAdapter.addItem(new NearMeLocation());
        }
        mCityAdapter.addItems(cities);
        // With near-me on, the list always holds that row, so the state is CONTENT even when no
        // city matched.
        setVisibleState(mCityAdapter.isEmpty() ? VisibleState.EMPTY : VisibleState.CONTENT);
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // A failed page keeps the rows already shown; the empty view appears only when nothing was
        // loaded.
        mLastRunningRequest = null;

        mLoading = false;
        mLoadingView.setVisibility(View.GONE);
        setVisibleState(mCityAdapter.isEmpty() ? VisibleState.EMPTY : VisibleState.CONTENT);
    }

    private void loadCities(int offset) {
        mLoading = true;
        // A fresh search clears the list and hides both views, while a later page keeps the rows
        // and shows the loading indicator below them.
        if (offset == 0) {
            mCityAdapter.clear();
            setVisibleState(VisibleState.LOADING);
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
        }

        // Surrounding spaces are dropped, so "  Paris " is sent as "Paris".
        String query = mSearchEditText.getText().toString().trim();
        int limit = getItemsLimit();
        Double longitude = mLastLocation != null ? mLastLocation.getLongitude() : null;
        Double latitude = mLastLocation != null ? mLastLocation.getLatitude() : null;
        boolean wholeWorld = getWholeWorld();
        // An unfinished earlier search is cancelled before the new one takes its place.
        if (mLastRunningRequest != null && !mLastRunningRequest.isCancelled()) {
            mLastRunningRequest.cancel();
        }
        mLastRunningRequest = new LocationCitiesSearchRequest(query, offset, limit, longitude, latitude, wholeWorld);
        getSpiceHelper().executeRequest(mLastRunningRequest, this);
    }

    /**
     * Always true inside the search drawer; elsewhere it follows the current profile's VIP flag,
     * and is false when there is no current profile.
     */
    private boolean getWholeWorld() {
        if (getParentFragment() instanceof SearchDrawerFragment) {
            return true;
        } else {
            ProfileWrapper wrapper = ProfileWrapper.current();
            return wrapper != null ? wrapper.isVipAccount() : false;
        }
    }

    /**
     * Handles the nearest-city lookup: the first result is chosen as if its row were tapped, and
     * an empty result does nothing.
     */
    private RequestListener<Residence.List> mLocationRequestListener = new RequestListener<Residence.List>() {

        @Override
        public void onRequestSuccess(Residence.List cities) {
            if (!cities.isEmpty()) {
                // Goes through the adapter's listener, which drops the city when no outside
                // listener is set.
                mCityAdapter.getOnCityClickListener().onCityClick(cities.get(0));
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            showRequestError(spiceException);
        }
    };

    private int getItemsLimit() {
        // Computed on first use and cached for the rest of this instance.
        if (mItemsLimit == 0) {
            Point screenSize = UIUtils.getScreenSize(getLifecycleActivity());
            int listViewHeight = screenSize.y;
            int listItemHeight = getResources().getDimensionPixelSize(R.dimen.list_item_city_height);
            int visibleListItemsCount = listViewHeight / listItemHeight;

            L.i("listViewHeight: " + listViewHeight + ", " +
                    "listItemHeight: " + listItemHeight + ", visibleListItemsCount: " + visibleListItemsCount);

            // Full screen height over row height plus two rows; 1920 px over 120 px rows gives 16
            // rows and a page of 18.
            mItemsLimit = visibleListItemsCount + 2;
        }

        return mItemsLimit;
    }

    //======================================
    // VISIBLE STATE
    //======================================

    enum VisibleState {
        /**
         * LOADING hides both the list and the empty view; the other two states show exactly one of
         * them.
         */
        LOADING, EMPTY, CONTENT;
    }

    private void setVisibleState(VisibleState visibleState) {
        // Setting the state already shown is a no-op.
        if (mVisibleState == visibleState) {
            return;
        }
        mVisibleState = visibleState;
        switch (mVisibleState) {
            case LOADING:
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                break;

            case EMPTY:
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                break;

            case CONTENT:
                mEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    // The drawer is left alone inside the search drawer and when coming from the personal data settings
    private void setDrawerEnabled(boolean enabled) {
        // Hosts other than BaseMainActivity get no drawer change.
        if (!(getLifecycleActivity() instanceof BaseMainActivity)) {
            return;
        }
        // Previous fragments are compared by simple class name; a missing NavigationManager
        // instance or previous fragment counts as not coming from settings.
        if (!(getParentFragment() instanceof SearchDrawerFragment) && (NavigationManager.getInstance() == null
                || NavigationManager.getInstance().getPreviousFragment() == null
                || !NavigationManager.getInstance().getPreviousFragment().getClass().getSimpleName()
                .equals(PersonalDataSettingsFragment.class.getSimpleName()))) {
            getNavigationManager().setDrawerEnabled(enabled);
        }
    }

    //======================================
    // LISTENERS
    //======================================

    @Override
    public void onEventMainThread(PermissionEvent.LocationGranted event) {
        // A grant that arrives after creation starts the location request; it does nothing if a
        // location is already held.
        requestUserLocation();
    }

    @Override
    public void onLocation(Location location) {
        // Only stored for the next search; no search is restarted here.
        mLastLocation = location;
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        mOnCityClickListener = onCityClickListener;
    }

    public interface OnCityClickListener {
        void onCityClick(Residence city);
    }

    /**
     * Lets the adapter keep one fixed listener while the outside listener is set, replaced or left
     * null later.
     */
    private class OnCityItemClickListener implements OnCityClickListener {
        @Override
        public void onCityClick(Residence city) {
            if (mOnCityClickListener != null) {
                mOnCityClickListener.onCityClick(city);
            }
        }
    }

    //======================================
    // HOLDER
    //======================================

    private static class CityHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set on every bind, so a recycled row reports the city it currently shows.
         */
        private Residence mItem;

        private final View mImageView;
        private final TextView mCity;
        private final TextView mCountry;

        private final OnCityClickListener mListener;

        public CityHolder(View itemView, OnCityClickListener listener) {
            super(itemView);

            itemView.setOnClickListener(this);

            mImageView = itemView.findViewById(R.id.imageView);
            // The image is hidden on every row.
            mImageView.setVisibility(View.GONE);
            mCity = (TextView) itemView.findViewById(R.id.city);
            mCountry = (TextView) itemView.findViewById(R.id.state);

            mListener = listener;
        }

        public void bind(Residence city) {
            mItem = city;

            mCity.setText(mItem.getName());
            // A city with no country shows blank country text.
            mCountry.setText(mItem.getCountry() != null ? mItem.getCountry().getName() : null);
        }

        @Override
        public void onClick(View v) {
            mListener.onCityClick(mItem);
        }
    }

    //======================================
    // ADAPTER
    //======================================

    private static class CityAdapter extends RecyclerView.Adapter<CityHolder> {

        private final List<Residence> mItems;
        /**
         * False until the first page arrives and again after any empty page, which stops scroll
         * paging; clear does not reset it.
         */
        private boolean mHasItemsToLoad;

        private final OnCityClickListener mListener;

        public CityAdapter(OnCityClickListener listener) {
            mItems = new ArrayList<Residence>();

            mListener = listener;
        }

        @Override
        public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_city, parent, false);
            return new CityHolder(view, mListener);
        }

        @Override
        public void onBindViewHolder(CityHolder holder, int position) {
            holder.bind(mItems.get(position));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Unlike addItems, this leaves the paging flag untouched.
         */
        public void addItem(Residence city) {
            mItems.add(city);
            notifyDataSetChanged();
        }

        public void addItems(List<Residence> cities) {
            mItems.addAll(cities);
            // Only the latest page decides this, so one empty page ends paging until a new page
            // arrives.
            mHasItemsToLoad = !cities.isEmpty();
            notifyDataSetChanged();
        }

        public void clear() {
            mItems.clear();
            notifyDataSetChanged();
        }

        public boolean isEmpty() {
            return mItems.isEmpty();
        }

        public boolean hasItemsToLoad() {
            return mHasItemsToLoad;
        }

        /**
         * Gives the fragment's own actions the same null-checked route to the outside listener
         * that row taps use.
         */
        public OnCityClickListener getOnCityClickListener() {
            return mListener;
        }
    }
}
