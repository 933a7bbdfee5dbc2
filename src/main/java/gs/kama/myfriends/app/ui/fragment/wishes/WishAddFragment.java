/*
 * Drives the screen for creating a wish. The wish type and source come from the arguments. A
 * WishBody.Values is filled in as the user picks an expiration tab, and when the add button is
 * pressed it takes the place from the MapPlaceModel singleton and sends a WishAddRequest. On
 * success the fragment reports to its parent, shows a confirmation snackbar and posts a
 * CometEvent.WishUpdate; when that snackbar is dismissed it may show the rate-us dialog, then pops
 * the back stack twice. The add button's enabled state is the shared flag that onBackPressed reads
 * to block leaving while a request runs. Registration on the default EventBus lets the fragment
 * show an undo snackbar for place changes.
 */
package gs.kama.myfriends.app.ui.fragment.wishes;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.PermissionRequestContextEvent;
import gs.kama.myfriends.app.analytics.pushwoosh.PushWooshTracker;
import gs.kama.myfriends.app.api.model.comet.message.WishUpdateMessage;
import gs.kama.myfriends.app.api.model.wish.Wish;
import gs.kama.myfriends.app.api.model.wish.WishExpiration;
import gs.kama.myfriends.app.api.model.wish.WishType;
import gs.kama.myfriends.app.api.model.wish.WishTypeResourceData;
import gs.kama.myfriends.app.api.network.request.wish.WishAddRequest;
import gs.kama.myfriends.app.api.network.service.body.WishBody;
import gs.kama.myfriends.app.clean.data.rateus.repository.RateUsRepository;
import gs.kama.myfriends.app.clean.domain.rateus.FirstCreatedWishRateUsInteractor;
import gs.kama.myfriends.app.clean.domain.wishes.model.MapPlaceModel;
import gs.kama.myfriends.app.clean.presentation.rateus.presenter.RateUsPresenter;
import gs.kama.myfriends.app.clean.presentation.rateus.ui.RateUsDialogHelper;
import gs.kama.myfriends.app.clean.presentation.wishes.view.WishViewMapFragment;
import gs.kama.myfriends.app.event.PermissionEvent;
import gs.kama.myfriends.app.event.comet.CometEvent;
import gs.kama.myfriends.app.event.wish.WishEvent;
import gs.kama.myfriends.app.event.wish.WishEventListener;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.fragment.BaseFragment;
import gs.kama.myfriends.app.ui.listener.ProtectedClickListener;
import gs.kama.myfriends.app.ui.view.pager.PagerSlidingTabStrip;
import gs.kama.myfriends.app.util.DialogUtils;
import gs.kama.myfriends.app.util.LocationUtils;
import gs.kama.myfriends.app.util.Permission;
import gs.kama.myfriends.app.util.PermissionUtil;

import java.util.List;

import mbanje.kurt.fabbutton.FabButton;

public class WishAddFragment extends AbstractWishFragment implements WishEventListener.WishWannaChange {

    public static final int REQUEST_CODE_WISH_ADD = 1000;
    /**
     * Argument keys read in onCreate; WishAddPageFragment.newInstance writes the bundle with these
     * same keys.
     */
    public static final String WISH_TYPE = "wishType";
    public static final String WISH_SOURCE = "wishSource";
    /**
     * addWishRequest treats a coordinate exactly equal to 0.0 as no place chosen and does not
     * submit.
     */
    private static final double LONGITUDE_UNSET = 0.0;
    private static final double LATITUDE_UNSET = 0.0;
    /**
     * These are compared with the pager position in sendStatisticChooseWishPeriodUIEvent, not with
     * WishExpiration ids.
     */
    private static final int WISH_EXPIRATION_TOMORROW = 1;
    private static final int WISH_EXPIRATION_TODAY = 0;
    private static final int WISH_EXPIRATION_WEEK = 2;
    private static final int ZERO = 0;
    private WishExpirationTypePagerAdapter mWishExpirationTypePagerAdapter;
    /**
     * Request body filled in three steps: the type in onCreate, the expiration on each tab
     * selection, and latitude, longitude and venue when the add button is tapped.
     */
    private WishBody.Values mWishNew;
    private WishSource mWishSource;
    private WishType mWishType;
    private WishTypeResourceData mWishTypeRes;
    /**
     * Tab index to open with; onViewCreated sets it to the last page whenever metadata supplies
     * any pages.
     */
    private int mSelectedExpirationId = 0;
    /**
     * While disabled it marks a request in flight or already succeeded; onBackPressed uses that to
     * refuse leaving.
     */
    private FabButton mAddWishButton;

    private CoordinatorLayout mButtonsContainer;
    /**
     * False while the place-change snackbar is on screen, so further WishWannaChangeEvents do not
     * stack more snackbars.
     */
    private boolean mCanShowSnakBar = true;
    /**
     * Makes the close statistic fire at most once per fragment instance, even if back is pressed
     * repeatedly.
     */
    private boolean mBackStatisticHandled;

    /**
     * The bundle must carry a non-null WISH_TYPE, because onCreate dereferences it right away, and
     * a WISH_SOURCE.
     */
    public static WishAddFragment newInstance(Bundle aArgs) {
        WishAddFragment aFragment = new WishAddFragment();
        aFragment.setArguments(aArgs);
        return aFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, matching the unregister there, so the
        // event handler can run while the fragment exists.
        EventBus.getDefault().register(this);
        mWishType = (WishType) getArguments().getSerializable(WISH_TYPE);
        mWishSource = (WishSource) getArguments().getSerializable(WISH_SOURCE);
        mWishNew = new WishBody.Values();
        mWishNew.setWishType(mWishType.getId());
        // The type's resource data supplies the colour later used for the tab strip background.
        mWishTypeRes = WishType.getResourceWishType(mWishType.getId());
        // Built on the child fragment manager, so the empty tab pages become child fragments, next
        // to the map, that onBackPressed walks over.
        mWishExpirationTypePagerAdapter = new WishExpirationTypePagerAdapter(getChildFragmentManager());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wish_add, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sent on every view creation, including when the view is recreated.
        sendStatisticShowWishCreateScreen();
        mButtonsContainer = (CoordinatorLayout) view.findViewById(R.id.wish_buttons_container);
        mAddWishButton = (FabButton) view.findViewById(R.id.add_wish_button);
        // The tap statistic is sent before addWishRequest, so it is counted even when the request
        // is skipped for a missing place or expiration.
        mAddWishButton.setOnClickListener(new ProtectedClickListener() {
            @Override
            public void onClickPerformed(View v) {
                sendStatisticAddWishUIEvent();
                addWishRequest();
            }
        });

        FloatingActionButton myLocationButton = (FloatingActionButton) view.findViewById(R.id.my_location_button);
        // Tints the button blue only when both the permission and device location are on;
        // otherwise the layout's own tint stays until controlMyLocationButtonColor sets grey.
        if(PermissionUtil.isLocationGranted(getLifecycleActivity()) && LocationUtils.isLocationEnabledOnDevice(getLifecycleActivity())) {
            myLocationButton.setColorFilter(ContextCompat.getColor(getLifecycleActivity(), R.color.fab_blue_normal), PorterDuff.Mode.SRC_ATOP);
        }
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three cases: without the permission it asks for it and the answer comes to
                // onRequestPermissionsResult; with the permission but device location off it shows
                // the settings dialog; only when both hold does it centre the map. The first two
                // cases send the same statistic.
                if (!PermissionUtil.isLocationGranted(getContext())) {
                    sendStatisticRequestPermissionUIEvent();
                    PermissionUtil.requestLocation(WishAddFragment.this);
                } else if (!LocationUtils.isLocationEnabledOnDevice(getContext())) {
                    sendStatisticRequestPermissionUIEvent();
                    LocationUtils.showEnableLocationOnDeviceDialog(getLifecycleActivity());
                } else {
                    sendStatisticMoveToMyLocationUIEvent();
                    showMyLocation();
                }
            }
        });

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager_stub);
        viewPager.setAdapter(mWishExpirationTypePagerAdapter);

        // Page count comes from metadata expirations. For example, three expirations give
        // pagesCount 3 and preselect index 2, the last tab; with none the index stays 0.
        int pagesCount = mWishExpirationTypePagerAdapter.getCount();
        if (pagesCount > 0) { // condition check for the option in metadata!
            mSelectedExpirationId = pagesCount - 1;
        }
        viewPager.setCurrentItem(mSelectedExpirationId);

        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs_time_choice);
        pagerSlidingTabStrip.setBackgroundColor(getColorById(mWishTypeRes.getColor()));
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setOnPageChangeListener(mPageChangeListenerMobile);
        // Called directly because setCurrentItem ran before the page listener was attached, so no
        // selection callback stored the initial expiration into mWishNew.
        setExpirationTypeMobile(mSelectedExpirationId);
    }

    private void showMyLocation() {
        // The map fragment may not be added yet, in which case the tap does nothing.
        if (getMapFragment() != null) {
            getMapFragment().showMyLocation(true);
        }
    }

    @Override
    protected void initMapFragment() {
        // Returns early when a map fragment is already found, so repeated calls add at most one
        // map into R.id.map_content.
        if (getMapFragment() != null) {
            return;
        }
        getChildFragmentManager().beginTransaction().add(R.id.map_content, getWishMapFragment()).commit();
    }

    @Override
    protected Fragment getWishMapFragment() {
        return WishViewMapFragment.newInstance(mWishType.getId(), false);
    }


    /**
     * Only onPageSelected acts; scrolling and scroll-state changes are ignored.
     */
    ViewPager.OnPageChangeListener mPageChangeListenerMobile = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            setExpirationTypeMobile(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Runs for user selections and for the programmatic one in onViewCreated, so each sends both
     * analytics events.
     */
    private void setExpirationTypeMobile(int position) {
        getAnalyticsEventSender().chooseWishExpirationType();
        sendStatisticChooseWishPeriodUIEvent(position);
        // Maps the tab position to the metadata WishExpiration and stores its id, not the
        // position. An out-of-range position returns null and leaves the previous expiration in
        // place.
        WishExpiration wishExpiration = mWishExpirationTypePagerAdapter.getExpirationType(position);
        if (wishExpiration != null) {
            mWishNew.setWishExpirationType(wishExpiration.getId());
        }
    }

    private void addWishRequest() {
        // The place is read from the shared singleton at tap time, so it reflects whatever the map
        // last stored there.
        final MapPlaceModel aMapPlaceModel = MapPlaceModel.getInstance();
        mWishNew.setLat(aMapPlaceModel.getLatitude());
        mWishNew.setLon(aMapPlaceModel.getLongitude());
        mWishNew.setVenueId(aMapPlaceModel.getVenueId());

        // Returns silently with no message and the button still enabled when latitude or longitude
        // is 0.0 or the expiration type is -1.
        if (mWishNew.getLat() == LATITUDE_UNSET || mWishNew.getLon() == LONGITUDE_UNSET || mWishNew.getWishExpirationType() == -1) {
            return;
        }
        // Disabling comes before the request is sent; this is the in-flight flag that
        // onBackPressed checks.
        mAddWishButton.setEnabled(false);
        mAddWishButton.showProgress(true);

        getSpiceHelper().executeRequest(new WishAddRequest(mWishNew), new RequestListener<Wish>() {

            @Override
            public void onRequestSuccess(final Wish aWishAdd) {
                // A null body is handled as a quiet failure: the button is re-enabled and no error
                // dialog appears.
                if (aWishAdd != null) {
                    getAnalyticsEventSender().createdWish();
                    getAnalyticsEventSender().postWish(mWishSource, mWishType);
                    PushWooshTracker.trackWishCreation();
                    // Reports success to the parent fragment under this fragment's target request
                    // code with no data intent.
                    getParentFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                    mAddWishButton.showProgress(false);
                    // The button stays disabled after success, so the same wish cannot be sent
                    // twice and back shows the wait message until the snackbar's dismissal pops
                    // the screen.
                    mAddWishButton.setEnabled(false);
                    Snackbar snackbar = Snackbar.make(mAddWishButton, Localization.getString("$newWish.wishCreatedConfirmation"), Snackbar.LENGTH_SHORT);
                    snackbar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            super.onDismissed(snackbar, event);
                            // The activity may be gone by the time the snackbar is dismissed; the
                            // rate-us step is then skipped, but both back-stack pops still run.
                            FragmentActivity activity = getLifecycleActivity();
                            if (activity != null) {
                                RateUsDialogHelper rateUsDialogHelper =
                                        new RateUsDialogHelper(
                                                activity,
                                                new RateUsPresenter(
                                                        new FirstCreatedWishRateUsInteractor(
                                                                new RateUsRepository()
                                                        )
                                                )
                                        );
                                rateUsDialogHelper.handleEventHappen();
                                rateUsDialogHelper.showIfNeed();
                            }
                            // Pops the back stack twice, one entry per call.
                            getNavigationManager().popBackStack();
                            getNavigationManager().popBackStack();
                        }
                    });
                    snackbar.show();
                    // Wraps the returned wish in a WishUpdateMessage and posts it as a comet
                    // update on the fragment's event bus, with null as the event's first argument.
                    WishUpdateMessage message = new WishUpdateMessage(aWishAdd, false, 0, false);
                    getEventBus().post(new CometEvent.WishUpdate(null, message));
                } else {
                    mAddWishButton.setEnabled(true);
                    mAddWishButton.showProgress(false);
                }
            }

            @Override
            public void onRequestFailure(SpiceException aSpiceException) {
                // On failure the button is usable again and the exception is shown as an error
                // dialog.
                mAddWishButton.setEnabled(true);
                mAddWishButton.showProgress(false);
                DialogUtils.showError(getLifecycleActivity(), aSpiceException);
            }
        });
    }


    /**
     * Returns true while the wish is being added.
     */
    @Override
    public boolean onBackPressed() {
        // A disabled button means a request is running or has already succeeded, so back is
        // consumed and a wait message is shown.
        boolean stopped = !mAddWishButton.isEnabled();
        if (stopped) {
            DialogUtils.showMessage(getContext(), "$common.pleaseWait");
            return true;
        }
        // Forwards back to every BaseFragment child (the map; the expiration tabs' pages are plain
        // fragments). Their results are ignored and this returns false.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) ((BaseFragment) fragment).onBackPressed();
            }
        }
        // Reached only when leaving is allowed; the close statistic is sent once per instance.
        sendStatisticBackUIEvent();

        // Always false here, because the true case returned above.
        return stopped;
    }

    @Override
    public void onEventMainThread(final WishEvent.WishWannaChangeEvent event) {
        // Ignores the event while a previous place-change snackbar is still showing.
        if (!mCanShowSnakBar) return;

        final Snackbar snackbar = Snackbar.make(mButtonsContainer, Localization.getString("$wish.venue.redoChangePlaceHeader"), Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(ContextCompat.getColor(getContext(), R.color.wish_add_redo_button_color));
        snackbar.setAction(Localization.getString("$wish.venue.redoChangePlace"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the action posts a redo; the dismissal that follows is then
                // DISMISS_EVENT_ACTION and posts no apply.
                getEventBus().post(new WishEvent.WishChangeRedoEvent());
            }
        });
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onShown(Snackbar snackbar) {
                mCanShowSnakBar = false;
            }

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // Any other dismissal, such as a timeout or a swipe, posts an apply. Each shown
                // snackbar therefore ends in either a redo or an apply, never both.
                if (event != DISMISS_EVENT_ACTION) {
                    getEventBus().post(new WishEvent.WishChangeApplyEvent());
                }
                // Re-arms the handler so the next place change can show a new snackbar.
                mCanShowSnakBar = true;
            }
        });
        snackbar.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the location request code is handled. For any other code this just refreshes the button
        // tint.
        if (requestCode == Permission.REQUEST_CODE_LOCATION) {
            if (PermissionUtil.isLocationGranted(getContext())) {
                // When granted, the result is logged to Grafana for the wish-map context and
                // LocationGranted is posted on the default bus.
                Grafana.getInstance().addEvent(new PermissionRequestContextEvent(StatHandler.StatContext.WISH_MAP, permissions,
                        PermissionRequestContextEvent.PermissionResult.GRANTED));
                EventBus.getDefault().post(new PermissionEvent.LocationGranted());
            } else {
                // When denied, the rationale dialog may be shown for the wish-list location text.
                PermissionUtil.showRationaleDialogIfNeeded(getLifecycleActivity(),
                        Permission.LOCATION, "$permission.rationale.location.wish.list", StatHandler.StatContext.WISH_MAP);
            }
            // Runs whether or not the permission was granted; showMyLocation only checks that the
            // map fragment exists.
            showMyLocation();
        }
        controlMyLocationButtonColor();
    }

    /**
     * Needs the fragment's view to exist, since it looks the button up again rather than keeping a
     * reference. The button turns blue when both permission and device location are on and grey
     * otherwise.
     */
    private final void controlMyLocationButtonColor () {
        FloatingActionButton myLocationButton = (FloatingActionButton) getView().findViewById(R.id.my_location_button);
        if(PermissionUtil.isLocationGranted(getLifecycleActivity()) && LocationUtils.isLocationEnabledOnDevice(getLifecycleActivity())) {
            myLocationButton.setColorFilter(ContextCompat.getColor(getLifecycleActivity(), R.color.fab_blue_normal), PorterDuff.Mode.SRC_ATOP);
        } else {
            myLocationButton.setColorFilter(ContextCompat.getColor(getLifecycleActivity(), android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
        }
    }


    /**
     * =================== Statistic ==================================
     */

    private void sendStatisticShowWishCreateScreen() {
        Grafana.sendScreenStatistic("plancreate");
    }

    private void sendStatisticAddWishUIEvent() {
        Grafana.sendUIControlStatistic("do_create_plan", "tap");
    }

    private void sendStatisticMoveToMyLocationUIEvent() {
        Grafana.sendUIControlStatistic("do_move_map_plancreate", "tap");
    }

    private void sendStatisticRequestPermissionUIEvent() {
        Grafana.sendUIControlStatistic("open_geo_permission_plancreate", "tap");
    }

    private void sendStatisticBackUIEvent() {
        if(mBackStatisticHandled) return;
        mBackStatisticHandled = true;
        Grafana.sendUIControlStatistic("close_plancreate", "tap");
    }

    /**
     * Switches on the tab position, not the expiration id. Positions 0, 1 and 2 map to today,
     * tomorrow and week; any other position sends nothing.
     */
    private void sendStatisticChooseWishPeriodUIEvent(int pWishExpirationType) {
        String grafanaEvent = null;
        switch (pWishExpirationType) {
            case WISH_EXPIRATION_TODAY:
                grafanaEvent = "do_today_menu_plancreate";
                break;
            case WISH_EXPIRATION_TOMORROW:
                grafanaEvent = "do_tomorrow_menu_plancreate";
                break;
            case WISH_EXPIRATION_WEEK:
                grafanaEvent = "do_week_menu_plancreate";
                break;
        }

        if (grafanaEvent != null) {
            Grafana.sendUIControlStatistic(grafanaEvent, "tap");
        }
    }

    /**
     * Tab count and titles come from the metadata expiration list. The pages are empty fragments,
     * so only the tab strip shows anything and a selection matters only through its position.
     */
    public class WishExpirationTypePagerAdapter extends FragmentPagerAdapter {
        /**
         * The list is read once, when the adapter is built in onCreate.
         */
        private List<WishExpiration> mWishExpirations = App.getMetadata().getWishExpirations();

        public WishExpirationTypePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public int getCount() {
            return mWishExpirations.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists for the position yet,
            // and each call returns a new empty Fragment.
            return new Fragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mWishExpirations.get(position).getWishExpirationFilterTabLocalized();
        }

        public WishExpiration getExpirationType(int position) {
            // Returns null for a position at or beyond the list size; for example, position 0 with
            // an empty list gives null.
            if (position < mWishExpirations.size())
                return mWishExpirations.get(position);
            return null;
        }
    }


}
